package com.brinevik.box.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.ReceivingInfoActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fixtures on the stand-in for the booking chain, made as the app and the shop's staff would. */
public final class Shop {
    static final String ID_CARD = "11010519491231002X";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Shop() {
    }

    public static void addAddress(String token, String name) throws IOException {
        JsonObject a = new JsonObject();
        a.addProperty("receiveName", name);
        a.addProperty("receivePhone", "13800000000");
        a.addProperty("provinceName", "浙江省");
        a.addProperty("cityName", "杭州市");
        a.addProperty("countyName", "西湖区");
        a.addProperty("addrLine1", "浙江省杭州市西湖区");
        a.addProperty("addrLine2", "文三路1号");
        a.addProperty("defaultAddr", true);
        TestSupport.call("user/address/add", a, token);
    }

    /** Passes the credit check on the stand-in's credit page. */
    static void creditChecked(String token) throws IOException {
        JsonObject z = new JsonObject();
        z.addProperty("realName", "张三");
        z.addProperty("idCard", ID_CARD);
        z.addProperty("returnUrl", "https://wx2.shop.example/zhima/verify_callback");
        get(TestSupport.call("user/createZhimaAuthUrl", z, token).get("data").getAsString());
    }

    /** Membership through an invite code (nothing to pay). */
    static void member(String token) throws IOException {
        JsonObject f = new JsonObject();
        f.addProperty("type", 3);
        f.addProperty("inviteCode", "VIPBOX88");
        TestSupport.call("order/fee/payDepositvip", f, token);
    }

    /** A submitted booking of a member with a passed credit check (status 40); returns its status bean. */
    static JsonObject booked(String token) throws IOException {
        addAddress(token, "李四");
        creditChecked(token);
        member(token);
        JsonObject order = TestSupport.call("order/createReq", "", token).getAsJsonObject("data");
        JsonObject submit = new JsonObject();
        submit.addProperty("orderId", order.get("orderId").getAsLong());
        submit.addProperty("receiveName", "李四");
        submit.addProperty("receivePhone", "13800000000");
        submit.addProperty("addrLine2", "文三路1号");
        return TestSupport.call("order/submit", submit, token).getAsJsonObject("data");
    }

    /**
     * Opens the address screen and waits until what it loads has come: the order id and the
     * account's state (both kept in preferences), the loaded page and the default address if there is one.
     */
    public static ReceivingInfoActivity receivingInfo(String token) throws Exception {
        final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("box_config", Context.MODE_PRIVATE);
        prefs.edit().remove("MY_ORDER_ID").remove(Constant.IsVip).commit();
        final boolean hasAddress = TestSupport.call("user/addresses", null, token).getAsJsonArray("data").size() > 0;
        final ReceivingInfoActivity screen = Robolectric.buildActivity(ReceivingInfoActivity.class).setup().get();
        TestSupport.waitUntil("order id, account and address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.contains("MY_ORDER_ID") && prefs.contains(Constant.IsVip) && screen.findViewById(R.id.btNext).isShown()
                        && screen.findViewById(R.id.rlAll).isShown() == hasAddress;
            }
        });
        return screen;
    }

    static String get(String url) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /** The shown views with this id under root, in layout order. */
    static List<View> shown(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }
}
