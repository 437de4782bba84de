/*
 * Walks FeedbackActivity over an order the user has received, one item card at a time, and checks
 * what the backend then holds for each item. Helpers find the single visible card in orderList and
 * its third row's free-text box. Another helper taps a SeekBar at a share of its track with
 * synthetic touch events. The first test returns one item with a rating and a remark, goes back
 * and forward, keeps the rest, and checks the hand-off to ServiceFeedbackActivity. The second test
 * puts its own SeekBarAdapter on a card's rows and rebinds holders to check that each answer stays
 * on its own question.
 */
package com.brinevik.box.boxtab;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.adapter.SeekBarAdapter;
import com.brinevik.box.adapter.holder.SeekBarHolder;
import com.brinevik.box.bean.FeedbackItemBean;
import com.brinevik.box.bean.OrderFeedBackBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.FeedbackActivity;
import com.brinevik.box.view.activity.box.ServiceFeedbackActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** The one item card the list shows. */
    private static View card(FeedbackActivity activity) {
        // Returns the first VISIBLE child of orderList. It returns null while none is visible, as
        // before the order has loaded.
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.orderList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean showing(FeedbackActivity activity, String title) {
        View card = card(activity);
        return card != null && title.equals(((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The free-text row's box of the item card shown. */
    private static TextView remark(FeedbackActivity activity) {
        RecyclerView rows = (RecyclerView) card(activity).findViewById(R.id.seekbarList);
        // Row 2 holds the free-text question. getChildAt counts only attached rows, so the third
        // row must be laid out.
        return (TextView) rows.getChildAt(2).findViewById(R.id.edCommonInput);
    }

    /** A tap on the slider at the given share of its width, as a finger would. */
    static int slide(SeekBar bar, float share) {
        // x is placed on the track between the paddings. With width 200 and paddings of 10 and 10,
        // share 0.8 gives 10 + 0.8 × 180 = 154.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, at half the height. The progress read
        // after the up is what a tap there set.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        return bar.getProgress();
    }

    @Test
    public void eachItemIsKeptOrReturnedWithItsRatingsThenTheServiceIsRated() throws Exception {
        String token = TestSupport.newUser();
        // A received order (status 35), so the feedback screen has items to show.
        long orderId = BoxOrders.received(token).get("orderId").getAsLong();
        JsonArray items = BoxOrders.ok(TestSupport.call("order/detail/" + orderId, null, token)).getAsJsonObject().getAsJsonArray("itemList");
        // Titles in the order the detail lists them, used to tell which card is showing.
        final String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getAsJsonObject().get("title").getAsString();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        intent.putExtra(Constant.ORDER_ID, orderId);
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        TestSupport.waitUntil("the first item", () -> showing(feedback, titles[0]));

        // first item: return it, rate the fit and remark on it
        card(feedback).findViewById(R.id.rlReturnGoods).performClick();
        // Idles the main looper so that work posted by the click has run before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = (RecyclerView) card(feedback).findViewById(R.id.seekbarList);
        // Row 0 carries the fit slider; any progress above 0 shows the tap registered.
        int fit = slide((SeekBar) rows.getChildAt(0).findViewById(R.id.seekBar), 0.8f);
        assertTrue(fit > 0);
        remark(feedback).setText("颜色比图片深");
        card(feedback).findViewById(R.id.btNext).performClick();
        TestSupport.waitUntil("the second item", () -> showing(feedback, titles[1]));

        // back shows the first item again, its remark in its box; it is sent again as it stands
        TestSupport.click(feedback, R.id.commonFinish);
        TestSupport.waitUntil("the first item again", () -> showing(feedback, titles[0]));
        assertEquals("颜色比图片深", remark(feedback).getText().toString());
        card(feedback).findViewById(R.id.btNext).performClick();
        TestSupport.waitUntil("the second item", () -> showing(feedback, titles[1]));

        // the others are kept; the second gets a remark in its free-text row, which stays through 购买
        remark(feedback).setText("袖子太长");
        // rlBuy marks the item kept. The idle lets any rebind it posts run, and the remark must
        // survive that.
        card(feedback).findViewById(R.id.rlBuy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("袖子太长", remark(feedback).getText().toString());
        // From the second item on, only next is pressed. The backend must still record each of
        // these items as kept.
        for (int i = 1; i < titles.length; i++) {
            final int n = i;
            TestSupport.waitUntil("item " + n, () -> showing(feedback, titles[n]));
            card(feedback).findViewById(R.id.btNext).performClick();
        }

        Intent next = TestSupport.waitForStarted(feedback, ServiceFeedbackActivity.class);
        assertEquals(orderId, next.getLongExtra(Constant.ORDER_ID, 0));
        assertEquals(3, ((List<?>) next.getSerializableExtra(Constant.SERVICE_FEEDBACK)).size());
        JsonArray held = BoxOrders.ok(TestSupport.call("order/detail/" + orderId, null, token)).getAsJsonObject().getAsJsonArray("itemList");
        JsonObject first = held.get(0).getAsJsonObject();
        // choosed 2 is a return and 1 a keep, the same values BoxOrders sends.
        assertEquals(2, first.get("choosed").getAsInt());
        // The slider answer comes back as a string in answers[0] and must parse to the same
        // progress. Row 2's text is stored as answerRemark.
        assertEquals(fit, Float.parseFloat(first.getAsJsonArray("feedBack").get(0).getAsJsonObject().getAsJsonObject("answer").getAsJsonArray("answers").get(0).getAsString()), 0);
        assertEquals("颜色比图片深", first.getAsJsonArray("feedBack").get(2).getAsJsonObject().getAsJsonObject("answer").get("answerRemark").getAsString());
        assertEquals("袖子太长", held.get(1).getAsJsonObject().getAsJsonArray("feedBack").get(2).getAsJsonObject().getAsJsonObject("answer").get("answerRemark").getAsString());
        for (int i = 1; i < held.size(); i++) {
            assertEquals("item " + i, 1, held.get(i).getAsJsonObject().get("choosed").getAsInt());
        }
    }

    /** An item's rows as its card binds them, bound again by a refresh and on recycled holders. */
    @Test
    public void reboundRowsKeepOneAnswerEachOnTheirOwnQuestion() throws Exception {
        String token = TestSupport.newUser();
        long orderId = BoxOrders.received(token).get("orderId").getAsLong();
        // Gson's fromJson reads this lenient form, with single quotes and bare names. It yields
        // three questions: fit with three options and an empty stored answer, then note and more
        // with no options.
        List<OrderFeedBackBean.ItemListBean.FeedBackBean> questions = new Gson().fromJson("[{fieldId:'fit',name:'合身',"
                + "options:[{val:'小'},{val:'合适'},{val:'大'}],answer:{}},{fieldId:'note',name:'建议'},{fieldId:'more',name:'其他'}]",
                new TypeToken<List<OrderFeedBackBean.ItemListBean.FeedBackBean>>() {
                }.getType());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FeedbackActivity.class).putExtra(Constant.ORDER_ID, orderId)).setup().get();
        TestSupport.waitUntil("the first item", () -> card(feedback) != null);
        RecyclerView rows = (RecyclerView) card(feedback).findViewById(R.id.seekbarList);
        FeedbackItemBean sent = new FeedbackItemBean();
        // The adapter writes answers into both the question beans and sent, and sent is serialised
        // below.
        SeekBarAdapter adapter = new SeekBarAdapter(questions, feedback, sent);
        rows.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // A second bind pass over the same holders, as a refresh gives.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // a stored answer without its list reads as none
        int fit = slide((SeekBar) rows.getChildAt(0).findViewById(R.id.seekBar), 1f);
        SeekBarHolder note = (SeekBarHolder) rows.getChildViewHolder(rows.getChildAt(1));
        // The holder that showed note is bound to position 2, as a recycled holder would be.
        // Typing into it must reach more and leave note without an answer.
        adapter.bindViewHolder(note, 2);
        ((TextView) note.itemView.findViewById(R.id.edCommonInput)).setText("很好");
        assertNull(questions.get(1).getAnswer());
        assertEquals("很好", questions.get(2).getAnswer().getAnswerRemark());
        // sent holds one entry per question, in order. fit carries the slider value as a string,
        // note an empty remark, and more the typed text.
        assertEquals("[{\"fieldId\":\"fit\",\"answers\":[\"" + fit + "\"]},{\"fieldId\":\"note\",\"remark\":\"\"},{\"fieldId\":\"more\",\"remark\":\"很好\"}]",
                new Gson().toJsonTree(sent).getAsJsonObject().get("fields").toString());
        // Binding the same holder back to the slider question must show its slider again after it
        // served as a text row.
        adapter.bindViewHolder(note, 0);
        assertEquals(View.VISIBLE, note.itemView.findViewById(R.id.seekBar).getVisibility());
    }
}
