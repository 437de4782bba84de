/*
 * Exercises the address list and the address form end to end against the server: adding, editing,
 * making a default, deleting, the form's input checks, and a pick mode in which the list hands
 * back a chosen address. The helpers act as a user would: add clicks the list's create button,
 * builds the started form from the recorded Intent, picks a region in the selector dialog, fills
 * the fields and saves. stored reads the saved addresses back through the API, so the screen and
 * the server can be compared. Robolectric records started activities without running them, so each
 * form is built by hand and its result passed back with receiveResult.
 */
package com.brinevik.box.me;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.bean.AddressListBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.me.CreateAddressActivity;
import com.brinevik.box.view.activity.me.MyAddressActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Returns the addresses in the server's order; the tests expect that order to match the order
     * in which the addresses were added.
     */
    static JsonArray stored(String token) throws Exception {
        return TestSupport.call("user/addresses", null, token).getAsJsonArray("data");
    }

    /** Picks province, city, county and street rows in the address selector just shown. */
    static void selectRegion(int... rows) {
        // Each row is chosen at its own level of the selector, and the latest dialog is searched
        // again before every click because its list can change after each choice.
        for (int row : rows) {
            ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
            // The same index serves as position and id; rows 0, 0, 1, 2 give province, city,
            // county and street, which the add helper expects to read "北京市北京市朝阳区望京街道".
            list.performItemClick(null, row, row);
        }
    }

    /**
     * Depth-first search that returns the first view of the given type, the starting view
     * included, or null when the tree holds none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets only the text fields and the default switch; the region is left as it is, so callers
     * pick it separately.
     */
    static void fill(Activity form, String name, String phone, String detail, boolean byDefault) {
        TestSupport.type(form, R.id.edName, name);
        TestSupport.type(form, R.id.edPhoneNumber, phone);
        TestSupport.type(form, R.id.edAddressDetail, detail);
        ((Switch) form.findViewById(R.id.switchOpen)).setChecked(byDefault);
    }

    /** Adds an address as a user does from the list screen; returns once the form has closed. */
    static void add(MyAddressActivity list, String name, String detail, boolean byDefault) throws Exception {
        TestSupport.click(list, R.id.onCreateAddress);
        Intent intent = TestSupport.waitForStarted(list, CreateAddressActivity.class);
        // The list asks the form to create a new address by passing CREATE_ADDRESS 1.
        assertEquals(1, intent.getIntExtra(Constant.CREATE_ADDRESS, 0));
        final CreateAddressActivity form = Robolectric.buildActivity(CreateAddressActivity.class, intent).setup().get();
        TestSupport.click(form, R.id.tvAddress);
        selectRegion(0, 0, 1, 2);
        assertEquals("北京市北京市朝阳区望京街道", ((TextView) form.findViewById(R.id.tvAddress)).getText().toString());
        fill(form, name, "13800138000", detail, byDefault);
        TestSupport.click(form, R.id.btnSave);
        // The save does not complete at once, and the form counts as done only once it is
        // finishing.
        TestSupport.waitUntil("form closed", form::isFinishing);
    }

    static void waitRows(final RecyclerView rows, final int n) throws Exception {
        // Passes only when the list is visible and holds exactly n child views.
        TestSupport.waitUntil(n + " rows", () -> rows.isShown() && rows.getChildCount() == n);
    }

    @Test
    public void addEditSetDefaultAndDeleteInTheList() throws Exception {
        String token = TestSupport.newUser();
        // ADDRESS 0 opens the list outside the pick mode used in the last test.
        Intent open = new Intent().putExtra(Constant.ADDRESS, 0);
        ActivityController<MyAddressActivity> controller = Robolectric.buildActivity(MyAddressActivity.class, open);
        final MyAddressActivity list = controller.setup().get();
        // A new user has no addresses, so the empty-state image shows first.
        TestSupport.waitUntil("empty list", () -> list.findViewById(R.id.image).isShown());

        add(list, "张三", "望京SOHO 1号", false);
        add(list, "李四", "望京SOHO 2号", true);
        JsonArray saved = stored(token);
        assertEquals(2, saved.size());
        JsonObject first = saved.get(0).getAsJsonObject();
        assertEquals("北京市", first.get("provinceName").getAsString());
        assertEquals("朝阳区", first.get("countyName").getAsString());
        // addrLine1 holds the region text from the selector; the typed detail is stored separately
        // as addrLine2.
        assertEquals("北京市北京市朝阳区望京街道", first.get("addrLine1").getAsString());
        assertFalse(first.get("defaultAddr").getAsBoolean());
        assertTrue(saved.get(1).getAsJsonObject().get("defaultAddr").getAsBoolean());

        // Pausing and resuming makes the list load again, so the two new addresses appear.
        controller.pause().resume();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.addressList);
        waitRows(rows, 2);
        View row0 = rows.getChildAt(0);
        assertEquals("张三", ((TextView) row0.findViewById(R.id.name)).getText().toString());
        // A row shows the region line followed directly by the detail.
        assertEquals("北京市北京市朝阳区望京街道望京SOHO 1号", ((TextView) row0.findViewById(R.id.address)).getText().toString());
        // The tick drawable marks the default; comparing the resource ids the drawables came from
        // tells which icon each row shows.
        assertEquals(R.drawable.icon_unselected, shadowOf(((ImageView) row0.findViewById(R.id.ivSelect)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_tick, shadowOf(((ImageView) rows.getChildAt(1).findViewById(R.id.ivSelect)).getDrawable()).getCreatedFromResId());

        // edit the first: new detail, made the default
        row0.findViewById(R.id.tvEdit).performClick();
        // The edit button's Intent carries the address, which is why the form opens already filled
        // with 张三.
        Intent edit = TestSupport.waitForStarted(list, CreateAddressActivity.class);
        final CreateAddressActivity form = Robolectric.buildActivity(CreateAddressActivity.class, edit).setup().get();
        assertEquals(list.getString(R.string.edit_address), ((TextView) form.findViewById(R.id.commonTitle)).getText().toString());
        assertEquals("张三", ((TextView) form.findViewById(R.id.edName)).getText().toString());
        TestSupport.type(form, R.id.edAddressDetail, "望京SOHO 3号");
        ((Switch) form.findViewById(R.id.switchOpen)).setChecked(true);
        TestSupport.click(form, R.id.btnSave);
        TestSupport.waitUntil("form closed", form::isFinishing);
        // An edited form reports result code 2.
        assertEquals(2, shadowOf(form).getResultCode());
        saved = stored(token);
        assertEquals("望京SOHO 3号", saved.get(0).getAsJsonObject().get("addrLine2").getAsString());
        assertTrue(saved.get(0).getAsJsonObject().get("defaultAddr").getAsBoolean());
        // Making the first address the default clears the flag on the second, so only one default
        // remains.
        assertFalse(saved.get(1).getAsJsonObject().get("defaultAddr").getAsBoolean());

        controller.pause().resume();
        // The reload finishes later, so the wait checks both the row count and that the tick has
        // moved to the first row.
        TestSupport.waitUntil("default moved", () -> rows.getChildCount() == 2 && shadowOf(((ImageView) rows.getChildAt(0)
                .findViewById(R.id.ivSelect)).getDrawable()).getCreatedFromResId() == R.drawable.icon_tick);
        rows.getChildAt(1).findViewById(R.id.tvRemove).performClick();
        // Deletion waits for the confirm button of the dialog; the second row, 李四, is the one
        // removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitRows(rows, 1);
        assertEquals(1, stored(token).size());
        assertEquals("张三", stored(token).get(0).getAsJsonObject().get("receiveName").getAsString());
    }

    @Test
    public void formRefusesEmptyFieldsAndABadPhone() throws Exception {
        String token = TestSupport.newUser();
        // The form is opened directly in create mode, without the list.
        Intent intent = new Intent().putExtra(Constant.CREATE_ADDRESS, 1);
        CreateAddressActivity form = Robolectric.buildActivity(CreateAddressActivity.class, intent).setup().get();
        // Each case breaks one field, and its fourth entry is the name of the string resource
        // whose toast is expected.
        String[][] cases = {{"", "13800138000", "1号", "please_input_consignee"}, {"张三", "", "1号", "please_input_phone"},
                {"张三", "13800138000", "", "please_input_address"}, {"张三", "1380013", "1号", "please_input_ok_phone"}};
        fill(form, "张三", "13800138000", "1号", false);
        // This save has valid fields but no region yet, so the toast asking for the region appears
        // before any field check.
        TestSupport.click(form, R.id.btnSave);
        TestSupport.waitForToast(form.getString(R.string.please_input_channel));
        TestSupport.click(form, R.id.tvAddress);
        // With a region set, each case below fails only on its own field.
        selectRegion(1, 0, 0, 0);
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], false);
            TestSupport.click(form, R.id.btnSave);
            // getIdentifier turns the name into a resource id; for example, an empty phone expects
            // the text of please_input_phone.
            TestSupport.waitForToast(form.getString(form.getResources().getIdentifier(c[3], "string", form.getPackageName())));
        }
        assertFalse(form.isFinishing());
        // No case saved anything.
        assertEquals(0, stored(token).size());
    }

    @Test
    public void pickModeMarksTheCurrentDeletesBySwipeMenuAndHandsBackTheTappedOne() throws Exception {
        String token = TestSupport.newUser();
        // The addresses are added from a list opened without extras; the first, 张三, is the
        // default.
        final MyAddressActivity manage = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        add(manage, "张三", "一号楼", true);
        add(manage, "李四", "二号楼", false);
        add(manage, "王五", "三号楼", false);
        // ADDRESS 1 opens the pick mode, and ADDRESS_SELECT gives the detail of the current
        // choice, so the row for "二号楼" starts checked.
        Intent open = new Intent().putExtra(Constant.ADDRESS, 1).putExtra("ADDRESS_SELECT", "二号楼");
        final MyAddressActivity pick = Robolectric.buildActivity(MyAddressActivity.class, open).setup().get();
        final SwipeMenuRecyclerView rows = (SwipeMenuRecyclerView) pick.findViewById(R.id.addressList);
        waitRows(rows, 3);
        // In pick mode, the row checkbox with id cbAnnualMembers marks the current choice.
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.cbAnnualMembers)).isChecked());
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.cbAnnualMembers)).isChecked());

        // swipe the first row open and tap its delete item
        rows.smoothOpenRightMenu(0);
        // smoothOpenRightMenu starts a scroll animation that nothing draws here, so the poll below
        // runs computeScroll by hand until the menu reports it is open.
        final SwipeMenuLayout swiped = (SwipeMenuLayout) rows.getChildAt(0);
        TestSupport.waitUntil("menu open", () -> {
            // a frame of the menu's scroll animation, as drawing runs it
            SystemClock.sleep(50);
            swiped.computeScroll();
            return swiped.isMenuOpen();
        });
        // the right menu's one item: "删除"
        View item = ((android.view.ViewGroup) swiped.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0);
        // Confirms that the first item of the right menu is the delete action before clicking it.
        assertTrue(TestSupport.shows(item, "删除"));
        item.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // With the first row, 张三, gone, 李四 is now the first stored address.
        waitRows(rows, 2);
        assertEquals("李四", stored(token).get(0).getAsJsonObject().get("receiveName").getAsString());

        // Tapping a row in pick mode finishes the list with result code 1 and the tapped address
        // as a Serializable extra.
        rows.getChildAt(1).findViewById(R.id.rlItem).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(1, shadowOf(pick).getResultCode());
        AddressListBean chosen = (AddressListBean) shadowOf(pick).getResultIntent().getSerializableExtra(Constant.ADDRESS);
        assertEquals("王五", chosen.getReceiveName());
        assertEquals("三号楼", chosen.getAddrLine2());

        // editing another address leaves the selection: back hands over the selected one
        final MyAddressActivity again = Robolectric.buildActivity(MyAddressActivity.class, open).setup().get();
        // The list opens again with the same pick Intent, so 李四 is still the selected address.
        final SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) again.findViewById(R.id.addressList);
        waitRows(list, 2);
        // The second row, 王五, is edited here, while the selected 李四 is left as it is.
        list.getChildAt(1).findViewById(R.id.ivEditAddress).performClick();
        Intent edit = TestSupport.waitForStarted(again, CreateAddressActivity.class);
        final CreateAddressActivity form = Robolectric.buildActivity(CreateAddressActivity.class, edit).setup().get();
        TestSupport.type(form, R.id.edAddressDetail, "三号楼 5 单元");
        TestSupport.click(form, R.id.btnSave);
        TestSupport.waitUntil("form closed", form::isFinishing);
        // Robolectric does not deliver the form's result on its own, so the test hands it to the
        // list as if the form had returned.
        shadowOf(again).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        TestSupport.click(again, R.id.commonFinish);
        assertEquals(1, shadowOf(again).getResultCode());
        // The close button still returns result 1 with the selected address, 李四, and not the one
        // just edited.
        assertEquals("李四", ((AddressListBean) shadowOf(again).getResultIntent().getSerializableExtra(Constant.ADDRESS)).getReceiveName());
    }
}
