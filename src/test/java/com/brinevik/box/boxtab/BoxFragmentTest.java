/*
 * Checks the Box tab of MainActivity against orders put into given states on the backend through
 * BoxOrders and TestSupport. Each check opens the tab and waits for the panel the order status
 * selects (reBoxA, reBoxB, reBoxC or the isReturn link). It then follows btnExperience or another
 * control to the screen it starts and compares the extras with the order.
 */
package com.brinevik.box.boxtab;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.view.activity.box.MyBoxActivity;
import com.brinevik.box.view.activity.box.TrackingActivity;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.home.NewImageTestActivity;
import com.brinevik.box.view.activity.me.OrderDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BoxFragmentTest {

    /** The Box tab of the main screen, as the user opens it. */
    private MainActivity boxTab() {
        return boxTabController().get();
    }

    private ActivityController<MainActivity> boxTabController() {
        // Set before the activity is built, so it is present from MainActivity's first lifecycle
        // call.
        SPUtil.put(RuntimeEnvironment.getApplication(), "UPLOAD", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Tab position 1 opens the main screen on the Box tab.
        intent.putExtra(Constant.CURRENT_TAB_POSITION, 1);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static boolean shown(MainActivity tab, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return tab.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void confirmingReceiptOfADeliveredBoxMovesItToTryOnFeedback() throws Exception {
        String token = TestSupport.newUser();
        // An order moved on to status 30. With it, the tab shows the receipt button, the reBoxB
        // panel and 查看物流 on the main button.
        JsonObject order = BoxOrders.at(token, 30);
        ActivityController<MainActivity> controller = boxTabController();
        final MainActivity tab = controller.get();
        TestSupport.waitUntil("the receipt button", () -> shown(tab, R.id.isReceiving));
        assertEquals("查看物流", ((Button) tab.findViewById(R.id.btnExperience)).getText().toString());
        assertTrue(shown(tab, R.id.reBoxB));

        TestSupport.click(tab, R.id.isReceiving);
        // The receipt asks for confirmation in a dialog, and its tvConfirm sends the receipt.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        TestSupport.waitUntil("the try-on panel", () -> shown(tab, R.id.reBoxC));
        assertEquals("试穿反馈", ((Button) tab.findViewById(R.id.btnExperience)).getText().toString());
        assertFalse(shown(tab, R.id.isReceiving));
        // After the receipt, the current order has status 35.
        assertEquals(35, BoxOrders.ok(TestSupport.call("order/getNowOrder", null, token)).getAsJsonObject().get("orderStatus").getAsInt());

        TestSupport.click(tab, R.id.btnExperience);
        Intent myBox = TestSupport.waitForStarted(tab, MyBoxActivity.class);
        assertEquals(order.get("orderId").getAsLong(), myBox.getLongExtra(Constant.ORDER_ID, 0));

        // everything returned, the order ends: back on the same screen, the tab offers a new box
        BoxOrders.returned(token, order.get("orderId").getAsLong());
        // The same activity is taken back through restart and resume, rather than built anew as in
        // the other test. The tab must reload the ended order on its own.
        controller.pause().stop().restart().start().resume();
        TestSupport.waitUntil("the booking panel", () -> shown(tab, R.id.reBoxA));
        assertFalse(shown(tab, R.id.reBoxC));
        assertEquals("马上体验", ((Button) tab.findViewById(R.id.btnExperience)).getText().toString());
        TestSupport.click(tab, R.id.btnExperience);
        // With no current order, the button opens the style test with IS_LIKE 1.
        assertEquals(1, TestSupport.waitForStarted(tab, NewImageTestActivity.class).getIntExtra(Constant.IS_LIKE, 0));
    }

    @Test
    public void theButtonRoutesByTheOrderStatus() throws Exception {
        // no order yet: the style test
        String token = TestSupport.newUser();
        // Each stage builds a new MainActivity, so every panel reflects the order state at that
        // moment.
        final MainActivity none = boxTab();
        TestSupport.waitUntil("the loaded tab", () -> none.findViewById(R.id.btnExperience).isShown());
        TestSupport.click(none, R.id.btnExperience);
        assertEquals(1, TestSupport.waitForStarted(none, NewImageTestActivity.class).getIntExtra(Constant.IS_LIKE, 0));

        // booked, not yet chosen: the booking panel, the toast, and the order detail link
        JsonObject booked = BoxOrders.book(token);
        final MainActivity waiting = boxTab();
        TestSupport.waitUntil("the booking panel", () -> shown(waiting, R.id.isReturn));
        TestSupport.click(waiting, R.id.btnExperience);
        // Booking again is refused with a toast instead of opening a screen.
        TestSupport.waitForToast("已有预约,不能重复定制");
        TestSupport.click(waiting, R.id.isReturn);
        assertEquals(booked.get("orderId").getAsLong(), TestSupport.waitForStarted(waiting, OrderDetailActivity.class).getLongExtra(Constant.ORDER_ID, 0));

        // chosen and being packed: the tracking screen, no receipt yet
        TestSupport.advance(booked.get("orderNumber").getAsString());
        final MainActivity shipping = boxTab();
        TestSupport.waitUntil("the shipping panel", () -> shown(shipping, R.id.reBoxB));
        TestSupport.click(shipping, R.id.btnExperience);
        assertEquals(booked.get("orderNumber").getAsString(), TestSupport.waitForStarted(shipping, TrackingActivity.class).getStringExtra(Constant.ORDER_NUMBER));
        assertFalse(shown(shipping, R.id.isReceiving));
    }
}
