/*
 * Exercises PaySucceedActivity in its two modes, chosen by the IS_PAY extra: with 0 it asks for
 * the next delivery frequency and date, with 1 for a return pickup date, time slot and send-back
 * address. Small helpers open the screen, read a label, check that a save with a choice missing
 * only toasts, and drive the picker dialogs by searching the latest dialog's view tree. Each test
 * walks the refusal toasts in the order the screen asks for its choices, then reads back what the
 * backend stored after the successful save.
 */
package com.brinevik.box.boxtab;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.me.MeFixtures;
import com.brinevik.box.view.activity.box.PaySucceedActivity;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.me.MyAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaySucceedActivityTest {

    /**
     * setup() runs the full lifecycle, so views are bound and ready for clicks when the activity
     * is returned.
     */
    private static PaySucceedActivity open(long orderId, int isPay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySucceedActivity.class);
        intent.putExtra(Constant.ORDER_ID, orderId);
        intent.putExtra(Constant.IS_PAY, isPay);
        return Robolectric.buildActivity(PaySucceedActivity.class, intent).setup().get();
    }

    private static String text(PaySucceedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Saving with a choice still missing gives its toast and sends nothing. */
    private static void saveRefused(PaySucceedActivity activity, String toast) throws Exception {
        // Clearing toasts first makes waitForToast match the toast from this click, not one left
        // over from an earlier step.
        ShadowToast.reset();
        TestSupport.click(activity, R.id.btnSave);
        TestSupport.waitForToast(toast);
        // A refused save must leave the screen open; only a successful save finishes it.
        assertTrue(!activity.isFinishing());
    }

    /** Finds the first view of the class in the tree, or the view showing the text. */
    private static View find(View view, Class<?> type, String text) {
        // Pre-order depth-first search: the view is tested before its children, so the first match
        // in layout order wins. A null text matches any instance of the type; a non-null text
        // assumes the type is TextView or a subclass, because of the cast.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        // Only ViewGroups have children to search; any other view that did not match ends this
        // branch with null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** In the option picker now shown, turns the wheel to the row and confirms. */
    private static void pickOption(int row) {
        // Works on whichever dialog was shown last, so it must be called right after the click
        // that opens the picker.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) find(root, NumberPicker.class, null)).setValue(row);
        // The first NumberPicker in the dialog is taken as the option wheel, and setValue selects
        // the row by index; the confirm button is found by its label 确定.
        find(root, TextView.class, "确定").performClick();
    }

    /** In the date picker now shown, confirms the date its wheels start on. */
    private static void pickDate() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No wheel is moved, so the date confirmed is the one the picker opened on.
        dialog.findViewById(R.id.tv_finish).performClick();
    }

    @Test
    public void theNextDeliveryFrequencyAndDateAreChosenAndSaved() throws Exception {
        String token = TestSupport.newUser();
        long orderId = BoxOrders.received(token).get("orderId").getAsLong();
        BoxOrders.settled(token, orderId, 1, 1, 1, 1);
        PaySucceedActivity done = open(orderId, 0);
        // With nothing chosen, the frequency is the first choice asked for.
        saveRefused(done, "请选择搭配频率");

        TestSupport.click(done, R.id.chooseBatch);
        // Row 2 is the third option, which the label shows as 3个月1次 and the backend later holds as
        // delayMonth 3.
        pickOption(2);
        assertEquals("搭配频率 3个月1次", text(done, R.id.tvChooseBatch));
        // With the frequency set, the date is the next missing choice reported.
        saveRefused(done, "请选择下次配送日期");

        // the date wheels start 30 days from today
        TestSupport.click(done, R.id.chooseTime);
        pickDate();
        // The expected date is built the same way the picker starts: today's calendar plus 30
        // days, formatted as yyyy-MM-dd to match the label.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 30);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals("下次配送日期 " + date, text(done, R.id.tvChooseTime));
        // the frequency wheel still lists the four frequencies after the date
        TestSupport.click(done, R.id.chooseBatch);
        // Reopening the frequency picker after a date was chosen must still offer all four
        // options, so choosing the date must not change the wheel's values.
        assertEquals(4, ((NumberPicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null)).getDisplayedValues().length);
        pickOption(2);
        assertEquals("搭配频率 3个月1次", text(done, R.id.tvChooseBatch));

        ShadowToast.reset();
        TestSupport.click(done, R.id.btnSave);
        TestSupport.waitForToast("保存成功");
        assertTrue(done.isFinishing());
        // The saved setting is read back from user/userMatchFrequency/get; nextMatchTime must
        // equal the picked date and delayMonth must be 3.
        JsonObject held = BoxOrders.ok(TestSupport.call("user/userMatchFrequency/get", null, token)).getAsJsonObject();
        assertEquals(date, held.get("nextMatchTime").getAsString());
        assertEquals(3, held.get("delayMonth").getAsInt());
    }

    @Test
    public void theReturnPickupDateSlotAndAddressAreChosenAndSent() throws Exception {
        String token = TestSupport.newUser();
        long orderId = BoxOrders.received(token).get("orderId").getAsLong();
        BoxOrders.settled(token, orderId, 1, 2, 2, 1);
        JsonObject address = new JsonObject();
        address.addProperty("receiveName", "王五");
        address.addProperty("receivePhone", "13800002222");
        address.addProperty("provinceName", "上海市");
        address.addProperty("cityName", "上海市");
        address.addProperty("countyName", "徐汇区");
        address.addProperty("addrLine1", "上海市上海市徐汇区");
        address.addProperty("addrLine2", "漕溪北路 8 号");
        // One address is added up front so that the address list opened later holds exactly one
        // row.
        BoxOrders.ok(TestSupport.call("user/address/add", address, token));

        // as from ReturnGoodsActivity: no send-back address yet
        PaySucceedActivity pickup = open(orderId, 1);
        // The edit-info link is shown because no send-back address is set yet.
        assertEquals(View.VISIBLE, pickup.findViewById(R.id.tvEditInfo).getVisibility());
        // In pickup mode the screen asks for the date first, then the time, then the address.
        saveRefused(pickup, "请选择取货日期");
        // a later day first, with one of all its slots
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        TestSupport.click(pickup, R.id.pickGoodsDate);
        // Passes the year, the zero-based Calendar month and the day of a date two days ahead to
        // the date dialog now shown.
        MeFixtures.pick(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        saveRefused(pickup, "请选择取货时间");
        TestSupport.click(pickup, R.id.pickGoodsTime);
        // On a day two days ahead every slot is offered, so row 5 is expected to read 13:00~14:00.
        pickOption(5);
        assertEquals("取货时间 13:00~14:00", text(pickup, R.id.tvPickGoodsTime));
        // reopened, the date picker starts on the first day with slots left, today's three hours from now
        String[] first = MeFixtures.firstPickupSlot().split(" ");
        TestSupport.click(pickup, R.id.pickGoodsDate);
        pickDate();
        // Strips the label prefix so the bare date can be compared here and against takeTime
        // later.
        String date = text(pickup, R.id.tvPickGoodsDate).substring("取货日期 ".length());
        assertEquals(first[0], date);
        TestSupport.click(pickup, R.id.pickGoodsTime);
        pickOption(0);
        String slot = text(pickup, R.id.tvPickGoodsTime).substring("取货时间 ".length());
        assertEquals(first[1], slot);
        // Date and time are now set, so the address is the only missing choice left.
        saveRefused(pickup, "请选择地址");

        // the address comes from the address list in pick mode
        TestSupport.click(pickup, R.id.tvEditInfo);
        // The address list is started for a result, with ADDRESS 1 asking for pick mode.
        Intent pick = shadowOf(pickup).getNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra(Constant.ADDRESS, 0));
        // Robolectric only records the started intent, so the list activity is built by hand from
        // it; its result is then handed back with receiveResult.
        final MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class, pick).setup().get();
        // Waits until the list shows the single added address before clicking its row.
        TestSupport.waitUntil("the addresses", () -> ((RecyclerView) list.findViewById(R.id.addressList)).getChildCount() == 1);
        ((RecyclerView) list.findViewById(R.id.addressList)).getChildAt(0).findViewById(R.id.rlItem).performClick();
        // Gives the pickup screen the list's result code and intent, as if the list had just
        // finished.
        shadowOf(pickup).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("王五", text(pickup, R.id.tvName));
        assertEquals(View.VISIBLE, pickup.findViewById(R.id.rlAllAddress).getVisibility());

        // Tapping this button sends the pickup and must return to MainActivity on tab 0.
        TestSupport.click(pickup, R.id.btOutLogin);
        assertEquals(0, TestSupport.waitForStarted(pickup, MainActivity.class).getIntExtra(Constant.CURRENT_TAB_POSITION, -1));
        JsonObject info = BoxOrders.ok(TestSupport.call("order/info/" + orderId, null, token)).getAsJsonObject();
        // takeTime holds the date and the end of the chosen slot: a slot of 13:00~14:00 would be
        // stored as the date followed by 14:00.
        assertEquals(date + " " + slot.split("~")[1], info.get("takeTime").getAsString());
        assertEquals("漕溪北路 8 号", info.getAsJsonObject("sendBackAddress").get("addrLine2").getAsString());
        assertEquals("王五", info.getAsJsonObject("sendBackAddress").get("receiveName").getAsString());
    }
}
