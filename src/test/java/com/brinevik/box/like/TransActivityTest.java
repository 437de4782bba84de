/*
 * Opens the transition screen with no login step and checks that it shows its address list and
 * title. It also checks that it stays open and starts no other screen.
 */
package com.brinevik.box.like;

import com.brinevik.box.R;
import com.brinevik.box.view.TransActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransActivityTest {

    @Test
    public void opensOnItsLayout() {
        TransActivity activity = Robolectric.buildActivity(TransActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.addressList).isShown());
        assertTrue(activity.findViewById(R.id.commonTitle).isShown());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
