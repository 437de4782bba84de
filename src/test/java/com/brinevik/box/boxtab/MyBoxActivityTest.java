/*
 * Gives a new user a received box order and opens the box screen on that order's id. It waits for
 * the screen's four items to load, then checks the item-count text and that the first item's sale
 * price, read from order/detail, is shown. It then taps the feedback button and expects
 * FeedbackActivity to start with the same order id while the box screen finishes.
 */
package com.brinevik.box.boxtab;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.FeedbackActivity;
import com.brinevik.box.view.activity.box.MyBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyBoxActivityTest {

    @Test
    public void showsTheItemsInTheBoxThenOpensTheirFeedback() throws Exception {
        String token = TestSupport.newUser();
        long orderId = BoxOrders.received(token).get("orderId").getAsLong();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBoxActivity.class);
        intent.putExtra(Constant.ORDER_ID, orderId);
        final MyBoxActivity box = Robolectric.buildActivity(MyBoxActivity.class, intent).setup().get();
        // The items load asynchronously, so the test polls the list's adapter until it holds four
        // rows before it checks any text.
        TestSupport.waitUntil("the items", () -> ((RecyclerView) box.findViewById(R.id.orderList)).getAdapter().getItemCount() == 4);
        assertEquals("共4件商品", ((TextView) box.findViewById(R.id.goodsNumber)).getText().toString());
        // The price is read back from order/detail rather than fixed in the test, so the check
        // follows whatever the fixture order holds; only the first item is compared.
        String firstPrice = BoxOrders.ok(TestSupport.call("order/detail/" + orderId, null, token)).getAsJsonObject()
                .getAsJsonArray("itemList").get(0).getAsJsonObject().get("salePrice").getAsString();
        assertTrue(TestSupport.shows(box.findViewById(R.id.orderList), "¥" + firstPrice));

        TestSupport.click(box, R.id.btnFeedback);
        assertEquals(orderId, TestSupport.waitForStarted(box, FeedbackActivity.class).getLongExtra(Constant.ORDER_ID, 0));
        assertTrue(box.isFinishing());
    }
}
