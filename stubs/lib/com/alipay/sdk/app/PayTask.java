// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): answers unpaid (user cancelled) unless a test
// calls setPaidByTest(true); then it posts the platform's TRADE_SUCCESS notice to the order's notify_url and answers paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidByTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: true makes the next payments succeed. */
    public static void setPaidByTest(boolean paid) {
        paidByTest = paid;
    }

    /** Blocks; call it off the main thread. orderInfo: URL-encoded form with out_trade_no, total_amount, notify_url. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        // With the flag off, every call answers 6001 at once, and the activity given to the
        // constructor is ignored. The Alipay SDK instead opens Alipay's payment screen and reports
        // what the user actually did.
        if (!paidByTest) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
            return result;
        }
        try {
            Map<String, String> order = parseForm(orderInfo);
            String tradeNo = order.get("out_trade_no");
            String form = "out_trade_no=" + URLEncoder.encode(String.valueOf(tradeNo), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(String.valueOf(order.get("total_amount")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            // In the Alipay SDK, Alipay's servers send the asynchronous notice to notify_url. This
            // stub posts the notice from the client itself and fails with 4000 if the POST does
            // not get a 2xx answer.
            notifyBackend(order.get("notify_url"), form);
            JSONObject response = new JSONObject();
            response.put("out_trade_no", tradeNo);
            response.put("total_amount", order.get("total_amount"));
            response.put("trade_status", "TRADE_SUCCESS");
            result.put("resultStatus", "9000");
            result.put("result", response.toString());
            result.put("memo", "");
        } catch (IOException | JSONException e) {
            Log.e("PayTask", "payment failed", e);
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "订单支付失败");
        }
        return result;
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void notifyBackend(String notifyUrl, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("notify_url answered HTTP " + code);
            }
        } finally {
            conn.disconnect();
        }
    }
}
