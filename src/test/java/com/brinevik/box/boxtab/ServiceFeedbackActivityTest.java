/*
 * Tests the service feedback screen that follows the item feedback. The first two tests load the
 * order's service questions from order/detail, answer them, and check where Next leads: to payment
 * when items are kept, or to the return screen when all are returned. They also check the answers
 * the backend stored. The third test binds SeekBarAdapter2 directly on hand-made questions and
 * rebinds holders at other positions, checking that each answer lands only on its own question and
 * in the FeedbackServiceBean that is sent.
 */
package com.brinevik.box.boxtab;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.adapter.SeekBarAdapter2;
import com.brinevik.box.adapter.holder.SeekBarHolder;
import com.brinevik.box.bean.FeedbackServiceBean;
import com.brinevik.box.bean.OrderFeedBackBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.OrderPayActivity;
import com.brinevik.box.view.activity.box.ReturnGoodsActivity;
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

import java.io.Serializable;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceFeedbackActivityTest {

    /** The screen as FeedbackActivity opens it after the last item, with the order's service questions. */
    private static ServiceFeedbackActivity open(String token, long orderId) throws Exception {
        // The detail JSON is mapped to OrderFeedBackBean so its service questions can travel in
        // the intent; the Serializable cast selects that putExtra overload.
        OrderFeedBackBean detail = new Gson().fromJson(BoxOrders.ok(TestSupport.call("order/detail/" + orderId, null, token)), OrderFeedBackBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceFeedbackActivity.class);
        intent.putExtra(Constant.SERVICE_FEEDBACK, (Serializable) detail.getSrvBack());
        intent.putExtra(Constant.ORDER_ID, orderId);
        return Robolectric.buildActivity(ServiceFeedbackActivity.class, intent).setup().get();
    }

    @Test
    public void theServiceRatingIsSentAndKeptItemsGoOnToPayment() throws Exception {
        String token = TestSupport.newUser();
        long orderId = BoxOrders.received(token).get("orderId").getAsLong();
        // Two of the four items are kept, so Next should lead to payment.
        BoxOrders.feedback(token, orderId, 1, 2, 1, 2);
        ServiceFeedbackActivity service = open(token, orderId);
        RecyclerView rows = (RecyclerView) service.findViewById(R.id.feedbackList);
        // slide moves the first row's seek bar to 60% and returns the value it picked; that value
        // must be above zero to count as a real answer.
        int match = FeedbackActivityTest.slide((SeekBar) rows.getChildAt(0).findViewById(R.id.seekBar), 0.6f);
        assertTrue(match > 0);
        ((TextView) rows.getChildAt(2).findViewById(R.id.edCommonInput)).setText("送货很快");
        TestSupport.click(service, R.id.btNext);

        assertEquals(orderId, TestSupport.waitForStarted(service, OrderPayActivity.class).getLongExtra(Constant.ORDER_ID, 0));
        JsonArray held = BoxOrders.ok(TestSupport.call("order/detail/" + orderId, null, token)).getAsJsonObject().getAsJsonArray("srvBack");
        // The backend keeps the slider value as a string in answers, and the typed text separately
        // as answerRemark.
        assertEquals(String.valueOf(match), held.get(0).getAsJsonObject().getAsJsonObject("answer").getAsJsonArray("answers").get(0).getAsString());
        assertEquals("送货很快", held.get(2).getAsJsonObject().getAsJsonObject("answer").get("answerRemark").getAsString());
        // confirmed: the kept items can now be paid for
        JsonObject pay = TestSupport.call("payment/pay?payType=ALIPAY&orderId=" + orderId, null, token);
        assertTrue(pay.toString(), pay.get("success").getAsBoolean());
    }

    @Test
    public void withEverythingReturnedItGoesToTheReturnScreen() throws Exception {
        String token = TestSupport.newUser();
        long orderId = BoxOrders.received(token).get("orderId").getAsLong();
        // Every item is returned, so there is nothing to pay.
        BoxOrders.feedback(token, orderId, 2, 2, 2, 2);
        ServiceFeedbackActivity service = open(token, orderId);
        TestSupport.click(service, R.id.btNext);
        assertEquals(orderId, TestSupport.waitForStarted(service, ReturnGoodsActivity.class).getLongExtra(Constant.ORDER_ID, 0));
    }

    /** The rows as the service screen binds them, bound again by a refresh and on recycled holders. */
    @Test
    public void reboundRowsKeepOneAnswerEachOnTheirOwnQuestion() throws Exception {
        // Three questions: a slider question with three options and an empty answer, and two text
        // questions with no answer object at all.
        ArrayList<OrderFeedBackBean.SrvBackBean> questions = new Gson().fromJson("[{fieldId:'speed',name:'送货速度',"
                + "options:[{val:'慢'},{val:'一般'},{val:'快'}],answer:{}},{fieldId:'note',name:'建议'},{fieldId:'more',name:'其他'}]",
                new TypeToken<ArrayList<OrderFeedBackBean.SrvBackBean>>() {
                }.getType());
        ServiceFeedbackActivity service = Robolectric.buildActivity(ServiceFeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ServiceFeedbackActivity.class).putExtra(Constant.SERVICE_FEEDBACK, questions)).setup().get();
        RecyclerView rows = (RecyclerView) service.findViewById(R.id.feedbackList);
        FeedbackServiceBean sent = new FeedbackServiceBean();
        // A fresh adapter with its own FeedbackServiceBean replaces the screen's, so whatever the
        // rows write can be read back from sent.
        SeekBarAdapter2 adapter = new SeekBarAdapter2(questions, service, sent);
        rows.setAdapter(adapter);
        // Idling lays out the rows; notifyDataSetChanged followed by a second idle binds them
        // again, as a refresh would.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // a stored answer without its list reads as none
        int speed = FeedbackActivityTest.slide((SeekBar) rows.getChildAt(0).findViewById(R.id.seekBar), 1f);
        SeekBarHolder first = (SeekBarHolder) rows.getChildViewHolder(rows.getChildAt(0));
        SeekBarHolder note = (SeekBarHolder) rows.getChildViewHolder(rows.getChildAt(1));
        // Binding holders onto other positions imitates recycling: the note holder is moved to the
        // third question before its text is set.
        adapter.bindViewHolder(first, 0);
        adapter.bindViewHolder(note, 2);
        ((TextView) note.itemView.findViewById(R.id.edCommonInput)).setText("很好");
        // Text typed after the rebind must reach only the third question; the first gets no
        // remark, and the second still has no answer object.
        assertNull(questions.get(0).getAnswer().getAnswerRemark());
        assertNull(questions.get(1).getAnswer());
        assertEquals("很好", questions.get(2).getAnswer().getAnswerRemark());
        // The sent fields keep one entry per question, in order: the slider value for speed, an
        // empty remark for note and the typed text for more.
        assertEquals("[{\"fieldId\":\"speed\",\"answers\":[\"" + speed + "\"]},{\"fieldId\":\"note\",\"remark\":\"\"},{\"fieldId\":\"more\",\"remark\":\"很好\"}]",
                new Gson().toJsonTree(sent).getAsJsonObject().get("fields").toString());
        // Binding the text row's holder to the slider question must make the seek bar and the
        // subtitle visible again.
        adapter.bindViewHolder(note, 0);
        assertEquals(View.VISIBLE, note.itemView.findViewById(R.id.seekBar).getVisibility());
        assertEquals(View.VISIBLE, note.itemView.findViewById(R.id.subTitle).getVisibility());
    }
}
