/*
 * Robolectric tests of the Me tab inside MainActivity, driven against the server through
 * TestSupport and MeFixtures. meTab starts the activity and switches tabs, and waitShown waits for
 * a text anywhere in the window. NickNameTest reuses both helpers. The header test checks a fresh
 * user's texts, changes the account through fixtures and a direct call, and runs the same
 * controller from pause back to resume so the tab loads again. The menu test clicks every row in
 * order and checks which screen each one starts.
 */
package com.brinevik.box.me;

import android.view.View;
import android.widget.TabHost;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.me.AboutUsActivity;
import com.brinevik.box.view.activity.me.CollocationFrequencyActivity;
import com.brinevik.box.view.activity.me.HelpCenterActivity;
import com.brinevik.box.view.activity.me.LikingBoxVipActivity2;
import com.brinevik.box.view.activity.me.MyAddressActivity;
import com.brinevik.box.view.activity.me.MyBookActivity;
import com.brinevik.box.view.activity.me.MyDepositActivity;
import com.brinevik.box.view.activity.me.MyOrderActivity;
import com.brinevik.box.view.activity.me.MyPhotoActivity;
import com.brinevik.box.view.activity.me.MyStyleActivity;
import com.brinevik.box.view.activity.me.OpenLiKingVipActivity;
import com.brinevik.box.view.activity.me.SettingActivity;
import com.brinevik.box.view.activity.me.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * setup() takes the activity through create, start and resume; only then is tab index 3
     * selected. Executing the pending fragment transactions right away builds the tab's views, so
     * the findViewById calls that follow can find them. The caller keeps the controller so it can
     * drive later lifecycle cycles on the same activity.
     */
    static MainActivity meTab(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.setup().get();
        ((TabHost) activity.findViewById(R.id.fragmentTabHost)).setCurrentTab(3);
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    static void waitShown(final MainActivity activity, final String text) throws Exception {
        // The text serves both as the wait's label and as what must be shown under the decor view,
        // which covers every view in the window.
        TestSupport.waitUntil(text, () -> TestSupport.shows(activity.getWindow().getDecorView(), text));
    }

    @Test
    public void headerFollowsTheUsersDataAndReloadsOnReturn() throws Exception {
        String token = TestSupport.newUser();
        // The generated nickname is read from the server so the header can be checked against the
        // account's real value.
        String nick = TestSupport.call("user/userInfo/get", null, token).getAsJsonObject("data").get("nickName").getAsString();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = meTab(controller);
        waitShown(activity, nick);
        // A fresh user shows the no-deposit, not-opened and credit-unverified texts, and the
        // deposit row is not clickable.
        waitShown(activity, "暂无押金");
        waitShown(activity, "暂未开通");
        waitShown(activity, "芝麻信用未认证");
        assertFalse(activity.findViewById(R.id.myDeposit).isClickable());

        MeFixtures.vip(token);
        MeFixtures.deposit(token);
        MeFixtures.credit(token);
        // This cycle runs on the same controller and activity, so the texts must change in place,
        // and the reload is what picks up the fixture changes.
        controller.pause().stop().restart().start().resume();
        waitShown(activity, "已开通");
        waitShown(activity, "芝麻信用已认证");
        waitShown(activity, "已有押金");
        assertTrue(activity.findViewById(R.id.myDeposit).isClickable());
        // With VIP open, this row starts OpenLiKingVipActivity. For a fresh user in the menu test,
        // the same row starts LikingBoxVipActivity2.
        TestSupport.click(activity, R.id.likingBoxVip);
        TestSupport.waitForStarted(activity, OpenLiKingVipActivity.class);

        // Returning the deposit straight through the API with an empty body, then cycling again,
        // should show the return-registered text.
        TestSupport.call("account/returnDeposit", "", token);
        controller.pause().stop().restart().start().resume();
        waitShown(activity, "登记退回");
    }

    @Test
    public void eachMenuRowOpensItsScreen() throws Exception {
        TestSupport.newUser();
        MainActivity activity = meTab(Robolectric.buildActivity(MainActivity.class));
        // Waiting for the not-opened text makes sure the fresh user's data has loaded before any
        // row is clicked.
        waitShown(activity, "暂未开通");
        // rows and screens are parallel arrays, so clicking rows[i] must start screens[i]. Keep
        // the two arrays the same length and order.
        int[] rows = {R.id.myBook, R.id.myStyle, R.id.myOrder, R.id.likingBoxVip, R.id.myDeposit, R.id.myPhoto,
                R.id.collocationFrequency, R.id.myAddress, R.id.useHelp, R.id.myAbout, R.id.setting, R.id.name};
        Class<?>[] screens = {MyBookActivity.class, MyStyleActivity.class, MyOrderActivity.class, LikingBoxVipActivity2.class,
                MyDepositActivity.class, MyPhotoActivity.class, CollocationFrequencyActivity.class, MyAddressActivity.class,
                HelpCenterActivity.class, AboutUsActivity.class, SettingActivity.class, UserInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            View row = activity.findViewById(rows[i]);
            assertTrue(row.isShown());
            // performClick calls the click listener whatever the clickable flag is. That is why
            // the deposit row opens its screen here, even though the header test found it not
            // clickable for a fresh user.
            row.performClick();
            if (rows[i] == R.id.myAddress) {
                // From this tab the address list is opened with ADDRESS 0. OrdersTest opens it
                // with 1 to pick an address. The default of -1 makes a missing extra fail.
                assertEquals(0, TestSupport.waitForStarted(activity, screens[i]).getIntExtra(Constant.ADDRESS, -1));
            } else {
                TestSupport.waitForStarted(activity, screens[i]);
            }
        }
    }
}
