/*
 * Tests ImageTestActivity with a freshly registered and logged-in user for each test, with answers
 * seeded on the server through LikeSupport.answer. The first test answers all nine cards and walks
 * the questionnaire pages until RecentPhotoActivity opens, then reads back the saved occasion
 * answer. The other two start with mImageTestCompleted set, so only the questionnaire shows. They
 * check the required-field toast, the first-page guard on ivPrey, and going back one page and
 * forward again.
 */
package com.brinevik.box.like;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.view.activity.home.ImageTestActivity;
import com.brinevik.box.view.activity.home.RecentPhotoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageTestActivityTest {
    /**
     * Set in setUp and used by each test for server calls as the same user.
     */
    private String mToken;

    @Before
    public void setUp() throws Exception {
        mToken = TestSupport.register(TestSupport.newPhone(), "secret1");
        TestSupport.logIn(mToken);
    }

    @Test
    public void cardsThenQuestionnaireAreSavedThenRecentPhotosOpen() throws Exception {
        // Every question but "常穿场合" is answered already, so its page is the one to fill in.
        LikeSupport.answer(mToken, "height", "160", "weight", "50", "shape", "梨型", "birthday", "1990-01-01", "job", "学生",
                "top_size", "M", "bottom_size", "27", "colors", "黑色", "styles", "简约",
                "need_items", "上衣", "budget", "200元以内");
        final ImageTestActivity activity = Robolectric.buildActivity(ImageTestActivity.class).setup().get();
        final RecyclerView cards = (RecyclerView) activity.findViewById(R.id.styleTestList);
        TestSupport.waitUntil("9 cards", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.isShown() && cards.getAdapter().getItemCount() == 9;
            }
        });
        // The next arrow stays hidden while the cards are being answered.
        assertFalse(activity.findViewById(R.id.ivNext).isShown());
        for (int i = 0; i < 9; i++) {
            // Cards 0, 3 and 6 are disliked, the other six liked.
            TestSupport.click(activity, i % 3 == 0 ? R.id.btnNonLike : R.id.btnLike);
        }
        // With all nine answered the like button hides and the questionnaire takes over.
        assertFalse(activity.findViewById(R.id.btnLike).isShown());
        RecyclerView pages = (RecyclerView) activity.findViewById(R.id.userStyleList);
        String[] titles = {"身高体重（单选）", "体型（单选）", "出生日期（单选）", "常穿尺码（单选）", "喜欢的颜色（多选）",
                "常穿场合（多选）", "不想要的款式（多选）（选填）", "喜欢的风格（多选）", "本次想要的单品（多选）", "单品预算（单选）", "本次穿着场合（多选）（选填）"};
        // Index 5 is the one unanswered page: next is pressed once to get the missing-choice
        // toast, then an option is tapped and next is pressed again.
        for (int page = 0; page < titles.length; page++) {
            LikeSupport.waitForText(pages, titles[page]);
            if (page == 5) {
                TestSupport.click(activity, R.id.ivNext);
                TestSupport.waitForToast("常穿场合未填，请完成选择");
                LikeSupport.tap(pages, "休闲");
            }
            TestSupport.click(activity, R.id.ivNext);
        }
        TestSupport.waitForStarted(activity, RecentPhotoActivity.class);
        // ImageTestActivity finishes once it hands off to the recent-photo screen.
        assertTrue(activity.isFinishing());
        assertTrue(TestSupport.call("user/userInfo/get", null, mToken).getAsJsonObject("data").get("imageTestCompleted").getAsBoolean());
        // The key is URL-encoded because it is not ASCII; the occasion field is expected at index
        // 1 of that node's fields.
        JsonObject occasions = TestSupport.call("user/userStyle/get?keys=" + java.net.URLEncoder.encode("风格", "utf-8"), null, mToken).getAsJsonArray("data").get(0)
                .getAsJsonObject().getAsJsonObject("node").getAsJsonArray("fields").get(1).getAsJsonObject();
        // The tapped option is saved as a one-element answers array.
        assertEquals("[\"休闲\"]", occasions.getAsJsonObject("answer").get("answers").toString());
    }

    @Test
    public void afterTheCardsTheQuestionnaireAloneChecksItsPages() throws Exception {
        // With this extra true the cards are skipped and the questionnaire opens on its first
        // page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTestActivity.class).putExtra("mImageTestCompleted", true);
        ImageTestActivity activity = Robolectric.buildActivity(ImageTestActivity.class, intent).setup().get();
        LikeSupport.waitForText(activity.findViewById(R.id.userStyleList), "身高体重（单选）");
        assertFalse(activity.findViewById(R.id.styleTestList).isShown());
        assertFalse(activity.findViewById(R.id.btnLike).isShown());
        // No cards are loaded at all, not merely hidden.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.styleTestList)).getAdapter().getItemCount());
        TestSupport.click(activity, R.id.ivNext);
        TestSupport.waitForToast("身高未填，请完成选择");
        TestSupport.click(activity, R.id.ivPrey);
        // On the first page ivPrey only raises a toast, and the first page stays shown.
        TestSupport.waitForToast("已经是第一页了");
        assertTrue(TestSupport.shows(activity.findViewById(R.id.userStyleList), "身高体重（单选）"));
    }

    @Test
    public void afterGoingBackAGroupTheGroupsAfterItStillStartOnTheirFirstPage() throws Exception {
        LikeSupport.answer(mToken, "height", "160", "weight", "50", "shape", "梨型", "birthday", "1990-01-01", "job", "学生",
                "top_size", "M", "bottom_size", "27");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTestActivity.class).putExtra("mImageTestCompleted", true);
        ImageTestActivity activity = Robolectric.buildActivity(ImageTestActivity.class, intent).setup().get();
        View pages = activity.findViewById(R.id.userStyleList);
        // Clicking back on page index 2 returns to the body-shape page, after which forward goes
        // through birth date to the size and colour pages again.
        String[] shown = {"身高体重（单选）", "体型（单选）", "出生日期（单选）", "体型（单选）", "出生日期（单选）", "常穿尺码（单选）", "喜欢的颜色（多选）"};
        for (int page = 0; page < shown.length; page++) {
            LikeSupport.waitForText(pages, shown[page]);
            TestSupport.click(activity, page == 2 ? R.id.ivPrey : R.id.ivNext);
        }
    }
}
