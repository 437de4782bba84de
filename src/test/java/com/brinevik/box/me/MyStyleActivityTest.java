/*
 * One test of MyStyleActivity. It saves two style answers through the fixture, then checks the
 * gender text and the per-group progress counters. Next it changes the gender twice through a
 * picker and waits for the server to report each value. Last, it opens a group's questions and
 * checks the extras passed to ImageTestActivity3.
 */
package com.brinevik.box.me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.home.ImageTestActivity3;
import com.brinevik.box.view.activity.me.MyStyleActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyStyleActivityTest {

    @Test
    public void genderShownAndChangedProgressPerGroupAndAGroupOpensItsQuestions() throws Exception {
        String token = TestSupport.newUser();
        // Gson's JsonParser reads this lenient text with unquoted keys and single quotes. The
        // height and shape answers are what bring the first group to 2/3.
        JsonArray answer = JsonParser.parseString("[{fieldId:'height',answer:{answers:['165']}},{fieldId:'shape',answer:{answers:['梨型']}}]").getAsJsonArray();
        MeFixtures.data("user/userStyle/save", answer, token);
        final MyStyleActivity activity = Robolectric.buildActivity(MyStyleActivity.class).setup().get();
        final TextView sex = (TextView) activity.findViewById(R.id.tvMySex);
        final RecyclerView groups = (RecyclerView) activity.findViewById(R.id.infoList);
        // Four group rows are expected. The first counts the two saved answers out of three, and
        // the third counts none of four.
        TestSupport.waitUntil("groups", () -> groups.isShown() && groups.getChildCount() == 4);
        TestSupport.waitUntil("gender", () -> "女".equals(sex.getText().toString()));
        assertEquals("2/3", ((TextView) groups.getChildAt(0).findViewById(R.id.number)).getText().toString());
        assertEquals("0/4", ((TextView) groups.getChildAt(2).findViewById(R.id.number)).getText().toString());

        TestSupport.click(activity, R.id.rlMySex);
        // MeFixtures.pick(0) chooses the first entry. The label changes at once, and the server
        // then reports gender 1. The second entry gives 2.
        MeFixtures.pick(0);
        assertEquals("男", sex.getText().toString());
        TestSupport.waitUntil("saved", () -> TestSupport.call("user/userInfo/get", null, token)
                .getAsJsonObject("data").get("gender").getAsInt() == 1);
        TestSupport.click(activity, R.id.rlMySex);
        MeFixtures.pick(1);
        TestSupport.waitUntil("saved", () -> TestSupport.call("user/userInfo/get", null, token)
                .getAsJsonObject("data").get("gender").getAsInt() == 2);

        // Opening the third row (child index 2) starts the questions with POSITION 1, one below
        // the row index, which matches the note below. Defaults of 0 make missing extras fail.
        groups.getChildAt(2).findViewById(R.id.tvInfo).performClick();
        Intent questions = TestSupport.waitForStarted(activity, ImageTestActivity3.class);
        // ImageTestActivity3 steps one group on as it loads
        assertEquals(1, questions.getIntExtra("POSITION", 0));
        assertEquals(1, questions.getIntExtra(Constant.IS_LIKE, 0));
    }
}
