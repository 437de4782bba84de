package com.brinevik.box.me;

import com.alipay.sdk.app.PayTask;
import com.brinevik.box.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinevik.box.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A new logged-in user of the stand-in and the state other screens make for it (membership, deposit, credit). */
public final class MeFixtures {
    private MeFixtures() {
    }

    static JsonObject data(String path, Object body, String token) throws IOException {
        JsonObject reply = TestSupport.call(path, body, token);
        if (!reply.get("success").getAsBoolean()) {
            throw new AssertionError(path + ": " + reply);
        }
        return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : null;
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

    /** A booking sent for a member who passed the credit check; returns {orderId, orderNumber}. */
    static JsonObject bookedOrder(String token, String receiveName) throws IOException {
        JsonObject order = data("order/createReq", new JsonObject(), token);
        JsonObject address = new JsonObject();
        address.add("orderId", order.get("orderId"));
        address.addProperty("receiveName", receiveName);
        address.addProperty("receivePhone", "13800138000");
        address.addProperty("provinceName", "上海市");
        address.addProperty("cityName", "上海市");
        address.addProperty("countyName", "徐汇区");
        address.addProperty("addrLine2", "漕溪北路 88 号");
        data("order/submit", address, token);
        return order;
    }

    /**
     * A booked box taken through the shop staff's steps to the door, tried on and settled: every item
     * sent back except, when keepOne, the first. Returns the order id.
     */
    static long triedOrder(String token, boolean keepOne) throws IOException {
        JsonObject order = bookedOrder(token, "张三");
        long id = order.get("orderId").getAsLong();
        String number = order.get("orderNumber").getAsString();
        for (int i = 0; i < 4; i++) {
            TestSupport.advance(number);
        }
        data("order/" + number + "/setOrderStatusToReceived", "", token);
        JsonObject byId = new JsonObject();
        byId.addProperty("orderId", id);
        boolean keep = keepOne;
        for (com.google.gson.JsonElement item : data("order/detail/" + id, null, token).getAsJsonArray("itemList")) {
            JsonObject choice = byId.deepCopy();
            choice.add("skuCode", item.getAsJsonObject().get("skuCode"));
            choice.addProperty("choosed", keep ? 1 : 2);
            keep = false;
            data("order/feebackItem", choice, token);
        }
        data("order/feedback", byId, token);
        data("order/feedbackConfirm", byId, token);
        return id;
    }

    /**
     * The first pickup slot offered now, as "yyyy-MM-dd HH:00~HH:00": today's starts three hours
     * from now (08:00 at the earliest); from 16:00 on, tomorrow's first.
     */
    public static String firstPickupSlot() {
        Calendar first = Calendar.getInstance();
        int from = Math.max(8, first.get(Calendar.HOUR_OF_DAY) + 3);
        if (from >= 19) {
            first.add(Calendar.DAY_OF_MONTH, 1);
            from = 8;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(first.getTime()) + String.format(" %02d:00~%02d:00", from, from + 1);
    }

    /** Turns the wheels of the picker just shown to these values (negative: left as it is) and confirms. */
    public static void pick(int... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        collect(root, found);
        int wheel = 0;
        View confirm = root.findViewById(R.id.tv_finish);
        for (View v : found) {
            if (v instanceof NumberPicker) {
                if (wheel < values.length && values[wheel] >= 0) {
                    ((NumberPicker) v).setValue(values[wheel]);
                }
                wheel++;
            } else if (confirm == null && v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                confirm = v;
            }
        }
        confirm.performClick();
    }

    private static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
