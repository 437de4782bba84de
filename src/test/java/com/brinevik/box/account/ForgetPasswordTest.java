/*
 * Drives the forgotten-password flow end to end against the test server. setUp registers a fresh
 * phone with a known password, opens the login screen with no token, follows its forget-password
 * link and builds ForgetPasswordActivity from the intent that was started. One test takes the SMS
 * code through to SetPasswordActivity and checks that only the new password logs in afterwards.
 * The other checks the refusals for a missing code, a wrong code and a phone the server does not
 * know.
 */
package com.brinevik.box.account;

import android.content.Intent;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.me.ForgetPasswordActivity;
import com.brinevik.box.view.activity.me.LoginActivity;
import com.brinevik.box.view.activity.me.SetPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    private String mPhone;
    private ForgetPasswordActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mPhone = TestSupport.newPhone();
        TestSupport.register(mPhone, "old12345");
        // Constant.ACCESS_TOKEN is static and may still hold a token from an earlier test in the
        // same process, so it is cleared to start the login screen logged out.
        Constant.ACCESS_TOKEN = "";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login, R.id.tvForgetPassword);
        // The activity is built from the intent the login screen actually started, so whatever
        // that intent carries reaches the screen under test.
        mActivity = Robolectric.buildActivity(ForgetPasswordActivity.class,
                TestSupport.waitForStarted(login, ForgetPasswordActivity.class)).setup().get();
    }

    @Test
    public void smsCodeLetsANewPasswordBeSetAndOnlyItLogsIn() throws Exception {
        TestSupport.type(mActivity, R.id.edPhoneNumber, mPhone);
        TestSupport.click(mActivity, R.id.tvAuthCode);
        // Accounts.smsCode polls the server's log until a forgot-password code for this phone
        // appears, so the code typed is the one the click just requested.
        TestSupport.type(mActivity, R.id.edAuthCode, Accounts.smsCode(mPhone, "USER_FORGOT_PASSWORD"));
        TestSupport.click(mActivity, R.id.btNext);
        Intent next = TestSupport.waitForStarted(mActivity, SetPasswordActivity.class);
        // The forget screen closes itself once it hands over, and the wait proves that before the
        // next screen is driven.
        TestSupport.waitUntil("the screen to close", mActivity::isFinishing);
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
        TestSupport.type(set, R.id.edSetPassword, "new12345");
        // A confirmation that differs in its last digit must be caught by the screen and shown as
        // the inconsistency toast.
        TestSupport.type(set, R.id.edConfirmPassword, "new12346");
        TestSupport.click(set, R.id.btConfirm);
        TestSupport.waitForToast(set.getString(R.string.password_inconsistency));
        TestSupport.type(set, R.id.edConfirmPassword, "new12345");
        TestSupport.click(set, R.id.btConfirm);
        TestSupport.waitForToast("设置成功");
        TestSupport.waitUntil("the screen to close", set::isFinishing);
        // Both logins go straight to the server, proving the change reached the account and the
        // old password stopped working.
        assertTrue(Accounts.logsIn(mPhone, "new12345"));
        assertFalse(Accounts.logsIn(mPhone, "old12345"));
    }

    @Test
    public void aWrongCodeOrAnUnknownPhoneIsRefused() throws Exception {
        TestSupport.type(mActivity, R.id.edPhoneNumber, mPhone);
        // Pressing next with no code typed must stop at the screen's own check, which asks for the
        // code.
        TestSupport.click(mActivity, R.id.btNext);
        TestSupport.waitForToast(mActivity.getString(R.string.please_input_codes));
        // the code check answers false: the screen says so and stays
        TestSupport.type(mActivity, R.id.edAuthCode, "000000");
        TestSupport.click(mActivity, R.id.btNext);
        TestSupport.waitForToast("验证码错误");
        // No screen may have been started after the refused code.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        // no code for an unregistered phone: the stand-in's 5003 message, and the countdown is reset at once
        TestSupport.type(mActivity, R.id.edPhoneNumber, TestSupport.newPhone());
        TestSupport.click(mActivity, R.id.tvAuthCode);
        TestSupport.waitForToast("该手机号未注册");
        TextView label = (TextView) mActivity.findViewById(R.id.tvAuthCode);
        // Becoming clickable again means the countdown was stopped as soon as the refusal arrived,
        // not left running.
        TestSupport.waitUntil("the countdown reset", () -> label.isClickable());
        assertEquals(mActivity.getString(R.string.get_the_validation_code_again), label.getText().toString());
    }
}
