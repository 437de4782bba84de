/*
 * Exercises LoginActivity against the test server, using a phone registered in setUp with a known
 * password. A correct login must start MainActivity and leave the token both in shared preferences
 * and in Constant.ACCESS_TOKEN, and that token must open a live session on the server. Empty,
 * short or wrong input must only produce its toast, with no main screen and no login flag. The
 * last test sends a request through NetRequest to a port with no listener, to check that the
 * network-failure toast reaches the user.
 */
package com.brinevik.box.account;

import android.content.Intent;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.bean.RequestParametersBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.http.NetRequest;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.me.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private String mPhone;
    private LoginActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mPhone = TestSupport.newPhone();
        TestSupport.register(mPhone, "abc12345");
        // The static token may be left over from an earlier test in the same process, so it is
        // cleared to start the screen logged out.
        Constant.ACCESS_TOKEN = "";
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Each call overwrites both fields and presses login, so later calls do not depend on what
     * earlier ones typed.
     */
    private void logIn(String phone, String password) {
        TestSupport.type(mActivity, R.id.edPhoneNumber, phone);
        TestSupport.type(mActivity, R.id.edPassword, password);
        TestSupport.click(mActivity, R.id.btLogin);
    }

    @Test
    public void registeredPhoneAndPasswordOpenTheMainScreen() throws Exception {
        logIn(mPhone, "abc12345");
        TestSupport.waitForStarted(mActivity, MainActivity.class);
        String token = (String) SPUtil.get(mActivity, "TOKEN", "");
        assertFalse(token.isEmpty());
        // The token must be in preferences and in the static field alike, just as
        // TestSupport.logIn stores it for tests that skip this screen.
        assertEquals(token, Constant.ACCESS_TOKEN);
        assertTrue((Boolean) SPUtil.get(mActivity, Constant.IS_LOGIN, false));
        // The stored token is a live session of the stand-in.
        assertTrue(TestSupport.call("account/home", null, token).get("success").getAsBoolean());
    }

    @Test
    public void emptyMalformedOrWrongInputGetsItsToastAndStays() throws Exception {
        logIn("", "abc12345");
        TestSupport.waitForToast(mActivity.getString(R.string.please_input_phone));
        logIn(mPhone, "");
        TestSupport.waitForToast(mActivity.getString(R.string.please_input_password));
        logIn("1234", "abc12345");
        TestSupport.waitForToast(mActivity.getString(R.string.please_input_ok_phone));
        // Resetting here means the wait below sees only the toast caused by the server's answer,
        // not the format toasts shown above.
        ShadowToast.reset();
        logIn(mPhone, "wrong-password");
        TestSupport.waitUntil("the stand-in's refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // Drains every started activity, including any from the earlier refused attempts, and none
        // of them may be MainActivity.
        for (Intent started; (started = shadowOf(mActivity).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null || !started.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
        assertFalse((Boolean) SPUtil.get(mActivity, Constant.IS_LOGIN, false));
    }

    @Test
    public void aRequestThatCannotReachTheShopIsToldToTheUser() throws Exception {
        // The request is built by hand so that only the port differs from a real login, and the
        // activity is passed as the NetRequest callback that shows the failure.
        RequestParametersBean login = new RequestParametersBean();
        // nothing listens on this port of the shop's host
        login.setUrl("https://api.shop.example:9/api/v1/app/login");
        login.setNetRequest(mActivity);
        login.setObject("");
        NetRequest.getInstance().dataPost(login);
        TestSupport.waitForToast("网络异常");
    }
}
