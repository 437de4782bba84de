package com.brinevik.box.boxtab;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.bean.OrderFeedBackBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.OrderPayActivity;
import com.brinevik.box.view.activity.box.ReturnGoodsActivity;
import com.brinevik.box.view.activity.box.ServiceFeedbackActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceFeedbackActivityTest {

    /** The screen as FeedbackActivity opens it after the last item, with the order's service questions. */
    private static ServiceFeedbackActivity open(String token, long orderId) throws Exception {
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
        BoxOrders.feedback(token, orderId, 1, 2, 1, 2);
        ServiceFeedbackActivity service = open(token, orderId);
        RecyclerView rows = (RecyclerView) service.findViewById(R.id.feedbackList);
        int match = FeedbackActivityTest.slide((SeekBar) rows.getChildAt(0).findViewById(R.id.seekBar), 0.6f);
        assertTrue(match > 0);
        ((TextView) rows.getChildAt(2).findViewById(R.id.edCommonInput)).setText("送货很快");
        TestSupport.click(service, R.id.btNext);

        assertEquals(orderId, TestSupport.waitForStarted(service, OrderPayActivity.class).getLongExtra(Constant.ORDER_ID, 0));
        JsonArray held = BoxOrders.ok(TestSupport.call("order/detail/" + orderId, null, token)).getAsJsonObject().getAsJsonArray("srvBack");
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
        BoxOrders.feedback(token, orderId, 2, 2, 2, 2);
        ServiceFeedbackActivity service = open(token, orderId);
        TestSupport.click(service, R.id.btNext);
        assertEquals(orderId, TestSupport.waitForStarted(service, ReturnGoodsActivity.class).getLongExtra(Constant.ORDER_ID, 0));
    }
}
