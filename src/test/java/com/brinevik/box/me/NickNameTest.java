/*
 * An end-to-end nickname change, from the Me tab header through UserInfoActivity and
 * SetNikeNameActivity, then back to the tab. Robolectric only records started intents, so each
 * next screen is built by hand from the intent the previous click recorded. MeFragmentTest's meTab
 * and waitShown open the tab and wait for texts. The server's stored nickname is checked after the
 * save.
 */
package com.brinevik.box.me;

import android.content.Intent;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.me.SetNikeNameActivity;
import com.brinevik.box.view.activity.me.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NickNameTest {

    @Test
    public void nicknameChangedThroughUserInfoShowsOnTheMeTab() throws Exception {
        String token = TestSupport.newUser();
        String nick = TestSupport.call("user/userInfo/get", null, token).getAsJsonObject("data").get("nickName").getAsString();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        MainActivity me = MeFragmentTest.meTab(main);
        MeFragmentTest.waitShown(me, nick);
        TestSupport.click(me, R.id.name);
        // The click only records the intent. Building UserInfoActivity from that same intent keeps
        // any extras the Me tab passed.
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                TestSupport.waitForStarted(me, UserInfoActivity.class)).setup().get();
        final TextView shown = (TextView) info.findViewById(R.id.nickName);
        TestSupport.waitUntil("nickname", () -> shown.isShown() && nick.equals(shown.getText().toString()));
        shown.performClick();
        Intent edit = TestSupport.waitForStarted(info, SetNikeNameActivity.class);
        // The edit screen receives the current nickname under NIKE_NAME.
        assertEquals(nick, edit.getStringExtra(Constant.NIKE_NAME));
        final SetNikeNameActivity set = Robolectric.buildActivity(SetNikeNameActivity.class, edit).setup().get();
        // A name of only spaces is refused with the fill-in toast, and the screen stays open.
        TestSupport.type(set, R.id.edNikeName, "  ");
        TestSupport.click(set, R.id.tv_finish);
        TestSupport.waitForToast("请填写昵称");
        assertFalse(set.isFinishing());
        TestSupport.type(set, R.id.edNikeName, "小盒子");
        TestSupport.click(set, R.id.tv_finish);
        // Finishing is the sign that the save went through. The server then holds the new name.
        TestSupport.waitUntil("saved", set::isFinishing);
        assertEquals("小盒子", TestSupport.call("user/userInfo/get", null, token).getAsJsonObject("data").get("nickName").getAsString());

        // Cycling the main activity makes the tab load again, so the header shows the new name on
        // the same instance.
        main.pause().stop().restart().start().resume();
        MeFragmentTest.waitShown(me, "小盒子");
        assertTrue(me.findViewById(R.id.name).isShown());
    }
}
