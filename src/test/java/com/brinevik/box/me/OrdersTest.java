/*
 * Tests the booking and order screens reached from the Me tab. MyBookActivity is checked empty and
 * with a booking. MyOrderActivity is checked through paging, refresh and opening an order.
 * OrderDetailActivity and TakeGoodsTimeActivity are checked while a pickup date, slot and address
 * are chosen and saved. Data is created through MeFixtures and direct API calls. Screens started
 * by clicks are built from the recorded intents, and results are handed back with receiveResult.
 */
package com.brinevik.box.me;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.bean.AddressListBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.me.MyAddressActivity;
import com.brinevik.box.view.activity.me.MyBookActivity;
import com.brinevik.box.view.activity.me.MyOrderActivity;
import com.brinevik.box.view.activity.me.OrderDetailActivity;
import com.brinevik.box.view.activity.me.TakeGoodsTimeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    static String text(android.app.Activity a, int id) {
        // Casts the view to TextView, so a wrong id type throws ClassCastException rather than
        // failing an assertion.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myBookShowsNoneThenTheLatestBooking() throws Exception {
        String token = TestSupport.newUser();
        final MyBookActivity none = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        // The isGone view is the no-booking state, and bookInfo stays hidden with it.
        TestSupport.waitUntil("none", () -> none.findViewById(R.id.isGone).isShown());
        assertFalse(none.findViewById(R.id.bookInfo).isShown());
        TestSupport.click(none, R.id.btnBook);
        // The book button sends the user to MainActivity with CURRENT_TAB_POSITION 1 and finishes
        // this screen.
        assertEquals(1, TestSupport.waitForStarted(none, MainActivity.class).getIntExtra(Constant.CURRENT_TAB_POSITION, 0));
        assertTrue(none.isFinishing());

        // The need_items answers become the single row under the booking, joined as 上衣、外套.
        MeFixtures.data("user/userStyle/save", JsonParser.parseString("[{fieldId:'need_items',answer:{answers:['上衣','外套']}}]"), token);
        MeFixtures.bookedOrder(token, "王五");
        final MyBookActivity book = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        TestSupport.waitUntil("booking", () -> book.findViewById(R.id.bookInfo).isShown());
        assertFalse(book.findViewById(R.id.isGone).isShown());
        assertEquals("王五", text(book, R.id.tvName));
        assertEquals("13800138000", text(book, R.id.tvPhoneNumber));
        assertEquals("上海市上海市徐汇区漕溪北路 88 号", text(book, R.id.addressLine1));
        // The booking time must start with today's local date in yyyy-MM-dd form.
        assertTrue(text(book, R.id.bookTime).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        final RecyclerView asked = (RecyclerView) book.findViewById(R.id.bookList);
        TestSupport.waitUntil("answers", () -> asked.getChildCount() == 1);
        assertEquals("本次想要的单品", ((TextView) asked.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("上衣、外套", ((TextView) asked.getChildAt(0).findViewById(R.id.subTitle)).getText().toString());
    }

    /** Flings the list to its end as a user would, so the list asks for the next page. */
    static void flingToEnd(final SwipeMenuRecyclerView list) throws Exception {
        // A smooth scroll to the last row triggers load-more as a real fling would. The short
        // sleep in each check gives the scroll time to run before idle counts as done.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.waitUntil("scrolled", () -> {
            SystemClock.sleep(20);
            return list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        });
    }

    static int orderRows(SwipeMenuRecyclerView list) {
        // Counts getOriginAdapter's items, so only order rows are counted and no extra footer
        // rows.
        return ((RecyclerView.Adapter) list.getOriginAdapter()).getItemCount();
    }

    @Test
    public void orderHistoryPagesWithLoadMoreAndRefreshAndOpensAnOrder() throws Exception {
        String token = TestSupport.newUser();
        MeFixtures.vip(token);
        MeFixtures.credit(token);
        // Six orders against pages of five: the first page shows 5, the second adds 1 for 6, and
        // the empty third page ends paging with the no-data text.
        for (int i = 0; i < 6; i++) {
            MeFixtures.triedOrder(token, false);
        }
        final MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        final SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) orders.findViewById(R.id.rcMyOrder);
        TestSupport.waitUntil("first page", () -> list.isShown() && orderRows(list) == 5);
        flingToEnd(list);
        TestSupport.waitUntil("second page", () -> orderRows(list) == 6);
        flingToEnd(list);
        // the empty third page ends the paging, and the list stays
        TestSupport.waitUntil("end of the list", () -> TestSupport.shows(list, "There is no data"));
        assertEquals(6, orderRows(list));

        ((android.support.v4.widget.SwipeRefreshLayout) orders.findViewById(R.id.refresh_layout)).setRefreshing(true);
        // Setting the layout refreshing and calling onRefresh mimics a pull. The list restarts at
        // the first page, back to 5 rows.
        orders.onRefresh();
        TestSupport.waitUntil("refreshed", () -> orderRows(list) == 5);

        list.scrollToPosition(0);
        TestSupport.waitUntil("rows", () -> list.getChildCount() > 0);
        // Each order row holds its own nested RecyclerView of items, which must lay out before one
        // can be clicked.
        final RecyclerView items = (RecyclerView) list.getChildAt(0).findViewById(R.id.rcOrderList);
        TestSupport.waitUntil("items", () -> items.getChildCount() > 0);
        assertEquals(orders.getString(R.string.total_products, 4), text(orders, R.id.tvTotalProducts));
        items.getChildAt(0).findViewById(R.id.rlItem).performClick();
        // The newest order id comes from a one-item first page. The top row opening that id shows
        // the list is newest first.
        long newest = TestSupport.call("order/list?pageSize=1&pageNo=1", null, token).getAsJsonObject("data")
                .getAsJsonArray("orderList").get(0).getAsJsonObject().get("orderId").getAsLong();
        assertEquals(newest, TestSupport.waitForStarted(orders, OrderDetailActivity.class).getLongExtra(Constant.ORDER_ID, 0));
    }

    @Test
    public void orderDetailShowsItemsAndStateAndThePickupIsScheduled() throws Exception {
        String token = TestSupport.newUser();
        MeFixtures.vip(token);
        MeFixtures.credit(token);
        long id = MeFixtures.triedOrder(token, true);
        JsonObject home = JsonParser.parseString("{receiveName:'赵六',receivePhone:'13900139000',provinceName:'北京市',cityName:'北京市',"
                + "countyName:'海淀区',addrLine1:'北京市北京市海淀区',addrLine2:'中关村大街 1 号',defaultAddr:true}").getAsJsonObject();
        MeFixtures.data("user/address/add", home, token);
        JsonObject info = MeFixtures.data("order/info/" + id, null, token);
        final String number = info.get("orderNumber").getAsString();

        Intent open = new Intent().putExtra(Constant.ORDER_ID, id);
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, open);
        final OrderDetailActivity detail = controller.setup().get();
        // Waiting on the order number makes sure the detail has loaded before any counts are read.
        TestSupport.waitUntil("detail", () -> text(detail, R.id.tvOrderNumber).equals(number));
        assertEquals("1件", text(detail, R.id.buyNumber));
        // The tried order shows 1 bought and 3 returned. The returned list lays out three rows,
        // and the pickup address block stays hidden until a pickup is saved.
        assertEquals("3件", text(detail, R.id.handBackNumber));
        assertEquals(detail.getString(R.string.money, info.get("total").getAsString()), text(detail, R.id.actualPayment));
        assertTrue(detail.findViewById(R.id.allGoodsMoney).isShown());
        assertTrue(detail.findViewById(R.id.rlReturnGoods).isShown());
        final RecyclerView back = (RecyclerView) detail.findViewById(R.id.handBackList);
        TestSupport.waitUntil("returned items", () -> back.getChildCount() == 3);
        assertFalse(detail.findViewById(R.id.llAddress).isShown());

        TestSupport.click(detail, R.id.pickTime);
        Intent schedule = TestSupport.waitForStarted(detail, TakeGoodsTimeActivity.class);
        assertEquals(id, schedule.getLongExtra(Constant.ORDER_ID, 0));
        final TakeGoodsTimeActivity take = Robolectric.buildActivity(TakeGoodsTimeActivity.class, schedule).setup().get();
        // Saving is checked in order: date first, then time, then address, each missing one giving
        // its own toast.
        TestSupport.click(take, R.id.btSave);
        TestSupport.waitForToast("请选择取货日期");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        TestSupport.click(take, R.id.pickGoodsDate);
        // Calendar.MONTH is zero-based and is passed as is to the date picker.
        MeFixtures.pick(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("取货日期 " + day, text(take, R.id.tvPickGoodsDate));
        TestSupport.click(take, R.id.btSave);
        TestSupport.waitForToast("请选择取货时间");
        TestSupport.click(take, R.id.pickGoodsTime);
        // a later day offers every slot once, 08:00~09:00 to 18:00~19:00
        NumberPicker slots = AddressTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        // Eleven slots cover start hours 8 through 18.
        assertEquals(11, slots.getDisplayedValues().length);
        // Index 2 is 10:00~11:00. The saved takeTime is the day plus the slot's end hour, 11:00.
        MeFixtures.pick(2);
        assertEquals("取货时间 10:00~11:00", text(take, R.id.tvPickGoodsTime));
        // reopened, the date picker still starts on the first day with slots left, today's three hours from now
        String[] first = MeFixtures.firstPickupSlot().split(" ");
        TestSupport.click(take, R.id.pickGoodsDate);
        MeFixtures.pick();
        assertEquals("取货日期 " + first[0], text(take, R.id.tvPickGoodsDate));
        TestSupport.click(take, R.id.pickGoodsTime);
        slots = AddressTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        assertEquals(first[1], slots.getDisplayedValues()[0]);
        // The slot count is 19 minus the first start hour. For example, a first slot at 15:00
        // leaves 15 through 18, which is 4 slots.
        assertEquals(19 - Integer.parseInt(first[1].substring(0, 2)), slots.getDisplayedValues().length);
        MeFixtures.pick();
        TestSupport.click(take, R.id.pickGoodsDate);
        // Tomorrow and index 2 are chosen again, so the saved pickup matches the values checked
        // later.
        MeFixtures.pick(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        TestSupport.click(take, R.id.pickGoodsTime);
        MeFixtures.pick(2);
        TestSupport.click(take, R.id.btSave);
        TestSupport.waitForToast("请选择地址");

        TestSupport.click(take, R.id.tvEditInfo);
        Intent choose = TestSupport.waitForStarted(take, MyAddressActivity.class);
        // Opened from scheduling, the address list gets ADDRESS 1, unlike the 0 sent from the Me
        // tab.
        assertEquals(1, choose.getIntExtra(Constant.ADDRESS, 0));
        final MyAddressActivity pick = Robolectric.buildActivity(MyAddressActivity.class, choose).setup().get();
        final RecyclerView rows = (RecyclerView) pick.findViewById(R.id.addressList);
        TestSupport.waitUntil("addresses", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.rlItem).performClick();
        // The result that MyAddressActivity set when the row was tapped is passed back under the
        // choose intent, filling in the name and address block.
        shadowOf(take).receiveResult(choose, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("赵六", text(take, R.id.tvName));
        assertTrue(take.findViewById(R.id.rlAllAddress).isShown());
        TestSupport.click(take, R.id.btSave);
        TestSupport.waitUntil("saved", take::isFinishing);
        info = MeFixtures.data("order/info/" + id, null, token);
        // The server stores the date with the slot's end hour, plus the picked address as
        // sendBackAddress.
        assertEquals(day + " 11:00", info.get("takeTime").getAsString());
        assertEquals("中关村大街 1 号", info.getAsJsonObject("sendBackAddress").get("addrLine2").getAsString());
        assertEquals("海淀区", info.getAsJsonObject("sendBackAddress").get("countyName").getAsString());

        // Cycling the detail screen reloads it. The pickup block then shows, and the pickTime
        // entry hides.
        controller.pause().stop().restart().start().resume();
        TestSupport.waitUntil("pickup shown", () -> detail.findViewById(R.id.llAddress).isShown());
        assertEquals(day + " 11:00", text(detail, R.id.tvPickTime));
        // The address line is addrLine1 directly followed by addrLine2.
        assertEquals("北京市北京市海淀区中关村大街 1 号", text(detail, R.id.addressLine1));
        assertFalse(detail.findViewById(R.id.pickTime).isShown());
    }
}
