package com.brinevik.box;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.Md5;
import com.brinevik.box.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for the app's network callbacks, and fixtures made on the stand-in. */
public final class TestSupport {
    public static final String API = "https://api.shop.example/api/v1/";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static int sPhone = (int) (System.nanoTime() % 90000000);

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start the given screen and returns its intent. */
    public static Intent waitForStarted(final Activity from, final Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil(screen.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                        found[0] = next;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    public static void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Whether a shown view of the tree holds exactly this text. */
    public static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    public static String newPhone() {
        return "139" + String.format("%08d", sPhone++ % 100000000);
    }

    /** The stand-in's console log (its SMS gateway writes there). */
    public static String stubLog() {
        return System.getProperty("stub.log", "stubs/server/target/server.log");
    }

    /** The code the stand-in's SMS gateway "sent" last to this phone, read from its console log. */
    public static String smsCode(String phone) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(stubLog()), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            String[] parts = lines.get(i).split(" ");
            if (parts.length == 4 && parts[0].equals("SMS") && parts[1].equals(phone)) {
                return parts[3];
            }
        }
        throw new AssertionError("no SMS code for " + phone);
    }

    /** A JSON call to the stand-in as the app makes it, signed with the given token; returns the envelope. */
    public static JsonObject call(String path, Object body, String token) throws IOException {
        String time = String.valueOf(System.currentTimeMillis());
        Request.Builder request = new Request.Builder().url(API + path)
                .addHeader("access_token", token)
                .addHeader("access_timestamp", time)
                .addHeader("access_sign", token.isEmpty() ? "" : Md5.md5(token + time));
        if (body != null) {
            request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(body)));
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** Registers a new user on the stand-in with an SMS code, as RegisterActivity does; returns its token. */
    public static String register(String phone, String password) throws IOException {
        JsonObject sms = new JsonObject();
        sms.addProperty("phoneNumber", phone);
        sms.addProperty("smsType", "USER_REGISTER");
        call("common/smsSend", sms, "");
        JsonObject user = new JsonObject();
        user.addProperty("phoneNumber", phone);
        user.addProperty("password", mlxy.utils.MD5.encode(password));
        user.addProperty("phoneVerifyCode", smsCode(phone));
        return call("app/register", user, "").get("data").getAsString();
    }

    /** A new registered user of the stand-in, logged in; returns its token. */
    public static String newUser() throws IOException {
        String token = register(newPhone(), "abc12345");
        logIn(token);
        return token;
    }

    /** The shop's staff move a booked order one step on (the stand-in's POST /admin/order/advance); returns its new state. */
    public static JsonObject advance(String orderNumber) throws IOException {
        Request request = new Request.Builder().url("https://api.shop.example/admin/order/advance")
                .post(new okhttp3.FormBody.Builder().add("orderNumber", orderNumber).build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            JsonObject reply = new Gson().fromJson(response.body().string(), JsonObject.class);
            if (!reply.get("success").getAsBoolean()) {
                throw new AssertionError("advance " + orderNumber + ": " + reply);
            }
            return reply.getAsJsonObject("data");
        }
    }

    /** Stores the login as LoginActivity does, so screens start logged in. */
    public static void logIn(String token) {
        Constant.ACCESS_TOKEN = token;
        SPUtil.put(RuntimeEnvironment.getApplication(), "TOKEN", token);
        SPUtil.put(RuntimeEnvironment.getApplication(), Constant.IS_LOGIN, true);
    }
}
