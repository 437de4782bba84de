/*
 * Checks the Home tab of MainActivity: which screen its start button opens and which panels it
 * shows as the user's record, tests and order change. Server state is changed directly through
 * TestSupport.call, Shop and BoxOrders. comeBack then cycles the activity so that the tab fetches
 * the user and the order again. waitShown and tapLeadsTo poll until the views catch up. Each test
 * keeps one MainActivity for all of its steps, so the steps follow the user's progress in order.
 */
package com.brinevik.box.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.boxtab.BoxOrders;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.HomeDialog;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.view.activity.box.CollocationActivity;
import com.brinevik.box.view.activity.home.CreateRecordActivity;
import com.brinevik.box.view.activity.home.ImageTestActivity3;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.home.NewImageTestActivity;
import com.brinevik.box.view.activity.home.PreselectionActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Polls until the view exists and its isShown matches; isShown is true only when the view and
     * all of its ancestors are visible and attached.
     */
    private static void waitShown(final MainActivity main, final int id, final boolean shown) throws Exception {
        TestSupport.waitUntil("home view shown=" + shown, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = main.findViewById(id);
                // The view can be null before the tab's layout is in place, and that counts as not
                // ready rather than as hidden.
                return v != null && v.isShown() == shown;
            }
        });
    }

    /** Leaves the app and comes back: the Home tab asks for the user and the order again. */
    private static void comeBack(ActivityController<MainActivity> c) {
        // Runs the full pause-to-resume cycle that leaving the app and returning would run, which
        // is what makes the tab load its data again.
        c.pause().stop().restart().start().resume();
    }

    /** Taps 开始定制 until it opens the screen, i.e. until the answers asked for on coming back are in. */
    private static void tapLeadsTo(final MainActivity main, final Class<?> screen) throws Exception {
        TestSupport.waitUntil(screen.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll clicks again because a click made before the refreshed answers arrive
                // may open an earlier screen.
                TestSupport.click(main, R.id.btnHome);
                Intent next;
                Intent last = null;
                // Drains every intent started since the last poll and keeps the last one that
                // names a component. A screen started by an earlier stale click therefore cannot
                // make the check pass, and intents without a component are skipped.
                while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null) {
                        last = next;
                    }
                }
                return last != null && last.getComponent().getClassName().equals(screen.getName());
            }
        });
    }

    @Test
    public void upwardFlingOpensTheIntroAndTheButtonRoutesByRecordTestAndOrder() throws Exception {
        String token = TestSupport.newUser();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        waitShown(main, R.id.btnHome, true);

        View page = main.findViewById(R.id.rlHome);
        long t = SystemClock.uptimeMillis();
        // A down at y 900, a move to 750 and an up at 600 within 40 ms make a 300-pixel upward
        // fling on the home page.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 900, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 750, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 600, 0));
        // The fling must open a HomeDialog that is still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HomeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // no order yet and nothing answered: the personal record
        tapLeadsTo(main, CreateRecordActivity.class);

        // once the record is under way (the style test stores its flag), the picture test comes first
        SPUtil.put(main, Constant.USER_ID, false);
        // One click is enough here, unlike in tapLeadsTo, because the flag was written to local
        // preferences rather than fetched from the server.
        TestSupport.click(main, R.id.btnHome);
        // The picture test opened from here carries IS_LIKE 1.
        assertEquals(1, TestSupport.waitForStarted(main, NewImageTestActivity.class).getIntExtra(Constant.IS_LIKE, 0));

        // picture test saved: the questionnaire
        JsonObject answer = new JsonObject();
        // Nine answers of "1" make up the saved picture test; the body is a one-element array of
        // {answer:{answers:[...]}}.
        answer.add("answers", new com.google.gson.Gson().toJsonTree(java.util.Collections.nCopies(9, "1")));
        JsonObject test = new JsonObject();
        test.add("answer", answer);
        com.google.gson.JsonArray body = new com.google.gson.JsonArray();
        body.add(test);
        // The save must report success before the tab is refreshed, or the next step would see the
        // old state.
        assertTrue(TestSupport.call("user/imageTest/save", body, token).get("success").getAsBoolean());
        comeBack(c);
        tapLeadsTo(main, ImageTestActivity3.class);

        // an order that still needs its styling answers: the styling questions
        TestSupport.call("order/createReq", "", token);
        comeBack(c);
        tapLeadsTo(main, CollocationActivity.class);
    }

    @Test
    public void panelsFollowTheOrderAndThePreselectionOpens() throws Exception {
        String token = TestSupport.newUser();
        JsonObject order = Shop.booked(token);
        // Shop.booked returns the order object, and its status 40 is the booked state the panels
        // below depend on.
        assertEquals(40, order.get("orderStatus").getAsInt());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // booked: the box panels instead of the button
        waitShown(main, R.id.ivHomeD, true);
        // Once the order is booked, panels D and E replace both the start button and panel C.
        assertTrue(main.findViewById(R.id.ivHomeE).isShown());
        assertFalse(main.findViewById(R.id.btnHome).isShown());
        assertFalse(main.findViewById(R.id.ivHomeC).isShown());

        // chosen by the staff, then offered for preselection
        TestSupport.advance(order.get("orderNumber").getAsString());
        TestSupport.advance(order.get("orderNumber").getAsString());
        comeBack(c);
        waitShown(main, R.id.ivHomeC, true);
        assertTrue(main.findViewById(R.id.ivHomeA).isShown());
        assertFalse(main.findViewById(R.id.ivHomeD).isShown());
        TestSupport.click(main, R.id.ivHomeC);
        Intent pre = TestSupport.waitForStarted(main, PreselectionActivity.class);
        // The preselection screen gets the order's id as a long in ORDER_ID, read from the same
        // order object.
        assertEquals(order.get("orderId").getAsLong(), pre.getLongExtra(Constant.ORDER_ID, 0));

        // shipped, delivered, received, everything returned: the order ends, and back on the same
        // screen the tab offers 开始定制 again
        String number = order.get("orderNumber").getAsString();
        // Two more advances cover shipped and delivered, and then receipt is marked with the
        // user's token and the return is recorded through BoxOrders.
        TestSupport.advance(number);
        TestSupport.advance(number);
        TestSupport.call("order/" + number + "/setOrderStatusToReceived", "", token);
        BoxOrders.returned(token, order.get("orderId").getAsLong());
        comeBack(c);
        // With the order ended, the start button and ivHome come back and the order panels are
        // hidden again.
        waitShown(main, R.id.btnHome, true);
        assertTrue(main.findViewById(R.id.ivHome).isShown());
        assertFalse(main.findViewById(R.id.ivHomeA).isShown());
        assertFalse(main.findViewById(R.id.ivHomeC).isShown());
    }
}
