/*
 * Settles a received order with every item returned, opens the return screen, and checks that it
 * lists all four items with the count text 共4件商品. Confirming in the dialog must open
 * PaySucceedActivity in pickup mode (IS_PAY 1) for the same order. It must also close the order on
 * the backend, as there is nothing left to pay, and finish the return screen.
 */
package com.brinevik.box.boxtab;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.PaySucceedActivity;
import com.brinevik.box.view.activity.box.ReturnGoodsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReturnGoodsActivityTest {

    @Test
    public void confirmingTheFullReturnSettlesTheOrderAndAsksForThePickup() throws Exception {
        String token = TestSupport.newUser();
        long orderId = BoxOrders.received(token).get("orderId").getAsLong();
        // All four values are 2, the full-return case, unlike the mixed settlements in the pay and
        // pickup tests.
        BoxOrders.settled(token, orderId, 2, 2, 2, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReturnGoodsActivity.class);
        intent.putExtra(Constant.ORDER_ID, orderId);
        final ReturnGoodsActivity returns = Robolectric.buildActivity(ReturnGoodsActivity.class, intent).setup().get();
        TestSupport.waitUntil("the returned items", () -> ((RecyclerView) returns.findViewById(R.id.rcOrderList)).getAdapter().getItemCount() == 4);
        // Here the allGoodsMoney view shows the item count, not an amount.
        assertEquals("共4件商品", ((TextView) returns.findViewById(R.id.allGoodsMoney)).getText().toString());

        TestSupport.click(returns, R.id.tvPay);
        // The tap on tvPay only opens a confirmation dialog; the return goes through once its
        // confirm view is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        Intent next = TestSupport.waitForStarted(returns, PaySucceedActivity.class);
        assertEquals(1, next.getIntExtra(Constant.IS_PAY, 0));
        assertEquals(orderId, next.getLongExtra(Constant.ORDER_ID, 0));
        // nothing to pay: the order is closed, the user has no current order
        assertEquals(5020, TestSupport.call("order/getNowOrder", null, token).get("code").getAsInt());
        assertTrue(returns.isFinishing());
    }
}
