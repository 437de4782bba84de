/*
 * Walks the booking flow from the styling questionnaire to the receiving-info screen. One helper
 * taps the nth shown view with a given id, idling the main looper before and after; another reads
 * the user's current order. The tests check the toasts for required answers and the answers
 * stored, the choice of an address through the address list, and which screen follows the booking.
 * That screen is the credit check, the membership page or the success screen, depending on whether
 * the user has passed the credit check and is a member.
 */
package com.brinevik.box.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.bean.AddressListBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.BookSuccessfullyActivity;
import com.brinevik.box.view.activity.box.CollocationActivity;
import com.brinevik.box.view.activity.box.ReceivingInfoActivity;
import com.brinevik.box.view.activity.me.CreditAuthenticationActivity;
import com.brinevik.box.view.activity.me.LikingBoxVipActivity2;
import com.brinevik.box.view.activity.me.MyAddressActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Idling first lets pending layout make the view shown, and idling after runs work the click
     * posted. The index picks among the repeated rows that Shop.shown finds with that id.
     */
    private static void tap(Activity screen, int id, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        Shop.shown(screen.getWindow().getDecorView(), id).get(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject nowOrder(String token) throws Exception {
        // Returns only the data object; callers read orderId and orderStatus from it.
        return TestSupport.call("order/getNowOrder", null, token).getAsJsonObject("data");
    }

    @Test
    public void stylingQuestionsAskRequiredAnswersSaveThemAndLeadToTheAddress() throws Exception {
        final String token = TestSupport.newUser();
        final CollocationActivity screen = Robolectric.buildActivity(CollocationActivity.class).setup().get();
        // Polls, idling the looper on every try, until the first question's five options are
        // shown.
        TestSupport.waitUntil("questions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idle();
                return Shop.shown(screen.getWindow().getDecorView(), R.id.chooseItem).size() == 5;
            }
        });
        // Next with nothing chosen must give the toast for the missing wanted item.
        TestSupport.click(screen, R.id.btNext);
        TestSupport.waitForToast("本次想要的单品未填，请完成选择");
        tap(screen, R.id.chooseItem, 1);
        ((TextView) Shop.shown(screen.getWindow().getDecorView(), R.id.edCommonInput).get(0)).setText("要保暖一点");
        TestSupport.click(screen, R.id.btNext);
        // The previous Next moved on to the budget question; clearing toasts here makes the wait
        // below match only the budget toast.
        ShadowToast.reset();
        TestSupport.click(screen, R.id.btNext);
        TestSupport.waitForToast("单品预算未填，请完成选择");
        tap(screen, R.id.layout1, 0);
        TestSupport.click(screen, R.id.btNext);
        // the last one is optional; its choice gets no remark, as its box stays empty
        tap(screen, R.id.chooseItem, 0);
        tap(screen, R.id.btNext, 0);
        // After the last answer the flow must open ReceivingInfoActivity and finish the
        // questionnaire.
        TestSupport.waitForStarted(screen, ReceivingInfoActivity.class);
        assertTrue(screen.isFinishing());
        final String[] styling = new String[1];
        // Answers are saved asynchronously, so the test polls the stored styling until it contains
        // the scene field and the JSON ends with that field's answer object.
        TestSupport.waitUntil("the last answer stored", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                styling[0] = TestSupport.call("user/userStyle/get?keys=" + URLEncoder.encode("搭配定制", "utf-8"), null, token)
                        .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("node").getAsJsonArray("fields").toString();
                return styling[0].contains("\"fieldId\":\"scene\"") && styling[0].endsWith("}}]");
            }
        });
        // The first answer must keep both the item 裤子 chosen at index 1 and the typed remark.
        assertTrue(styling[0], styling[0].contains("\"fieldId\":\"need_items\"") && styling[0].contains("\"answers\":[\"裤子\"],\"answerRemark\":\"要保暖一点\""));
        assertTrue(styling[0], styling[0].endsWith("\"answer\":{\"answers\":[\"上班\"]}}]"));
        assertTrue(styling[0], styling[0].contains("\"answers\":[\"200元以内\"]"));
    }

    @Test
    public void withoutAddressOneIsChosenAndTheBookingGoesToTheCreditCheck() throws Exception {
        String token = TestSupport.newUser();
        ReceivingInfoActivity screen = Shop.receivingInfo(token);
        // With no address yet, the address block is hidden and Next refuses with a toast.
        assertFalse(screen.findViewById(R.id.rlAll).isShown());
        TestSupport.click(screen, R.id.btNext);
        TestSupport.waitForToast("请选择地址");

        TestSupport.click(screen, R.id.tvEditInfo);
        // The address list is started for a result, with ADDRESS 1 asking for pick mode.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MyAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra(Constant.ADDRESS, 0));
        // the address added and chosen there comes back as result 1
        Shop.addAddress(token, "王五");
        AddressListBean chosen = new Gson().fromJson(TestSupport.call("user/addresses", null, token)
                .getAsJsonArray("data").get(0), AddressListBean.class);
        // Result code 1 with the chosen AddressListBean is fed back, after which the block must
        // show the name and street.
        shadowOf(screen).receiveResult(pick.intent, 1, new Intent().putExtra(Constant.ADDRESS, chosen));
        assertTrue(screen.findViewById(R.id.rlAll).isShown());
        assertTrue(TestSupport.shows(screen.findViewById(R.id.rlAll), "王五"));
        assertTrue(TestSupport.shows(screen.findViewById(R.id.rlAll), "文三路1号"));

        TestSupport.click(screen, R.id.btNext);
        Intent credit = TestSupport.waitForStarted(screen, CreditAuthenticationActivity.class);
        // Booking creates the current order; its id goes to the credit check with BOX_PAGE 1 and
        // IsVip false, and the order must be at status 15.
        JsonObject order = nowOrder(token);
        assertEquals(order.get("orderId").getAsLong(), credit.getLongExtra(Constant.ORDER_ID, 0));
        assertEquals(1, credit.getIntExtra(Constant.BOX_PAGE, 0));
        assertFalse(credit.getBooleanExtra(Constant.IsVip, true));
        assertEquals(15, order.get("orderStatus").getAsInt());
    }

    @Test
    public void defaultAddressShowsAndTheNextScreenFollowsMembershipAndCredit() throws Exception {
        // a member with a passed credit check: booked
        String token = TestSupport.newUser();
        Shop.addAddress(token, "赵六");
        // With the credit check passed and a membership, Next goes straight to
        // BookSuccessfullyActivity and the order must reach status 40.
        Shop.creditChecked(token);
        Shop.member(token);
        ReceivingInfoActivity screen = Shop.receivingInfo(token);
        assertTrue(TestSupport.shows(screen.findViewById(R.id.rlAll), "赵六"));
        TestSupport.click(screen, R.id.btNext);
        TestSupport.waitForStarted(screen, BookSuccessfullyActivity.class);
        assertEquals(40, nowOrder(token).get("orderStatus").getAsInt());

        // credit checked but no membership yet: the membership page
        token = TestSupport.newUser();
        Shop.addAddress(token, "孙七");
        Shop.creditChecked(token);
        screen = Shop.receivingInfo(token);
        TestSupport.click(screen, R.id.btNext);
        Intent vip = TestSupport.waitForStarted(screen, LikingBoxVipActivity2.class);
        // The membership page must get ZHI_MA 1 and the id of the order just booked.
        assertEquals(1, vip.getIntExtra("ZHI_MA", 0));
        assertEquals(nowOrder(token).get("orderId").getAsLong(), vip.getLongExtra(Constant.ORDER_ID, 0));
    }
}
