package com.brinevik.box.account;

import com.brinevik.box.TestSupport;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import mlxy.utils.MD5;

/** What the account tests ask the stand-in. */
final class Accounts {
    private Accounts() {
    }

    /** Whether the stand-in takes this phone and password, sent as LoginActivity sends them. */
    static boolean logsIn(String phone, String password) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("phoneNumber", phone);
        login.addProperty("password", MD5.encode(password));
        login.addProperty("loginType", "PHONENUMBER_PASSWORD");
        return TestSupport.call("app/login", login, "").get("success").getAsBoolean();
    }

    /** The SMS code of a kind the stand-in "sent" to a phone, once the app's request has reached it. */
    static String smsCode(String phone, String type) throws Exception {
        return smsCode(phone, type, null);
    }

    /** As above, waiting for a newer code than one the phone already had. */
    static String smsCode(String phone, String type, String older) throws Exception {
        final String[] code = new String[1];
        TestSupport.waitUntil(type + " SMS to " + phone, () -> {
            for (String line : Files.readAllLines(Paths.get(TestSupport.stubLog()), StandardCharsets.UTF_8)) {
                if (line.startsWith("SMS " + phone + " " + type + " ")) {
                    code[0] = line.substring(line.lastIndexOf(' ') + 1);
                }
            }
            return code[0] != null && !code[0].equals(older);
        });
        return code[0];
    }
}
