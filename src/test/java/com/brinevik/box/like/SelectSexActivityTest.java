/*
 * Checks that the gender screen has no close button and ignores the back key, so choosing a gender
 * is the only way to leave it. It also checks through the API that the choice is saved to the
 * user's profile.
 */
package com.brinevik.box.like;

import android.view.KeyEvent;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.view.activity.home.SelectSexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SelectSexActivityTest {

    @Test
    public void choosingAGenderSavesItAndIsTheOnlyWayOut() throws Exception {
        String token = TestSupport.register(TestSupport.newPhone(), "secret1");
        TestSupport.logIn(token);
        final SelectSexActivity activity = Robolectric.buildActivity(SelectSexActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.commonFinish).isShown());
        // The back key goes straight to onKeyDown; the screen staying open shows the key is
        // swallowed.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        TestSupport.click(activity, R.id.btnWoman);
        // Saving does not finish at once, so the test polls until the screen finishes instead of
        // asserting right after the click.
        TestSupport.waitUntil("saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The woman button is expected to store gender 2 in the profile that the API returns.
        assertEquals(2, TestSupport.call("user/userInfo/get", null, token).getAsJsonObject("data").get("gender").getAsInt());
    }
}
