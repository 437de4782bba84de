package com.brinevik.box.boxtab;

import com.brinevik.box.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Box orders made on the stand-in as the app and the shop's staff make them. */
public final class BoxOrders {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private BoxOrders() {
    }

    /** A member with a passed credit check books a box to the given address: status 40. Returns the order status bean. */
    static JsonObject book(String token) throws IOException {
        JsonObject fee = new JsonObject();
        fee.addProperty("inviteCode", "BOX2019");
        fee.addProperty("type", 3);
        ok(TestSupport.call("order/fee/payDepositvip", fee, token));
        JsonObject id = new JsonObject();
        id.addProperty("realName", "张三");
        id.addProperty("idCard", "11010519491231002X");
        id.addProperty("returnUrl", "https://api.shop.example/zhima/return");
        String url = ok(TestSupport.call("user/createZhimaAuthUrl", id, token)).getAsString();
        CLIENT.newCall(new Request.Builder().url(url).build()).execute().close();
        JsonObject order = ok(TestSupport.call("order/createReq", "", token)).getAsJsonObject();
        JsonObject address = new JsonObject();
        address.addProperty("orderId", order.get("orderId").getAsLong());
        address.addProperty("receiveName", "李四");
        address.addProperty("receivePhone", "13900001111");
        address.addProperty("provinceName", "浙江省");
        address.addProperty("cityName", "杭州市");
        address.addProperty("countyName", "西湖区");
        address.addProperty("addrLine2", "文三路 1 号");
        return ok(TestSupport.call("order/submit", address, token)).getAsJsonObject();
    }

    /** A booked box moved on by the shop's staff until it has the given status (20, 21, 22 or 30). */
    static JsonObject at(String token, int status) throws IOException {
        JsonObject order = book(token);
        while (order.get("orderStatus").getAsInt() != status) {
            order = TestSupport.advance(order.get("orderNumber").getAsString());
        }
        return order;
    }

    /** A box the user has received (status 35): the app's receipt call. */
    static JsonObject received(String token) throws IOException {
        String number = at(token, 30).get("orderNumber").getAsString();
        ok(TestSupport.call("order/" + number + "/setOrderStatusToReceived", "", token));
        return ok(TestSupport.call("order/getNowOrder", null, token)).getAsJsonObject();
    }

    /** Item feedback as FeedbackActivity sends it: keep (1) or return (2) each item in turn. */
    static void feedback(String token, long orderId, int... choices) throws IOException {
        JsonArray items = ok(TestSupport.call("order/detail/" + orderId, null, token)).getAsJsonObject().getAsJsonArray("itemList");
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("orderId", orderId);
            item.addProperty("choosed", choices[i]);
            item.add("skuCode", items.get(i).getAsJsonObject().get("skuCode"));
            ok(TestSupport.call("order/feebackItem", item, token));
        }
    }

    /** Item feedback, then the service rating (order/feedback); with kept items also the confirm ServiceFeedbackActivity sends. */
    static void settled(String token, long orderId, int... choices) throws IOException {
        feedback(token, orderId, choices);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        if (!ok(TestSupport.call("order/feedback", order, token)).getAsJsonObject().get("noPay").getAsBoolean()) {
            ok(TestSupport.call("order/feedbackConfirm", order, token));
        }
    }

    /** Everything returned, as FeedbackActivity, ServiceFeedbackActivity and ReturnGoodsActivity send it: the order ends. */
    public static void returned(String token, long orderId) throws IOException {
        int[] back = new int[ok(TestSupport.call("order/detail/" + orderId, null, token)).getAsJsonObject().getAsJsonArray("itemList").size()];
        Arrays.fill(back, 2);
        settled(token, orderId, back);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        ok(TestSupport.call("order/feedbackConfirm", order, token));
    }

    static JsonElement ok(JsonObject envelope) {
        if (!envelope.get("success").getAsBoolean()) {
            throw new AssertionError("stand-in refused: " + envelope);
        }
        return envelope.get("data");
    }
}
