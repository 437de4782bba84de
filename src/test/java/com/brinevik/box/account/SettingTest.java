/*
 * Tests SettingActivity for a user that setUp registers and logs in through TestSupport. Two tests
 * go through EditPasswordActivity: a valid change must let only the new password log in, while a
 * missing, mismatched or too simple new password, or a wrong old one, must keep the screen open
 * and the old password working. The third logs out through the OutDialog and checks that the token
 * and the login flag are cleared. It then checks that a MainActivity started without a token sends
 * the user back to the login screen.
 */
package com.brinevik.box.account;

import android.app.Dialog;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.OutDialog;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.me.EditPasswordActivity;
import com.brinevik.box.view.activity.me.LoginActivity;
import com.brinevik.box.view.activity.me.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private String mPhone;
    private SettingActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mPhone = TestSupport.newPhone();
        // Stores the new account's token as the login screen would, so SettingActivity starts as a
        // logged-in user.
        TestSupport.logIn(TestSupport.register(mPhone, "old12345"));
        mActivity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private EditPasswordActivity openEditPassword() throws Exception {
        TestSupport.click(mActivity, R.id.alterPassword);
        return Robolectric.buildActivity(EditPasswordActivity.class,
                TestSupport.waitForStarted(mActivity, EditPasswordActivity.class)).setup().get();
    }

    /**
     * This screen reuses the field ids: edSetPassword holds the old password, edConfirmPassword
     * the new one, and edConfirmPassword2 its repeat.
     */
    private static void fill(EditPasswordActivity edit, String old, String password, String repeat) {
        TestSupport.type(edit, R.id.edSetPassword, old);
        TestSupport.type(edit, R.id.edConfirmPassword, password);
        TestSupport.type(edit, R.id.edConfirmPassword2, repeat);
        TestSupport.click(edit, R.id.btConfirm);
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        EditPasswordActivity edit = openEditPassword();
        fill(edit, "old12345", "new12345", "new12345");
        TestSupport.waitForToast("修改成功");
        TestSupport.waitUntil("the screen to close", edit::isFinishing);
        assertTrue(Accounts.logsIn(mPhone, "new12345"));
        assertFalse(Accounts.logsIn(mPhone, "old12345"));
    }

    @Test
    public void missingOrMismatchedPasswordsAndAWrongOldOneAreRefused() throws Exception {
        EditPasswordActivity edit = openEditPassword();
        // Each call leaves one input wrong, so each expected toast belongs to that input alone.
        fill(edit, "", "new12345", "new12345");
        TestSupport.waitForToast("请输入旧密码");
        fill(edit, "old12345", "", "new12345");
        TestSupport.waitForToast(edit.getString(R.string.please_input_password));
        fill(edit, "old12345", "new12345", "");
        TestSupport.waitForToast(edit.getString(R.string.please_ok_password));
        fill(edit, "old12345", "new12345", "new54321");
        TestSupport.waitForToast(edit.getString(R.string.password_inconsistency));
        fill(edit, "old12345", "new", "new");
        TestSupport.waitForToast(edit.getString(R.string.the_password_is_relatively_simple));
        // Every local check passes here, so the refusal can only come from the server's check of
        // the old password.
        fill(edit, "wrong123", "new12345", "new12345");
        TestSupport.waitForToast("旧密码错误");
        assertFalse(edit.isFinishing());
        // The refused change must have left the account untouched.
        assertTrue(Accounts.logsIn(mPhone, "old12345"));
    }

    @Test
    public void logOutClearsTheLoginAndATokenlessRequestIsSentBackToLogIn() throws Exception {
        TestSupport.click(mActivity, R.id.btOutLogin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is read without waiting, so the click must show it at once.
        assertTrue(dialog instanceof OutDialog && dialog.isShowing());
        dialog.findViewById(R.id.tvConfirm).performClick();
        TestSupport.waitForStarted(mActivity, LoginActivity.class);
        assertTrue(mActivity.isFinishing());
        // With "x" and true as defaults, only values explicitly stored as cleared pass these
        // checks.
        assertEquals("", SPUtil.get(mActivity, "TOKEN", "x"));
        assertFalse((Boolean) SPUtil.get(mActivity, Constant.IS_LOGIN, true));
        assertEquals("", Constant.ACCESS_TOKEN);
        // a screen that asks the stand-in now sends no token: 9004, and AppException sends the user to log in
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitForStarted(main, LoginActivity.class);
        // After routing the user back to log in, ACCESS_TOKEN must hold exactly this value.
        assertEquals("*-*", Constant.ACCESS_TOKEN);
        assertTrue(main.isFinishing());
    }
}
