/*
 * Checks the main screen's double-back exit for a logged-in user. The first BACK press shows the
 * on_return hint, and a press more than two seconds later only hints again. A press right after
 * that one finishes the activity.
 */
package com.brinevik.box.account;

import android.view.KeyEvent;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.view.activity.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainBackKeyTest {

    @Test
    public void backOnceHintsAndTwiceWithinTwoSecondsLeaves() throws Exception {
        TestSupport.newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String hint = main.getString(R.string.on_return);
        // The same ACTION_DOWN event is dispatched every time, so only the wall-clock gap between
        // presses differs.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        // the window is timed by the wall clock: a second press after more than two seconds only hints again
        Thread.sleep(2100);
        ShadowToast.reset();
        main.dispatchKeyEvent(back);
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press comes immediately after the previous one, well inside the two-second window,
        // so the screen finishes.
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
