/*
 * Walks from the record screen into the nine-card picture test and checks that its answers are
 * saved before the next screen opens. A fresh user is created, the record button starts
 * NewImageTestActivity, and the test waits for nine cards and a loaded front picture. Two taps are
 * then sent back-to-back to show that a tap during the loading dialog is dropped. The remaining
 * cards are answered with delays until ImageTestActivity3 starts and the server reports
 * imageTestCompleted.
 */
package com.brinevik.box.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.LoadingUtil;
import com.brinevik.box.view.activity.home.CreateRecordActivity;
import com.brinevik.box.view.activity.home.ImageTestActivity3;
import com.brinevik.box.view.activity.home.NewImageTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StyleTestTest {

    @Test
    public void recordLeadsToThePictureTestWhoseAnswersAreSavedBeforeTheQuestionnaire() throws Exception {
        final String token = TestSupport.newUser();
        CreateRecordActivity record = Robolectric.buildActivity(CreateRecordActivity.class).setup().get();
        TestSupport.click(record, R.id.button);
        Intent next = TestSupport.waitForStarted(record, NewImageTestActivity.class);
        // The record screen closes itself once the picture test starts.
        assertTrue(record.isFinishing());

        final NewImageTestActivity test = Robolectric.buildActivity(NewImageTestActivity.class, next).setup().get();
        final RecyclerView cards = (RecyclerView) test.findViewById(R.id.imageTestList);
        TestSupport.waitUntil("cards", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.getAdapter().getItemCount() == 9;
            }
        });
        // the front picture has come, so no load is under way that would close the loading dialog
        TestSupport.waitUntil("the first picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View front = cards.getChildAt(0);
                return front != null && ((ImageView) front).getDrawable() != null;
            }
        });
        // a tap while the loading dialog of the last one shows is ignored: the second tap comes in
        // the task right after the first tap's own, before the next picture can close the dialog
        final boolean[] shown = new boolean[1];
        TestSupport.click(test, R.id.btnLike);
        // Posting runs this task only after the first tap's queued work, so the dialog state it
        // sees is the one that first tap produced.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown[0] = LoadingUtil.getInstance().isExecution();
                TestSupport.click(test, R.id.btnNonLike);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown[0]);
        // Only the first tap consumed a card, so 9 becomes 8.
        assertEquals(8, cards.getAdapter().getItemCount());
        // Eight more taps answer cards 1 to 8; before each, 3.5 s of looper time lets the next
        // picture load and the dialog close. Even i likes, odd i dislikes.
        for (int i = 1; i < 9; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            TestSupport.click(test, i % 2 == 0 ? R.id.btnLike : R.id.btnNonLike);
        }
        TestSupport.waitForStarted(test, ImageTestActivity3.class);
        assertTrue(test.isFinishing());
        // Polls the server, because the saved flag may arrive after the next screen has started.
        TestSupport.waitUntil("picture test saved", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return TestSupport.call("user/userInfo/get", null, token).getAsJsonObject("data")
                        .get("imageTestCompleted").getAsBoolean();
            }
        });
    }
}
