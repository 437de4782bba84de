/*
 * Drives the two confirmation screens shown after a booking or a finished test and checks where
 * each of their buttons leads. Each screen is built with Robolectric after a log-in and a button
 * is clicked. The test then reads the intent the screen started through TestSupport.waitForStarted
 * and checks that the screen itself is finishing.
 */
package com.brinevik.box.home;

import android.content.Intent;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.BookSuccessfullyActivity;
import com.brinevik.box.view.activity.like.CompleteActivity;
import com.brinevik.box.view.activity.home.ImageTestActivity3;
import com.brinevik.box.view.activity.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationTest {

    @Test
    public void bookedScreenGoesToTheBoxTabOrBackToTheRecords() throws Exception {
        // The log-in string is not a session; the assertions below depend only on the intents the
        // buttons start and on the screens finishing.
        TestSupport.logIn("not-a-session");
        BookSuccessfullyActivity booked = Robolectric.buildActivity(BookSuccessfullyActivity.class).setup().get();
        TestSupport.click(booked, R.id.btnHome);
        // Tab 1 is expected, and the default of 0 given to getIntExtra means a missing extra fails
        // the check rather than passing.
        assertEquals(1, TestSupport.waitForStarted(booked, MainActivity.class).getIntExtra(Constant.CURRENT_TAB_POSITION, 0));
        assertTrue(booked.isFinishing());

        // A new screen is built because the first one is already finishing after its click.
        booked = Robolectric.buildActivity(BookSuccessfullyActivity.class).setup().get();
        TestSupport.click(booked, R.id.records);
        // IS_LIKE must be 1; a missing extra would read as the default 0 and fail.
        assertEquals(1, TestSupport.waitForStarted(booked, ImageTestActivity3.class).getIntExtra(Constant.IS_LIKE, 0));
        assertTrue(booked.isFinishing());
    }

    @Test
    public void completeScreenSaysWhatWasDoneAndReturnsToItsTab() throws Exception {
        TestSupport.logIn("not-a-session");
        CompleteActivity done = Robolectric.buildActivity(CompleteActivity.class,
                new Intent().putExtra(Constant.PRESELECTION, 1)).setup().get();
        // The decor view is searched because the texts may sit anywhere in the layout, not in one
        // known view.
        assertTrue(TestSupport.shows(done.getWindow().getDecorView(), "感谢您的参与"));
        assertTrue(TestSupport.shows(done.getWindow().getDecorView(), "返回首页"));
        TestSupport.click(done, R.id.btnExperience);
        // The default here is -1, so a missing extra cannot pass as tab 0.
        assertEquals(0, TestSupport.waitForStarted(done, MainActivity.class).getIntExtra(Constant.CURRENT_TAB_POSITION, -1));
        assertTrue(done.isFinishing());

        // The STYLE_TEST1 extra, given instead of PRESELECTION, switches the screen to its
        // style-test wording, and the same button then leads to tab 1.
        done = Robolectric.buildActivity(CompleteActivity.class, new Intent().putExtra("STYLE_TEST1", 1)).setup().get();
        assertTrue(TestSupport.shows(done.getWindow().getDecorView(), "恭喜你完成风格测试"));
        TestSupport.click(done, R.id.btnExperience);
        assertEquals(1, TestSupport.waitForStarted(done, MainActivity.class).getIntExtra(Constant.CURRENT_TAB_POSITION, -1));
    }
}
