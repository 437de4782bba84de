/*
 * Follows a booked order into preselection. After two advances the server offers items, and the
 * screen shows them one at a time. One item is liked and one refused, and after shipping only the
 * liked item's SKU appears in the order detail. The expected titles and SKUs are read from
 * getPreSelectedList before the screen opens, so the offered items are not written into the test.
 */
package com.brinevik.box.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.like.CompleteActivity;
import com.brinevik.box.view.activity.home.PreselectionActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreselectionTest {

    @Test
    public void eachItemIsShownInTurnAndOnlyTheLikedOneGoesIntoTheBox() throws Exception {
        final String token = TestSupport.newUser();
        JsonObject order = Shop.booked(token);
        String number = order.get("orderNumber").getAsString();
        final long id = order.get("orderId").getAsLong();
        // Two advances bring the order to preselection, the same steps HomeTabTest uses.
        TestSupport.advance(number);
        TestSupport.advance(number);
        JsonArray offered = TestSupport.call("order/getPreSelectedList?orderId=" + id, null, token)
                .getAsJsonObject("data").getAsJsonArray("itemList");

        final PreselectionActivity screen = Robolectric.buildActivity(PreselectionActivity.class,
                new Intent().putExtra(Constant.ORDER_ID, id)).setup().get();
        final RecyclerView items = (RecyclerView) screen.findViewById(R.id.styleTestList);
        // The test relies on exactly two items being offered, so it waits for a count of 2.
        TestSupport.waitUntil("items", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items.getAdapter().getItemCount() == 2;
            }
        });
        String first = offered.get(0).getAsJsonObject().get("title").getAsString();
        assertTrue(TestSupport.shows(items, first));
        // Liking removes the top item; idling the main looper lets the adapter apply that change
        // before its count is read, which drops from 2 to 1.
        TestSupport.click(screen, R.id.btnLike);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, items.getAdapter().getItemCount());
        assertTrue(TestSupport.shows(items, offered.get(1).getAsJsonObject().get("title").getAsString()));
        // Refusing the last item ends the list and opens CompleteActivity with PRESELECTION 1, the
        // extra that ConfirmationTest ties to tab 0.
        TestSupport.click(screen, R.id.btnNonLike);
        Intent done = TestSupport.waitForStarted(screen, CompleteActivity.class);
        assertEquals(1, done.getIntExtra(Constant.PRESELECTION, 0));
        // hasPreSelectItems turning false is taken as both choices being stored; it is polled
        // because storing may finish after CompleteActivity is started.
        TestSupport.waitUntil("both choices stored", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !TestSupport.call("order/getNowOrder", null, token).getAsJsonObject("data")
                        .get("hasPreSelectItems").getAsBoolean();
            }
        });

        // shipped: the box holds the liked item, not the other
        TestSupport.advance(number);
        String box = TestSupport.call("order/detail/" + id, null, token).toString();
        assertTrue(box.contains(offered.get(0).getAsJsonObject().get("skuCode").getAsString()));
        assertFalse(box.contains(offered.get(1).getAsJsonObject().get("skuCode").getAsString()));
    }
}
