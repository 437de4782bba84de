/*
 * Hosts LikeFragment2 in a plain FragmentActivity and drives it with synthetic touches. setUp
 * registers and logs in a user, saves one colour answer, adds the fragment synchronously, and
 * waits until iconDown is shown. A tap on the picture starts NewImageTestActivity, and iconDown
 * opens a list whose rows start ImageTestActivity3 for their group. An upward swipe opens the
 * LikeDialog, a downward swipe in its list closes it, and stopping the activity closes it too.
 * swipe() builds each gesture as down, optional move, and up events.
 */
package com.brinevik.box.like;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.LikeDialog;
import com.brinevik.box.view.activity.home.ImageTestActivity3;
import com.brinevik.box.view.activity.home.NewImageTestActivity;
import com.brinevik.box.view.fragment.LikeFragment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LikeFragment2 is used by no tab: it is hosted here in a plain support activity. */
@RunWith(RobolectricTestRunner.class)
public class LikeFragment2Test {
    /**
     * Kept so that the second test can pause and stop the activity.
     */
    private ActivityController<FragmentActivity> mController;
    private FragmentActivity mActivity;

    @Before
    public void setUp() throws Exception {
        String token = TestSupport.register(TestSupport.newPhone(), "secret1");
        TestSupport.logIn(token);
        LikeSupport.answer(token, "colors", "黑色");
        mController = Robolectric.buildActivity(FragmentActivity.class).setup();
        mActivity = mController.get();
        // commitNow attaches the fragment's views at once, so the wait below can find iconDown.
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LikeFragment2()).commitNow();
        TestSupport.waitUntil("profile loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mActivity.findViewById(R.id.iconDown).isShown();
            }
        });
    }

    @Test
    public void pictureTapOpensTheTestAndTheListRowsOpenTheirGroup() throws Exception {
        View picture = mActivity.findViewById(R.id.ivAll);
        // Equal y values make swipe send a tap.
        swipe(picture, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(TestSupport.waitForStarted(mActivity, NewImageTestActivity.class).hasExtra(Constant.IS_LIKE));

        TestSupport.click(mActivity, R.id.iconDown);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView list = (RecyclerView) dialog.findViewById(R.id.listInfo);
        // The row shows 25% only once the saved colour answer has been counted.
        LikeSupport.waitForRow(list, "风格偏好", "25%");
        assertEquals(4, list.getAdapter().getItemCount());
        LikeSupport.row(list, "风格偏好").performClick();
        Intent group = TestSupport.waitForStarted(mActivity, ImageTestActivity3.class);
        // The style row opens the questionnaire with POSITION 1 and IS_LIKE set to 1.
        assertEquals(1, group.getIntExtra("POSITION", -9));
        assertEquals(1, group.getIntExtra(Constant.IS_LIKE, 0));
    }

    @Test
    public void swipingUpOpensTheListAndSwipingDownOrLeavingClosesIt() throws Exception {
        // Moving from 300 to 200 is an upward move of 100 px, which opens the dialog.
        swipe(mActivity.findViewById(R.id.ivAll), 300, 200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LikeDialog && dialog.isShowing());
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.listInfo);
        // A 50 px downward move near the list's bottom edge closes the dialog without starting any
        // screen.
        swipe(list, list.getHeight() - 60, list.getHeight() - 10);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // A short upward move is no swipe; the arrow's list closes when the screen stops.
        swipe(mActivity.findViewById(R.id.ivAll), 300, 280);
        // No new dialog was shown, so the latest one is still the closed one.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        TestSupport.click(mActivity, R.id.iconDown);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        mController.pause().stop();
        // Stopping the activity closes a list that iconDown opened.
        assertFalse(second.isShowing());
    }

    /** A finger pressed at y1 and lifted at y2 within 40 ms (a tap when equal). */
    private static void swipe(View view, float y1, float y2) {
        // Every event shares down time t; the events come at t, t+20 and t+40, with the move at
        // the midpoint, e.g. 300 to 200 moves at 250.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
        if (y1 != y2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, (y1 + y2) / 2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y2, 0));
    }
}
