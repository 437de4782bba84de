/*
 * Covers RegisterActivity, reached the way a user reaches it: through the register link of a
 * logged-out login screen. The first test requests a code and watches the label count down on the
 * paused main looper, then come back after sixty simulated seconds. It then registers, confirms
 * the RegisterDialog, and checks that the new session is stored and live and that the password
 * logs in. The second test goes through each local validation with one field wrong at a time, then
 * tries a code the server never sent, which must leave no dialog, no started screen and no
 * account.
 */
package com.brinevik.box.account;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.RegisterDialog;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.me.LoginActivity;
import com.brinevik.box.view.activity.me.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private RegisterActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Clears a token an earlier test in this process may have left in the static field, so the
        // login screen starts logged out.
        Constant.ACCESS_TOKEN = "";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login, R.id.tvRegister);
        mActivity = Robolectric.buildActivity(RegisterActivity.class,
                TestSupport.waitForStarted(login, RegisterActivity.class)).setup().get();
    }

    /**
     * Arguments go in the order phone, code, password, confirmation, and every call ends by
     * pressing confirm.
     */
    private void fill(String phone, String code, String password, String confirm) {
        TestSupport.type(mActivity, R.id.edPhoneNumber, phone);
        TestSupport.type(mActivity, R.id.edAuthCode, code);
        TestSupport.type(mActivity, R.id.edInputPassword, password);
        TestSupport.type(mActivity, R.id.edConfirmPassword, confirm);
        TestSupport.click(mActivity, R.id.btConfirm);
    }

    @Test
    public void smsCodeAndPasswordMakeAnAccountAndOpenTheMainScreen() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.type(mActivity, R.id.edPhoneNumber, phone);
        TestSupport.click(mActivity, R.id.tvAuthCode);
        TextView label = (TextView) mActivity.findViewById(R.id.tvAuthCode);
        // Runs the tasks already due, so the countdown label is set; either 60s or 59s passes,
        // depending on whether the first one-second tick has already run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(label.getText().toString().matches("(60|59)s"));
        assertFalse(label.isClickable());
        // The code is read from the server's log in real time, before the looper clock is moved
        // on.
        String code = Accounts.smsCode(phone, "USER_REGISTER");
        // idleFor advances Robolectric's clock by sixty seconds, so the whole countdown runs at
        // once instead of in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(mActivity.getString(R.string.get_the_validation_code_again), label.getText().toString());
        assertTrue(label.isClickable());

        fill(phone, code, "abc12345", "abc12345");
        // The dialog appears only after the server answers the register call, so it is polled for
        // instead of read at once.
        TestSupport.waitUntil("the register dialog", () -> ShadowDialog.getLatestDialog() instanceof RegisterDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog is what moves on to the main screen.
        dialog.findViewById(R.id.tvConfirm).performClick();
        TestSupport.waitForStarted(mActivity, MainActivity.class);
        String token = (String) SPUtil.get(mActivity, "TOKEN", "");
        assertEquals(Constant.ACCESS_TOKEN, token);
        assertTrue((Boolean) SPUtil.get(mActivity, Constant.IS_LOGIN, false));
        // the stored token is the new account's session, and its password logs in
        assertTrue(TestSupport.call("account/home", null, token).get("success").getAsBoolean());
        assertTrue(Accounts.logsIn(phone, "abc12345"));
    }

    @Test
    public void missingOrBadInputAndAWrongCodeAreRefused() throws Exception {
        // A fresh phone that never requested a code, so the final check against the server must
        // fail.
        String phone = TestSupport.newPhone();
        // The code link is pressed with the phone field still empty.
        TestSupport.click(mActivity, R.id.tvAuthCode);
        TestSupport.waitForToast(mActivity.getString(R.string.please_input_phone));
        TestSupport.type(mActivity, R.id.edPhoneNumber, "12345");
        TestSupport.click(mActivity, R.id.tvAuthCode);
        TestSupport.waitForToast(mActivity.getString(R.string.please_input_ok_phone));
        // Each fill below leaves exactly one input wrong, so each expected toast belongs to that
        // input alone.
        fill("", "123456", "abc12345", "abc12345");
        TestSupport.waitForToast(mActivity.getString(R.string.please_input_phone));
        fill(phone, "", "abc12345", "abc12345");
        TestSupport.waitForToast(mActivity.getString(R.string.please_input_codes));
        fill(phone, "123456", "", "abc12345");
        TestSupport.waitForToast(mActivity.getString(R.string.please_input_password));
        fill(phone, "123456", "abc12345", "");
        TestSupport.waitForToast(mActivity.getString(R.string.please_ok_password));
        fill(phone, "123456", "abc12345", "abc12346");
        TestSupport.waitForToast(mActivity.getString(R.string.password_inconsistency));
        // Passwords that match but are only three characters long reach the strength rule.
        fill(phone, "123456", "abc", "abc");
        TestSupport.waitForToast(mActivity.getString(R.string.the_password_is_relatively_simple));
        // no code was sent to this phone: the stand-in refuses it and its message is shown
        ShadowToast.reset();
        fill(phone, "123456", "abc12345", "abc12345");
        TestSupport.waitForToast("验证码错误或已过期");
        // The refused code must not get as far as the confirmation dialog or any new screen.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RegisterDialog);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        // The server must not have created the account.
        assertFalse(Accounts.logsIn(phone, "abc12345"));
    }
}
