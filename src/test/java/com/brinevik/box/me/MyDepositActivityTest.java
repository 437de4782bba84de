/*
 * Tests MyDepositActivity against the deposit state held on the server. status reads that state
 * back, and confirm checks the newest dialog's title before pressing its confirm button. The first
 * test holds a deposit and walks it through asking for it back and then cancelling. At each step
 * it checks the button label, the hint, the toast and the server status. The second test ties the
 * deposit to a booked order and checks that asking for it back is refused without any dialog.
 */
package com.brinevik.box.me;

import android.app.Dialog;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.view.activity.me.HelpCenterActivity;
import com.brinevik.box.view.activity.me.MyDepositActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MyDepositActivityTest {

    static int status(String token) throws Exception {
        // Returns the numeric status field of the deposit info. The tests only compare it with the
        // values seen after each step: 4 after the return is registered, 3 after cancelling, 1
        // while a booked order is open.
        return MeFixtures.data("order/deposit/info", null, token).get("status").getAsInt();
    }

    static void confirm(String title) {
        // Because this uses the latest dialog, call it right after the click that opens the
        // dialog. The title check stops it from confirming some other dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();
    }

    @Test
    public void askForTheDepositBackAndCancelItAsTheStateMoves() throws Exception {
        String token = TestSupport.newUser();
        MeFixtures.deposit(token);
        final MyDepositActivity activity = Robolectric.buildActivity(MyDepositActivity.class).setup().get();
        final TextView button = (TextView) activity.findViewById(R.id.btnHandBack);
        TestSupport.waitUntil("deposit", () -> activity.findViewById(R.id.tvMoney).isShown());
        // The fixture deposit is shown formatted as 299.00 with a currency sign and a space.
        assertEquals("¥ 299.00", ((TextView) activity.findViewById(R.id.tvMoney)).getText().toString());
        assertEquals(activity.getString(R.string.hand_back), button.getText().toString());
        // The hint stays hidden while no return is pending, and shows the review text once one is
        // registered.
        assertFalse(activity.findViewById(R.id.tvHint).isShown());

        button.performClick();
        confirm("是否确认退还押金?");
        TestSupport.waitForToast("登记退回押金成功");
        // The button label flips between the hand_back and cancel_hand_back strings, so the same
        // button both asks and cancels.
        TestSupport.waitUntil("return registered", () -> button.getText().toString().equals(activity.getString(R.string.cancel_hand_back)));
        assertEquals("退款审核中", ((TextView) activity.findViewById(R.id.tvHint)).getText().toString());
        assertEquals(4, status(token));

        button.performClick();
        confirm("是否确认取消退款?");
        TestSupport.waitForToast("取消成功");
        TestSupport.waitUntil("return cancelled", () -> button.getText().toString().equals(activity.getString(R.string.hand_back)));
        assertEquals(3, status(token));

        TestSupport.click(activity, R.id.depositIntroduce);
        TestSupport.waitForStarted(activity, HelpCenterActivity.class);
    }

    @Test
    public void aDepositInUseCannotBeAskedBack() throws Exception {
        String token = TestSupport.newUser();
        MeFixtures.deposit(token);
        MeFixtures.bookedOrder(token, "张三");
        final MyDepositActivity activity = Robolectric.buildActivity(MyDepositActivity.class).setup().get();
        final TextView hint = (TextView) activity.findViewById(R.id.tvHint);
        TestSupport.waitUntil("in use", () -> hint.isShown() && "服务尚未结束，无法立即退还".equals(hint.getText().toString()));
        // Keeping the latest dialog before the click lets assertSame prove the click opened no new
        // dialog, only the in-use toast.
        Dialog before = ShadowDialog.getLatestDialog();
        TestSupport.click(activity, R.id.btnHandBack);
        TestSupport.waitForToast("押金正在使用中，不能退还");
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(1, status(token));
    }
}
