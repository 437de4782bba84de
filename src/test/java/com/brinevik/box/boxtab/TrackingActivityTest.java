/*
 * Opens the tracking screen by order number at two stages of one order. At status 20, before
 * shipping, the timeline has one entry and the waybill field shows 暂无. After two advance calls
 * bring the order to status 22, the screen must show the waybill number and arrival estimate that
 * order/logistics returns, and a three-entry timeline that includes the shipping and selection
 * entries.
 */
package com.brinevik.box.boxtab;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.TrackingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackingActivityTest {

    /**
     * The tracking screen is keyed by order number, not by order id.
     */
    private static TrackingActivity open(String orderNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackingActivity.class);
        intent.putExtra(Constant.ORDER_NUMBER, orderNumber);
        return Robolectric.buildActivity(TrackingActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheWaybillArrivalAndTimelineOfTheOrder() throws Exception {
        String token = TestSupport.newUser();
        String number = BoxOrders.at(token, 20).get("orderNumber").getAsString();
        // chosen, not shipped: no waybill yet
        final TrackingActivity chosen = open(number);
        // Polls until the one pre-shipping entry is listed.
        TestSupport.waitUntil("the logistics", () -> ((RecyclerView) chosen.findViewById(R.id.trackingInfo)).getAdapter().getItemCount() == 1);
        assertEquals("暂无", ((TextView) chosen.findViewById(R.id.tvOrderNumber)).getText().toString());

        TestSupport.advance(number);
        // Each advance moves the order one step; two of them take it from 20 to 22, the status
        // asserted next.
        JsonObject shipped = TestSupport.advance(number);
        assertEquals(22, shipped.get("orderStatus").getAsInt());
        // The expected waybill and arrival time come from this endpoint, so the test does not fix
        // their values; it only requires the waybill to start with SF.
        JsonObject logistics = BoxOrders.ok(TestSupport.call("order/logistics?orderNumber=" + number, null, token)).getAsJsonObject();
        // A new screen is opened because the first one loaded its data before the order shipped.
        final TrackingActivity tracking = open(number);
        TestSupport.waitUntil("the timeline", () -> ((RecyclerView) tracking.findViewById(R.id.trackingInfo)).getAdapter().getItemCount() == 3);
        assertEquals(logistics.get("cwb").getAsString(), ((TextView) tracking.findViewById(R.id.tvOrderNumber)).getText().toString());
        assertTrue(logistics.get("cwb").getAsString().startsWith("SF"));
        assertEquals(logistics.get("eta").getAsString(), ((TextView) tracking.findViewById(R.id.tvOrderTime)).getText().toString());
        // newest first
        assertTrue(TestSupport.shows(tracking.findViewById(R.id.trackingInfo), "已发货，顺丰运单号 " + logistics.get("cwb").getAsString()));
        assertTrue(TestSupport.shows(tracking.findViewById(R.id.trackingInfo), "搭配师已为您挑选好商品"));
    }
}
