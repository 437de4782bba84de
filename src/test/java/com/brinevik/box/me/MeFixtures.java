package com.brinevik.box.me;

import com.alipay.sdk.app.PayTask;
import com.brinevik.box.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A new logged-in user of the stand-in and the state other screens make for it (membership, deposit, credit). */
final class MeFixtures {
    private MeFixtures() {
    }

    static String newUser() throws IOException {
        String token = TestSupport.register(TestSupport.newPhone(), "abc12345");
        TestSupport.logIn(token);
        return token;
    }

    static JsonObject data(String path, Object body, String token) throws IOException {
        JsonObject reply = TestSupport.call(path, body, token);
        if (!reply.get("success").getAsBoolean()) {
            throw new AssertionError(path + ": " + reply);
        }
        return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : null;
    }

    /** A free membership from an invite code, as a fee order the shop settles at once. */
    static void vip(String token) throws IOException {
        JsonObject fee = new JsonObject();
        fee.addProperty("inviteCode", "BOX2019");
        fee.addProperty("type", 3);
        data("order/fee/payDepositvip", fee, token);
    }

    /** The deposit, paid on the payment platform (its notice reaches the stand-in). */
    static void deposit(String token) throws IOException {
        JsonObject fee = new JsonObject();
        fee.addProperty("type", 2);
        long id = data("order/fee/payDepositvip", fee, token).get("feeOrderId").getAsLong();
        String params = data("payment/pay?payType=ALIPAY&orderId=" + id, null, token).get("jsApiParameters").getAsString();
        PayTask.setPaidByTest(true);
        try {
            new PayTask(null).payV2(JsonParser.parseString(params).getAsJsonObject().get("orderStr").getAsString(), true);
        } finally {
            PayTask.setPaidByTest(false);
        }
    }

    /** A passed Zhima credit check: the authorisation page opened with a valid name and ID. */
    static void credit(String token) throws IOException {
        JsonObject id = new JsonObject();
        id.addProperty("realName", "张三");
        id.addProperty("idCard", "11010519491231002X");
        id.addProperty("returnUrl", "https://api.shop.example/back");
        String url = TestSupport.call("user/createZhimaAuthUrl", id, token).get("data").getAsString();
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            page.body().string();
        }
    }
}
