/*
 * Drives the WeChat sign-in through the real login screens under Robolectric. A fake WeChat
 * package is installed so the SDK will send to it, and the request from the login button is
 * caught. A SendAuth response carrying a chosen code is then delivered to WXEntryActivity as if
 * WeChat had answered. Each test follows the screens the app opens next (phone binding, password,
 * main screen) and checks the stored login and the user the backend reports. The three tests cover
 * a new WeChat user, a WeChat user joined to a phone that already has an account, and a phone
 * already bound to another WeChat user being refused.
 */
package com.brinevik.box.account;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.me.BindingCellPhoneActivity;
import com.brinevik.box.view.activity.me.LoginActivity;
import com.brinevik.box.view.activity.me.SetPasswordActivity;
import com.brinevik.box.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    /**
     * Package name of the installed fake. The request assertion checks it, and the response claims
     * to come from it.
     */
    private static final String WECHAT = "com.tencent.mm";
    private Application mApp;

    /** WeChat as a phone holds it: its package, signed with the certificate the SDK checks for. */
    @Before
    public void installWeChat() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The SDK's expected signing certificate is read by reflection from a private static
        // field. The installed com.tencent.mm package therefore carries exactly the signature the
        // SDK compares against.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(mApp.getPackageManager()).installPackage(weChat);
        // Cleared so that the equality in assertLoggedIn can only pass once this test's login has
        // set the token again.
        Constant.ACCESS_TOKEN = "";
    }

    /** Taps the WeChat button; WeChat (its user agreeing) answers WXEntryActivity with an authorisation code. */
    private LoginActivity signIn(String code) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.btWxLogin);
        assertTrue(button.isShown());
        button.performClick();
        // getNextStartedActivity hands out recorded starts in order, so this is the request the
        // button sent. The second call below then picks up the intent that MMessageActV2.send
        // starts.
        Intent request = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WECHAT, request.getComponent().getPackageName());
        // Only the code is set, and the test chooses it. The same code therefore stands for the
        // same WeChat user across repeated sign-ins.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = mApp.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // The wrapper changes only the reported package name. The message is sent as if from
        // com.tencent.mm, while the start itself goes through mApp and is recorded by its shadow.
        MMessageActV2.send(new ContextWrapper(mApp) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        }, args);
        Intent answer = shadowOf(mApp).getNextStartedActivity();
        // The token extra is added before WXEntryActivity is built from the intent, so the entry
        // activity receives it in the form a WeChat launch carries.
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // Returned so callers can wait for the screen the login activity starts next.
        return login;
    }

    /** The screens store the login on the network thread, right after opening the main screen. */
    private void assertLoggedIn() throws Exception {
        // Polled because the preference is written off the main thread; IS_LOGIN reads as false
        // until then.
        TestSupport.waitUntil("the stored login", () -> (Boolean) SPUtil.get(mApp, Constant.IS_LOGIN, false));
        String token = (String) SPUtil.get(mApp, "TOKEN", "");
        // The length check only rules out an empty or trivial token. The equality shows the app
        // also set the in-memory token during this test, since setup cleared it.
        assertTrue(token.length() > 8);
        assertEquals(token, Constant.ACCESS_TOKEN);
    }

    @Test
    public void aNewWeChatUserBindsAPhoneAndSetsAPasswordThenIsLoggedInDirectly() throws Exception {
        // nanoTime makes the code differ on every run, so the sign-in is for a WeChat user the
        // backend has not met.
        String code = "wx" + System.nanoTime(), phone = TestSupport.newPhone();
        LoginActivity login = signIn(code);
        Intent bind = TestSupport.waitForStarted(login, BindingCellPhoneActivity.class);
        BindingCellPhoneActivity binding = Robolectric.buildActivity(BindingCellPhoneActivity.class, bind).setup().get();
        assertTrue(((TextView) binding.findViewById(R.id.name)).getText().toString().startsWith("微信用户"));
        TestSupport.type(binding, R.id.edPhoneNumber, phone);
        // tvAuthCode asks for the SMS code first. The code is then read back for the USER_REGISTER
        // type and typed in.
        TestSupport.click(binding, R.id.tvAuthCode);
        TestSupport.type(binding, R.id.edAuthCode, Accounts.smsCode(phone, "USER_REGISTER"));
        TestSupport.click(binding, R.id.btNext);
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
                TestSupport.waitForStarted(binding, SetPasswordActivity.class)).setup().get();
        TestSupport.type(set, R.id.edSetPassword, "abc12345");
        TestSupport.type(set, R.id.edConfirmPassword, "abc12345");
        TestSupport.click(set, R.id.btConfirm);
        TestSupport.waitForStarted(set, MainActivity.class);
        assertLoggedIn();
        assertTrue(Accounts.logsIn(phone, "abc12345"));

        // the same WeChat user, now known, goes straight in with a new session
        String first = Constant.ACCESS_TOKEN;
        // Same code a second time: the login screen now goes straight to MainActivity without the
        // binding screen, and the new token must differ from the first session's.
        TestSupport.waitForStarted(signIn(code), MainActivity.class);
        assertLoggedIn();
        assertNotEquals(first, Constant.ACCESS_TOKEN);
    }

    @Test
    public void bindingARegisteredPhoneJoinsWeChatToThatAccountOnceTheCodeIsRight() throws Exception {
        String code = "wx" + System.nanoTime(), phone = TestSupport.newPhone();
        // The phone is registered first with its own password, so binding it joins the WeChat user
        // to an existing account.
        String phoneToken = TestSupport.register(phone, "abc12345");
        BindingCellPhoneActivity binding = Robolectric.buildActivity(BindingCellPhoneActivity.class,
                TestSupport.waitForStarted(signIn(code), BindingCellPhoneActivity.class)).setup().get();
        TestSupport.type(binding, R.id.edPhoneNumber, phone);
        // Next with no code gives the please_input_codes toast, and with 000000 it gives the
        // wrong-code toast. Both leave the binding screen in place for the retry.
        TestSupport.click(binding, R.id.btNext);
        TestSupport.waitForToast(binding.getString(R.string.please_input_codes));
        TestSupport.type(binding, R.id.edAuthCode, "000000");
        TestSupport.click(binding, R.id.btNext);
        TestSupport.waitForToast("验证码错误");
        // The code on record before tvAuthCode is tapped. It is passed to the three-argument
        // lookup after the tap.
        String used = Accounts.smsCode(phone, "USER_REGISTER");
        TestSupport.click(binding, R.id.tvAuthCode);
        TestSupport.type(binding, R.id.edAuthCode, Accounts.smsCode(phone, "USER_REGISTER", used));
        TestSupport.click(binding, R.id.btNext);
        // no password to set: the phone's account takes the WeChat user
        TestSupport.waitForStarted(binding, MainActivity.class);
        assertLoggedIn();
        // Both tokens resolve to one userId, so the WeChat sign-in landed on the phone's account.
        assertEquals(userId(phoneToken), userId(Constant.ACCESS_TOKEN));
        assertTrue(Accounts.logsIn(phone, "abc12345"));
    }

    @Test
    public void afterAPhoneBoundToAnotherWeChatIsRefusedAnotherPhoneTakesThisWeChat() throws Exception {
        // Both phones are registered. taken is then registered again through app/register with a
        // unionId built from the code, which binds it to another WeChat user.
        String code = "wx" + System.nanoTime(), taken = TestSupport.newPhone(), free = TestSupport.newPhone();
        String freeToken = TestSupport.register(free, "abc12345");
        TestSupport.register(taken, "abc12345");
        JsonObject sms = new JsonObject();
        sms.addProperty("phoneNumber", taken);
        sms.addProperty("smsType", "USER_REGISTER");
        // common/smsSend issues the code that app/register checks, read back with
        // TestSupport.smsCode.
        TestSupport.call("common/smsSend", sms, "");
        JsonObject other = new JsonObject();
        other.addProperty("phoneNumber", taken);
        other.addProperty("phoneVerifyCode", TestSupport.smsCode(taken));
        other.addProperty("unionId", "another-wechat-" + code);
        assertTrue(TestSupport.call("app/register", other, "").get("success").getAsBoolean());

        BindingCellPhoneActivity binding = Robolectric.buildActivity(BindingCellPhoneActivity.class,
                TestSupport.waitForStarted(signIn(code), BindingCellPhoneActivity.class)).setup().get();
        // The same binding screen is reused for both phones. taken goes first and must draw the
        // already-bound toast while the screen stays; free goes second and goes through.
        for (String phone : new String[]{taken, free}) {
            String used = TestSupport.smsCode(phone);
            TestSupport.type(binding, R.id.edPhoneNumber, phone);
            TestSupport.click(binding, R.id.tvAuthCode);
            TestSupport.type(binding, R.id.edAuthCode, Accounts.smsCode(phone, "USER_REGISTER", used));
            TestSupport.click(binding, R.id.btNext);
            if (phone.equals(taken)) {
                TestSupport.waitForToast("该手机号已绑定其他微信");
            }
        }
        TestSupport.waitForStarted(binding, MainActivity.class);
        assertLoggedIn();
        // The login ends on the free phone's account, not the taken one.
        assertEquals(userId(freeToken), userId(Constant.ACCESS_TOKEN));
    }

    /**
     * Resolves a token to its user through user/userInfo/get, sent with no body.
     */
    private static String userId(String token) throws Exception {
        return TestSupport.call("user/userInfo/get", null, token).getAsJsonObject("data").get("userId").getAsString();
    }
}
