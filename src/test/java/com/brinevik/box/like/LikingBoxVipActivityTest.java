/*
 * Drives the membership plan screen under Robolectric for a newly registered, logged-in user. It
 * checks the plan checkboxes, the invitation-code dialog and where each button leads. Every test
 * builds the screen through open, which waits until the text "体验会员" appears before any assertion.
 * The Intent given to open picks the mode: null gives the default buttons, and the box-page extra
 * swaps the main button for a second one.
 */
package com.brinevik.box.like;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.BookSuccessfullyActivity;
import com.brinevik.box.view.activity.me.LikingBoxVipActivity;
import com.brinevik.box.view.activity.me.OpenLiKingVipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LikingBoxVipActivityTest {
    /**
     * Set by open; each test works on the instance that its own open call built.
     */
    private LikingBoxVipActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the screen finds a logged-in session; a fresh phone number
        // keeps each registration from clashing with earlier ones.
        TestSupport.logIn(TestSupport.register(TestSupport.newPhone(), "secret1"));
    }

    private void open(Intent intent) throws Exception {
        mActivity = Robolectric.buildActivity(LikingBoxVipActivity.class, intent).setup().get();
        // The wait searches the root view of the title, so it covers the whole window and not only
        // the title bar.
        LikeSupport.waitForText(mActivity.findViewById(R.id.commonTitle).getRootView(), "体验会员");
    }

    @Test
    public void showsThePlansAndOpensMembership() throws Exception {
        // A null Intent carries no box-page extra, so the default button set is expected.
        open(null);
        CheckBox experience = (CheckBox) mActivity.findViewById(R.id.cbExperienceMembers);
        assertTrue(experience.isChecked());
        assertTrue(mActivity.findViewById(R.id.cbAnnualMembers).isShown());
        assertTrue(TestSupport.shows(mActivity.findViewById(R.id.experienceMembersMoney), "¥99"));
        // llBox stays hidden in the default mode, which tells it apart from the box-page mode.
        assertFalse(mActivity.findViewById(R.id.llBox).isShown());
        TestSupport.click(mActivity, R.id.btOpenUpImmediately);
        TestSupport.waitForStarted(mActivity, OpenLiKingVipActivity.class);
        // Starting the membership screen also closes this one.
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void planChoiceAndInvitationCode() throws Exception {
        open(null);
        // Choosing the annual plan clears the other; clicking it again leaves none, and then the button does nothing.
        TestSupport.click(mActivity, R.id.cbAnnualMembers);
        assertFalse(((CheckBox) mActivity.findViewById(R.id.cbExperienceMembers)).isChecked());
        TestSupport.click(mActivity, R.id.cbAnnualMembers);
        TestSupport.click(mActivity, R.id.btOpenUpImmediately);
        // With no plan checked, the button starts nothing and leaves the screen open.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertFalse(mActivity.isFinishing());

        TestSupport.click(mActivity, R.id.tvImmediateUse);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvConfirm).performClick();
        TestSupport.waitForToast("请输入邀请码");
        // An empty code only raises a toast, so the same dialog takes the second try.
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.edInputInvitation)).setText("FRIEND8");
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(TestSupport.shows(mActivity.findViewById(R.id.tvCode), "FRIEND8"));
        assertTrue(TestSupport.shows(mActivity.findViewById(R.id.tvHint), "已使用邀请码："));
        // Applying a code checks the experience plan again, although the earlier clicks had left
        // no plan checked.
        assertTrue(((CheckBox) mActivity.findViewById(R.id.cbExperienceMembers)).isChecked());
        // "取消使用" takes the code back.
        TestSupport.click(mActivity, R.id.tvImmediateUse);
        assertFalse(mActivity.findViewById(R.id.tvCode).isShown());
        assertEquals("立即使用", ((TextView) mActivity.findViewById(R.id.tvImmediateUse)).getText().toString());
        assertEquals("有会员邀请码？", ((TextView) mActivity.findViewById(R.id.tvHint)).getText().toString());
    }

    @Test
    public void fromTheBoxPageItOffersTheDepositButton() throws Exception {
        // BOX_PAGE set to 1 switches the screen to its box-page mode.
        open(new Intent(RuntimeEnvironment.getApplication(), LikingBoxVipActivity.class).putExtra(Constant.BOX_PAGE, 1));
        assertFalse(mActivity.findViewById(R.id.btOpenUpImmediately).isShown());
        TestSupport.click(mActivity, R.id.btOpenUpImmediately1);
        // The deposit button leads to the booking-confirmation screen, not to the membership one.
        TestSupport.waitForStarted(mActivity, BookSuccessfullyActivity.class);
    }
}
