/*
 * Checks the match-frequency screen. Saving is refused until both a next date and a batch are
 * chosen, and the chosen values are saved to the server. A new screen loads them back, and a date
 * picker writes to the screen it was opened from. The pickers are driven through MeFixtures.pick,
 * which sets the wheels of the latest dialog and then confirms it.
 */
package com.brinevik.box.me;

import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.view.activity.me.CollocationFrequencyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CollocationFrequencyActivityTest {

    @Test
    public void nextDateAndHowOftenAreCheckedSavedAndLoaded() throws Exception {
        String token = TestSupport.newUser();
        final CollocationFrequencyActivity first = Robolectric.buildActivity(CollocationFrequencyActivity.class).setup().get();
        final TextView time = (TextView) first.findViewById(R.id.tvTime);
        final TextView batch = (TextView) first.findViewById(R.id.tvBatch);
        // The screen loads its state after setup, so the test waits until the date field shows
        // before reading the placeholder texts.
        TestSupport.waitUntil("loaded", time::isShown);
        assertEquals(first.getString(R.string.choose_the_next_match_time), time.getText().toString());
        assertEquals(first.getString(R.string.choose_the_collocation_batch), batch.getText().toString());
        TestSupport.click(first, R.id.saveBtn);
        // The date is checked before the batch: with neither chosen, the toast asks for the date.
        TestSupport.waitForToast(first.getString(R.string.please_choose_the_next_match_time));

        Calendar next = Calendar.getInstance();
        // A date 40 days from today; this one Calendar gives both the wheel values and the
        // expected text.
        next.add(Calendar.DAY_OF_MONTH, 40);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());
        TestSupport.click(first, R.id.chooseTime);
        // Calendar.MONTH is zero-based, and the month wheel is given that value unchanged, so
        // January goes in as 0.
        MeFixtures.pick(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        assertEquals(first.getString(R.string.next_delivery_date, day), time.getText().toString());
        TestSupport.click(first, R.id.saveBtn);
        // With only the date chosen, the save now stops at the batch.
        TestSupport.waitForToast(first.getString(R.string.please_choose_the_collocation_batch));
        TestSupport.click(first, R.id.chooseBatch);
        // Index 2 on the batch wheel is expected to show as "3个月1次".
        MeFixtures.pick(2);
        assertEquals(first.getString(R.string.collocation_batch, "3个月1次"), batch.getText().toString());
        TestSupport.click(first, R.id.saveBtn);
        TestSupport.waitForToast("保存成功");
        JsonObject saved = MeFixtures.data("user/userMatchFrequency/get", null, token);
        assertEquals(day, saved.get("nextMatchTime").getAsString());
        // That batch is stored as delayMonth 3, next to the date in yyyy-MM-dd form.
        assertEquals(3, saved.get("delayMonth").getAsInt());

        // A new screen has to load the saved values from the server.
        final CollocationFrequencyActivity again = Robolectric.buildActivity(CollocationFrequencyActivity.class).setup().get();
        final TextView shown = (TextView) again.findViewById(R.id.tvTime);
        // The values arrive after setup, so the test waits on the date text and reads the batch
        // only once the date has appeared.
        TestSupport.waitUntil("loaded", () -> shown.getText().toString().equals(again.getString(R.string.next_delivery_date, day)));
        assertEquals(again.getString(R.string.collocation_batch, "3个月1次"), ((TextView) again.findViewById(R.id.tvBatch)).getText().toString());
    }

    /** The date picker answers the screen it was opened on, though another screen built one since. */
    @Test
    public void aPickerAnswersItsOwnScreen() throws Exception {
        // A logged-in user is needed before the screen can load.
        TestSupport.newUser();
        CollocationFrequencyActivity first = Robolectric.buildActivity(CollocationFrequencyActivity.class).setup().get();
        TestSupport.waitUntil("loaded", first.findViewById(R.id.tvTime)::isShown);
        // This second screen is built and never used again.
        Robolectric.buildActivity(CollocationFrequencyActivity.class).setup();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 40);
        TestSupport.click(first, R.id.chooseTime);
        MeFixtures.pick(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        assertEquals(first.getString(R.string.next_delivery_date, new SimpleDateFormat("yyyy-MM-dd").format(next.getTime())),
                ((TextView) first.findViewById(R.id.tvTime)).getText().toString());
        // Confirming also closed the picker dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
