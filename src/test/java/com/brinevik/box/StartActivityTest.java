/*
 * Robolectric test of the splash screen's routing. The helper builds StartActivity, checks that it
 * shows the app name and has started nothing, advances the paused main looper by one second and
 * returns the intent it then started. The test runs it twice, first without and then with a stored
 * login flag.
 */
package com.brinevik.box;

import android.content.Intent;
import android.os.Looper;

import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.home.StartActivity;
import com.brinevik.box.view.activity.me.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Intent startAndWaitOneSecond(StartActivity[] holder) {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Handed back through the array so the caller can reach the built activity as well.
        holder[0] = activity;
        assertTrue(TestSupport.shows(activity.getWindow().getDecorView(), activity.getString(R.string.app_name)));
        assertNull("routes only after its one-second delay", shadowOf(activity).getNextStartedActivity());
        // Runs every main-looper task due within 1000 ms, including the delayed routing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void routesToLoginOrMainByTheStoredLoginFlag() {
        StartActivity[] activity = new StartActivity[1];
        Intent next = startAndWaitOneSecond(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Preferences persist across both runs within one test, so the second StartActivity sees
        // these values.
        SPUtil.put(RuntimeEnvironment.getApplication(), Constant.IS_LOGIN, true);
        SPUtil.put(RuntimeEnvironment.getApplication(), "TOKEN", "stored-token");
        // Cleared first so the last assertion proves StartActivity copied the stored token into
        // Constant.ACCESS_TOKEN.
        Constant.ACCESS_TOKEN = "";
        next = startAndWaitOneSecond(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("stored-token", Constant.ACCESS_TOKEN);
    }
}
