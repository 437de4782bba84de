/*
 * Robolectric test that builds MainActivity and walks its four tabs. For each tab it checks that
 * the tab spec exists, that the shared title shows that tab's name, and that the fragment stored
 * under the same tag is of the expected class and visible.
 */
package com.brinevik.box;

import android.support.v4.app.Fragment;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.fragment.BoxFragment;
import com.brinevik.box.view.fragment.HomeFragment;
import com.brinevik.box.view.fragment.LikeFragment;
import com.brinevik.box.view.fragment.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsFourTabsAndSwitchingChangesTheTitle() {
        // Called before the activity is built, so the state it sets is in place when MainActivity
        // starts.
        TestSupport.logIn("not-a-session");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = (TabHost) activity.findViewById(R.id.fragmentTabHost);
        TextView title = (TextView) activity.findViewById(R.id.commonTitle);
        String[] titles = {activity.getString(R.string.home), activity.getString(R.string.box),
                activity.getString(R.string.like), activity.getString(R.string.me)};
        Class<?>[] fragments = {HomeFragment.class, BoxFragment.class, LikeFragment.class, MeFragment.class};
        assertEquals(titles[0], title.getText().toString());
        // Walks down from the last tab so every setCurrentTab is a real change, including the
        // final return to tab 0, which was already shown at start.
        for (int i = 3; i >= 0; i--) {
            // Robolectric's TabHost keeps the tabs itself (no indicator views), so the tab is chosen as a tap would.
            assertNotNull(shadowOf(tabs).getSpecByTag(titles[i]));
            tabs.setCurrentTab(i);
            // Tab switches commit fragment transactions that run later; executing them now lets
            // the lookup find the new fragment.
            activity.getSupportFragmentManager().executePendingTransactions();
            assertEquals(titles[i], title.getText().toString());
            // Fragments are tagged with the tab titles, so the title string finds the tab's
            // fragment.
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(titles[i]);
            assertTrue(fragments[i].isInstance(shown));
            assertTrue(shown.isVisible());
        }
    }
}
