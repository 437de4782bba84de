/*
 * Opens MainActivity on tab index 2 for a user with one body answer saved. It checks that the body
 * row shows 1 of 3 answered, that the group rows start ImageTestActivity3 and the style test
 * starts NewImageTestActivity with their extras, and that a stop and restart reloads the progress.
 */
package com.brinevik.box.like;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.home.ImageTestActivity3;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.home.NewImageTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LikeFragmentTest {

    @Test
    public void rowsShowEachGroupsProgressAndOpenTheTests() throws Exception {
        String token = TestSupport.register(TestSupport.newPhone(), "secret1");
        TestSupport.logIn(token);
        LikeSupport.answer(token, "shape", "梨型");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        ((TabHost) activity.findViewById(R.id.fragmentTabHost)).setCurrentTab(2);
        // Runs the tab's fragment transaction now so that listInfo exists.
        activity.getSupportFragmentManager().executePendingTransactions();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.listInfo);
        LikeSupport.waitForRow(list, "身材数据", "1");
        View body = LikeSupport.row(list, "身材数据");
        assertEquals("/ 3", ((TextView) body.findViewById(R.id.tvStatureNumber)).getText().toString());
        // One of three answers gives 100 / 3 in whole numbers, so 33.
        assertEquals(33, ((ProgressBar) body.findViewById(R.id.pbStatureNumber)).getProgress());
        assertEquals(4, list.getAdapter().getItemCount());

        // The second group's row opens the questionnaire at that group (index 0 is advanced to 1 on load).
        LikeSupport.row(list, "基本信息").performClick();
        Intent group = TestSupport.waitForStarted(activity, ImageTestActivity3.class);
        assertEquals(0, group.getIntExtra("POSITION", -9));
        assertEquals(1, group.getIntExtra(Constant.IS_LIKE, 0));

        TestSupport.click(activity, R.id.styleTest);
        // The style-test button starts NewImageTestActivity with IS_LIKE set to 0.
        assertEquals(0, TestSupport.waitForStarted(activity, NewImageTestActivity.class).getIntExtra(Constant.IS_LIKE, -1));

        // Coming back from a test reloads the progress.
        LikeSupport.answer(token, "height", "160");
        // The new answer is saved before the restart, so resuming reloads and shows 2.
        controller.pause().stop().restart().start().resume();
        LikeSupport.waitForRow(list, "身材数据", "2");
    }
}
