/*
 * Robolectric tests of buying a membership on LikingBoxVipActivity2. They cover paying through
 * Alipay with PayTask's test flag first off and then on, applying, removing and reapplying an
 * invitation code, paying the deposit when the screen is opened from the box page, and one adapter
 * edge case. Each test drives the screen through TestSupport's click and wait helpers. It checks
 * the outcome on the server through MeFixtures and TestSupport.call, using the token of a new user
 * made by TestSupport.newUser. The @After hook clears PayTask's static paid flag, so a test that
 * turns it on cannot make a later test's payments succeed.
 */
package com.brinevik.box.me;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.adapter.VipListAdapter;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.BookSuccessfullyActivity;
import com.brinevik.box.view.activity.me.HelpCenterActivity;
import com.brinevik.box.view.activity.me.LikingBoxVipActivity2;
import com.brinevik.box.view.activity.me.OpenLiKingVipActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @After
    public void unpaid() {
        // The flag is static and outlives a test, so it is reset after every test whether the test
        // passed or failed.
        PayTask.setPaidByTest(false);
    }

    /**
     * Reads isVip from the server's account/home for this token, so the result does not depend on
     * what the screen shows.
     */
    static boolean vip(String token) throws Exception {
        return MeFixtures.data("account/home", null, token).get("isVip").getAsBoolean();
    }

    static RecyclerView kinds(final LikingBoxVipActivity2 activity) throws Exception {
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.vipList);
        // Waits until the list is visible and exactly two rows are laid out. Callers then address
        // the rows by child index: 0 is the trial kind and 1 is the one clicked as annual.
        TestSupport.waitUntil("VIP kinds", () -> rows.isShown() && rows.getChildCount() == 2);
        return rows;
    }

    /**
     * row is a child index, so this only reaches rows that are currently laid out.
     */
    static String text(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Opens the invitation-code dialog with tvImmediateUse, types the code and confirms. The
     * dialog is taken as the latest one shown, so no other dialog may open between the click and
     * the lookup.
     */
    static void enterCode(LikingBoxVipActivity2 activity, String code) {
        TestSupport.click(activity, R.id.tvImmediateUse);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edInputInvitation)).setText(code);
        dialog.findViewById(R.id.tvConfirm).performClick();
    }

    @Test
    public void buyWithAlipayUnpaidThenPaidAndTheMembershipShows() throws Exception {
        String token = TestSupport.newUser();
        final LikingBoxVipActivity2 activity = Robolectric.buildActivity(LikingBoxVipActivity2.class).setup().get();
        RecyclerView rows = kinds(activity);
        assertEquals("体验会员", text(rows, 0, R.id.experienceMembers));
        assertEquals(activity.getString(R.string.money, "999.00"), text(rows, 1, R.id.experienceMembersMoney));
        // The first kind is expected to start out checked.
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.cbExperienceMembers)).isChecked());
        rows.getChildAt(1).findViewById(R.id.chooseTime).performClick();
        // The rows are looked up again inside the wait, so the check reads the list as it is after
        // the click and not the views found before it.
        TestSupport.waitUntil("annual chosen", () -> ((CheckBox) kinds(activity).getChildAt(1).findViewById(R.id.cbExperienceMembers)).isChecked());

        // With the flag off, PayTask answers cancelled. The screen then shows the failure toast,
        // stays open, and the server still reports the user as not VIP.
        TestSupport.click(activity, R.id.btOpenUpImmediately);
        TestSupport.waitForToast("支付失败");
        assertFalse(activity.isFinishing());
        assertFalse(vip(token));

        // From here on, payV2 posts the success notice to the order's notify_url before it
        // answers. This is why the server already reports VIP once the next screen starts.
        PayTask.setPaidByTest(true);
        TestSupport.click(activity, R.id.btOpenUpImmediately);
        TestSupport.waitForToast("支付成功");
        // The Intent that started OpenLiKingVipActivity is used to build that screen, so the
        // screen gets exactly the extras the purchase passed.
        Intent open = TestSupport.waitForStarted(activity, OpenLiKingVipActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(vip(token));

        final OpenLiKingVipActivity member = Robolectric.buildActivity(OpenLiKingVipActivity.class, open).setup().get();
        // The membership title fills in asynchronously, hence the wait for the annual title before
        // its expiry line is checked.
        TestSupport.waitUntil("membership", () -> "年费会员".equals(((TextView) member.findViewById(R.id.members)).getText().toString()));
        assertTrue(((TextView) member.findViewById(R.id.time)).getText().toString().startsWith("有效期至 "));
        TestSupport.click(member, R.id.tvHint);
        TestSupport.waitForStarted(member, HelpCenterActivity.class);
    }

    @Test
    public void inviteCodeCheckedRefusedRemovedAndAppliedForFree() throws Exception {
        String token = TestSupport.newUser();
        final LikingBoxVipActivity2 activity = Robolectric.buildActivity(LikingBoxVipActivity2.class).setup().get();
        kinds(activity);
        final TextView code = (TextView) activity.findViewById(R.id.tvCode);
        final TextView use = (TextView) activity.findViewById(R.id.tvImmediateUse);
        // An empty code is refused with the please_input_code toast. An unknown code is refused
        // with a different toast, and tvCode stays hidden.
        enterCode(activity, "");
        TestSupport.waitForToast(activity.getString(R.string.please_input_code));
        enterCode(activity, "NOSUCHCODE");
        TestSupport.waitForToast("邀请码无效");
        assertFalse(code.isShown());

        // A valid code appears in tvCode and turns the button into cancel_use. The assertions
        // right after the click show that removing the code takes effect at once, with no wait.
        enterCode(activity, "BOX2019");
        TestSupport.waitUntil("code applied", code::isShown);
        assertEquals("BOX2019", code.getText().toString());
        assertEquals(activity.getString(R.string.cancel_use), use.getText().toString());
        assertEquals(activity.getString(R.string.hint), ((TextView) activity.findViewById(R.id.tvHint)).getText().toString());
        use.performClick();
        assertFalse(code.isShown());
        assertEquals(activity.getString(R.string.immediate_use), use.getText().toString());

        enterCode(activity, "BOX2019");
        TestSupport.waitUntil("code applied", code::isShown);
        // the trial kind is the one the code gives
        assertTrue(((CheckBox) kinds(activity).getChildAt(0).findViewById(R.id.cbExperienceMembers)).isChecked());
        // The paid flag is still off, so no Alipay payment succeeds here. Even so, the user
        // becomes VIP and the server's title is the trial kind, which shows that the code alone
        // pays for it.
        TestSupport.click(activity, R.id.btOpenUpImmediately);
        TestSupport.waitForStarted(activity, OpenLiKingVipActivity.class);
        assertTrue(vip(token));
        assertEquals("体验会员", MeFixtures.data("account/getCustVipInfo", null, token).get("title").getAsString());
    }

    @Test
    public void onTheBoxPageAnUnpaidDepositOrderIsCancelledWhenTheScreenCloses() throws Exception {
        String token = TestSupport.newUser();
        // Books an order for the new user. Its id and the extras below open the screen as if it
        // were reached from the box page, with no deposit paid and the user not VIP.
        long orderId = MeFixtures.bookedOrder(token, "张三").get("orderId").getAsLong();
        Intent box = new Intent().putExtra(Constant.BOX_PAGE, 1).putExtra(Constant.ORDER_ID, orderId).putExtra("ZHI_MA", 0)
                .putExtra(Constant.HasDeposit, 0).putExtra(Constant.IsVip, false);
        ActivityController<LikingBoxVipActivity2> controller = Robolectric.buildActivity(LikingBoxVipActivity2.class, box);
        final LikingBoxVipActivity2 activity = controller.setup().get();
        kinds(activity);
        TestSupport.waitUntil("deposit asked", () -> activity.findViewById(R.id.llBox).isShown());
        // On the box page, the deposit block llBox shows 299.00 and has its own pay button,
        // btOpenUpImmediately1, while btOpenUpImmediately stays hidden.
        assertEquals(activity.getString(R.string.money, "299.00"), ((TextView) activity.findViewById(R.id.experienceMembersMoney1)).getText().toString());
        assertFalse(activity.findViewById(R.id.btOpenUpImmediately).isShown());
        enterCode(activity, "BOX2019");
        TestSupport.waitUntil("code applied", () -> activity.findViewById(R.id.tvCode).isShown());
        TestSupport.click(activity, R.id.btOpenUpImmediately1);
        TestSupport.waitForToast("支付失败");
        // The failed payment leaves an order whose id the screen keeps in the private field
        // mFeeOrderId, so the field is read by reflection.
        final long fee = ReflectionHelpers.<Long>getField(activity, "mFeeOrderId");

        // Closing the screen is expected to cancel that unpaid order. The test polls an Alipay pay
        // request for the order until it answers code 5040, which the wait treats as cancelled.
        controller.pause().stop().destroy();
        TestSupport.waitUntil("order cancelled", () -> TestSupport.call("payment/pay?payType=ALIPAY&orderId=" + fee, null, token)
                .get("code").getAsInt() == 5040);
        assertFalse(vip(token));
        // The deposit info status is expected to stay 0, because the deposit was never paid.
        assertEquals(0, MeFixtures.data("order/deposit/info", null, token).get("status").getAsInt());

        // paid on a new visit: the box booking goes on
        ShadowToast.reset();
        // The same Intent opens a second visit. The toasts were cleared just above, so the wait
        // below cannot match the earlier failure toast.
        final LikingBoxVipActivity2 again = Robolectric.buildActivity(LikingBoxVipActivity2.class, box).setup().get();
        kinds(again);
        TestSupport.waitUntil("deposit asked", () -> again.findViewById(R.id.llBox).isShown());
        PayTask.setPaidByTest(true);
        TestSupport.click(again, R.id.btOpenUpImmediately1);
        TestSupport.waitForToast("支付成功");
        // Paying on the box page leads to BookSuccessfullyActivity instead of the membership
        // screen. The checks that follow show that both the membership and the 299.00 deposit were
        // recorded.
        TestSupport.waitForStarted(again, BookSuccessfullyActivity.class);
        assertTrue(vip(token));
        JsonObject deposit = MeFixtures.data("order/deposit/info", null, token);
        assertEquals("299.00", deposit.get("deposit").getAsString());
    }

    /** An answer with no membership list gives the list no rows, whichever type is chosen. */
    @Test
    public void noMembershipListGivesNoRows() {
        VipListAdapter memberships = new VipListAdapter();
        memberships.addList(null);
        memberships.addType(2);
        assertEquals(0, memberships.getItemCount());
    }
}
