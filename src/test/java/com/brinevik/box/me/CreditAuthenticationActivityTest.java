/*
 * Tests the credit-check screen reached while booking a box. The check button starts the ID card
 * screen, the skip button moves on to the membership screen with the booking's order, and while a
 * deposit refund is pending the skip button first asks to cancel it. open builds the screen with
 * the extras the box flow passes: BOX_PAGE 1, the order id and IsVip false. It then waits until
 * the skip button shows.
 */
package com.brinevik.box.me;

import android.content.Intent;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.home.Shop;
import com.brinevik.box.view.activity.box.IdCardActivity;
import com.brinevik.box.view.activity.box.ReceivingInfoActivity;
import com.brinevik.box.view.activity.me.CreditAuthenticationActivity;
import com.brinevik.box.view.activity.me.LikingBoxVipActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreditAuthenticationActivityTest {

    static CreditAuthenticationActivity open(long orderId) throws Exception {
        Intent box = new Intent().putExtra(Constant.BOX_PAGE, 1).putExtra(Constant.ORDER_ID, orderId).putExtra(Constant.IsVip, false);
        final CreditAuthenticationActivity activity = Robolectric.buildActivity(CreditAuthenticationActivity.class, box).setup().get();
        // The skip button shows only once the screen has loaded its state.
        TestSupport.waitUntil("loaded", () -> activity.findViewById(R.id.btnSkip).isShown());
        return activity;
    }

    @Test
    public void startTheCheckOrSkipItToMembership() throws Exception {
        String token = TestSupport.newUser();
        // bookedOrder creates and submits an order for the new user; only its id is used here.
        long orderId = MeFixtures.bookedOrder(token, "张三").get("orderId").getAsLong();
        CreditAuthenticationActivity activity = open(orderId);
        TestSupport.click(activity, R.id.btCredit);
        // The check button only starts IdCardActivity, so this screen stays open and skip can
        // still be clicked.
        TestSupport.waitForStarted(activity, IdCardActivity.class);

        TestSupport.click(activity, R.id.btnSkip);
        Intent vip = TestSupport.waitForStarted(activity, LikingBoxVipActivity2.class);
        assertEquals(1, vip.getIntExtra(Constant.BOX_PAGE, 0));
        // Skipping passes ZHI_MA 0; the -1 default tells a missing extra apart from that value.
        assertEquals(0, vip.getIntExtra("ZHI_MA", -1));
        assertEquals(orderId, vip.getLongExtra(Constant.ORDER_ID, 0));
        // Skipping also finishes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPendingDepositReturnIsCancelledBeforeSkipping() throws Exception {
        String token = TestSupport.newUser();
        // The deposit is paid and then its return requested, so a refund is pending.
        MeFixtures.deposit(token);
        MeFixtures.data("account/returnDeposit", "", token);
        // a deposit being returned is not held: the booking's next step is the credit page
        Shop.addAddress(token, "张三");
        ReceivingInfoActivity info = Shop.receivingInfo(token);
        TestSupport.click(info, R.id.btNext);
        // The Intent that the booking screen sent is reused to build this screen, so it carries
        // the real order id.
        Intent credit = TestSupport.waitForStarted(info, CreditAuthenticationActivity.class);
        long orderId = credit.getLongExtra(Constant.ORDER_ID, 0);
        final CreditAuthenticationActivity activity = Robolectric.buildActivity(CreditAuthenticationActivity.class, credit).setup().get();
        // While a refund is pending, the skip button's label becomes "取消押金退款".
        TestSupport.waitUntil("refund pending", () -> "取消押金退款".equals(((TextView) activity.findViewById(R.id.btnSkip)).getText().toString()));
        TestSupport.click(activity, R.id.btnSkip);
        assertEquals("是否确认取消退款?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // Confirming the dialog cancels the refund before the membership screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        Intent vip = TestSupport.waitForStarted(activity, LikingBoxVipActivity2.class);
        // HasDeposit 1 tells the membership screen that the deposit is held.
        assertEquals(1, vip.getIntExtra(Constant.HasDeposit, 0));
        assertEquals(orderId, vip.getLongExtra(Constant.ORDER_ID, 0));
        // the deposit is kept (in use by the booking) and no longer being returned
        assertEquals(1, MeFixtures.data("order/deposit/info", null, token).get("status").getAsInt());
    }
}
