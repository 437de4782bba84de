/*
 * Drives the pay screen through one refused and one successful Alipay payment for a received order
 * that keeps three items. PayTask.setPaidByTest switches what the payment platform answers, and
 * the @After hook sets it back to unpaid. The first tap must toast a failure and leave the order
 * unpaid. The second must open PaySucceedActivity with IS_PAY 1 and leave the order paid and no
 * longer current.
 */
package com.brinevik.box.boxtab;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.OrderPayActivity;
import com.brinevik.box.view.activity.box.PaySucceedActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

    /**
     * Runs after each test, failed ones included, so the paid flag switched on during the test
     * does not carry into any later test.
     */
    @After
    public void unpaidAgain() {
        PayTask.setPaidByTest(false);
    }

    @Test
    public void theKeptItemsArePaidWithAlipayThenThePickupIsAskedFor() throws Exception {
        String token = TestSupport.newUser();
        long orderId = BoxOrders.received(token).get("orderId").getAsLong();
        // Settles the order's four items so that three are kept, which is the number of rows the
        // list below is expected to show.
        BoxOrders.settled(token, orderId, 1, 2, 1, 1);
        // The order total from order/info is the expected text for both money fields, so the
        // screen must show the backend's string exactly as sent.
        JsonObject info = BoxOrders.ok(TestSupport.call("order/info/" + orderId, null, token)).getAsJsonObject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class);
        intent.putExtra(Constant.ORDER_ID, orderId);
        final OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        TestSupport.waitUntil("the kept items", () -> ((RecyclerView) pay.findViewById(R.id.rcOrderList)).getAdapter().getItemCount() == 3);
        assertEquals(info.get("total").getAsString(), ((TextView) pay.findViewById(R.id.goodsMoney)).getText().toString());
        assertEquals(info.get("total").getAsString(), ((TextView) pay.findViewById(R.id.allGoodsMoney)).getText().toString());

        // the payment platform answers unpaid: the user is told, the order stays unpaid
        TestSupport.click(pay, R.id.tvPay);
        TestSupport.waitForToast("支付失败");
        // After the refused payment, the current order still reports status 39.
        assertEquals(39, BoxOrders.ok(TestSupport.call("order/getNowOrder", null, token)).getAsJsonObject().get("orderStatus").getAsInt());

        PayTask.setPaidByTest(true);
        TestSupport.click(pay, R.id.tvPay);
        // Both the new screen and the success toast are awaited; the intent must carry IS_PAY 1
        // and the same order id.
        Intent next = TestSupport.waitForStarted(pay, PaySucceedActivity.class);
        TestSupport.waitForToast("成功");
        assertEquals(1, next.getIntExtra(Constant.IS_PAY, 0));
        assertEquals(orderId, next.getLongExtra(Constant.ORDER_ID, 0));
        // the platform's notice reached the shop: paid, the order is closed
        assertTrue(BoxOrders.ok(TestSupport.call("order/info/" + orderId, null, token)).getAsJsonObject().has("payTime"));
        // A 5020 code from getNowOrder is read as the user having no current order, the same check
        // the return test uses for a closed order.
        assertEquals(5020, TestSupport.call("order/getNowOrder", null, token).get("code").getAsInt());
    }
}
