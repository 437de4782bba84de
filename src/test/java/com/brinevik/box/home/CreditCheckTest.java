/*
 * Exercises the identity and credit check that sits between the receiving-info step and a booking.
 * creditPage is the shared path: it fills the ID screen and opens the credit web page that screen
 * launches. It then finds the return URL in the page Shop serves and hands that URL to the page's
 * WebViewClient as if the browser had been redirected. The two tests check what the app does with
 * a passed or a refused result, reading account and order state back through TestSupport.call.
 */
package com.brinevik.box.home;

import android.content.Intent;
import android.webkit.WebView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.box.BookSuccessfullyActivity;
import com.brinevik.box.view.activity.box.IdCardActivity;
import com.brinevik.box.view.activity.box.ReceivingInfoActivity;
import com.brinevik.box.view.activity.box.ZhiMaActivity;
import com.brinevik.box.view.activity.me.CreditAuthenticationActivity;
import com.brinevik.box.view.activity.me.LikingBoxVipActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditCheckTest {

    /** Sends name and ID on the ID screen; returns the credit page the app then opens, driven to the return URL. */
    private static ZhiMaActivity creditPage(IdCardActivity idCard, String name, String id) throws Exception {
        // The name goes into edSetPassword and the ID number into edConfirmPassword, as the
        // missing-field toasts in the second test confirm.
        TestSupport.type(idCard, R.id.edSetPassword, name);
        TestSupport.type(idCard, R.id.edConfirmPassword, id);
        TestSupport.click(idCard, R.id.btConfirm);
        Intent page = TestSupport.waitForStarted(idCard, ZhiMaActivity.class);
        assertTrue(idCard.isFinishing());
        // Robolectric records started intents but does not launch them, so the recorded intent is
        // replayed into a new activity.
        ZhiMaActivity zhiMa = Robolectric.buildActivity(ZhiMaActivity.class, page).setup().get();
        WebView web = (WebView) zhiMa.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page must load exactly the URL that the ID screen put in the URL_ZHIMA extra.
        assertEquals(page.getStringExtra(Constant.URL_ZHIMA), url);
        // the credit service's page sends the browser back to the return URL with its result
        Matcher back = Pattern.compile("location.replace\\('([^']+)'\\)").matcher(Shop.get(url));
        // find() returning false means the served page holds no location.replace call, and the
        // test stops here.
        assertTrue(back.find());
        // Only a redirect under RETURN_URL counts as the service answering the app.
        assertTrue(back.group(1).startsWith(Constant.RETURN_URL));
        // onPageFinished is delivered before the redirect, in the order a real page load would
        // give.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // True means the client consumed the return URL instead of letting the WebView load it;
        // the screens started afterwards are what the tests check.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1)));
        return zhiMa;
    }

    @Test
    public void memberWithoutCreditPassesTheCheckAndTheBookingGoesAhead() throws Exception {
        // An address and membership are set up first, so that a passed check leads to the booked
        // screen and not to membership, as it does for the non-member in the other test.
        final String token = TestSupport.newUser();
        Shop.addAddress(token, "周八");
        Shop.member(token);
        ReceivingInfoActivity info = Shop.receivingInfo(token);
        // For a user without credit, btNext on the receiving-info screen opens the credit
        // authorisation screen.
        TestSupport.click(info, R.id.btNext);
        Intent credit = TestSupport.waitForStarted(info, CreditAuthenticationActivity.class);
        CreditAuthenticationActivity auth = Robolectric.buildActivity(CreditAuthenticationActivity.class, credit).setup().get();
        TestSupport.click(auth, R.id.btCredit);
        IdCardActivity idCard = Robolectric.buildActivity(IdCardActivity.class,
                TestSupport.waitForStarted(auth, IdCardActivity.class)).setup().get();

        ZhiMaActivity zhiMa = creditPage(idCard, "周八", Shop.ID_CARD);
        TestSupport.waitForStarted(zhiMa, BookSuccessfullyActivity.class);
        assertTrue(zhiMa.isFinishing());
        // The booking result is polled because it is not yet stored when BookSuccessfullyActivity
        // starts; 40 is the status a freshly booked order reports in HomeTabTest.
        TestSupport.waitUntil("booking goes ahead", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return TestSupport.call("order/getNowOrder", null, token).getAsJsonObject("data").get("orderStatus").getAsInt() == 40;
            }
        });
        // A passed check leaves isZmcredit set on the account.
        assertTrue(TestSupport.call("account/home", null, token).getAsJsonObject("data").get("isZmcredit").getAsBoolean());
    }

    @Test
    public void nameAndIdAreCheckedARefusedCheckEndsThePageAndAPassLeadsANonMemberToMembership() throws Exception {
        String token = TestSupport.newUser();
        IdCardActivity idCard = Robolectric.buildActivity(IdCardActivity.class).setup().get();
        // The checks are run in order: an empty form, then a name only, then an ID one character
        // short, each refused with its own toast.
        TestSupport.click(idCard, R.id.btConfirm);
        TestSupport.waitForToast("请填写姓名");
        // The name is typed with spaces around it, and the next toast is about the ID, so the
        // padded name passes the name check.
        TestSupport.type(idCard, R.id.edSetPassword, " 吴九 ");
        TestSupport.click(idCard, R.id.btConfirm);
        TestSupport.waitForToast("请填写身份证号");
        // ID_CARD without its first character is too short and is refused before any page opens.
        TestSupport.type(idCard, R.id.edConfirmPassword, Shop.ID_CARD.substring(1));
        TestSupport.click(idCard, R.id.btConfirm);
        TestSupport.waitForToast("身份证号有误");
        // None of the three refused attempts started another screen.
        assertNull(shadowOf(idCard).getNextStartedActivity());

        // 18 characters, but not a valid ID: the credit service refuses
        ZhiMaActivity zhiMa = creditPage(idCard, "吴九", "110105194912310021");
        // A refusal from the service closes the credit page, starts nothing and leaves isZmcredit
        // false.
        assertTrue(zhiMa.isFinishing());
        assertNull(shadowOf(zhiMa).getNextStartedActivity());
        assertFalse(TestSupport.call("account/home", null, token).getAsJsonObject("data").get("isZmcredit").getAsBoolean());

        // Toasts from the earlier attempts are cleared so they cannot satisfy a later wait.
        ShadowToast.reset();
        // A new ID screen is needed because the previous one finished when it opened the credit
        // page.
        idCard = Robolectric.buildActivity(IdCardActivity.class).setup().get();
        zhiMa = creditPage(idCard, "吴九", Shop.ID_CARD);
        // With a valid ID the same person passes; as this user has no membership, the app opens
        // the membership screen with ZHI_MA and BOX_PAGE both set to 1.
        Intent vip = TestSupport.waitForStarted(zhiMa, LikingBoxVipActivity2.class);
        assertEquals(1, vip.getIntExtra("ZHI_MA", 0));
        assertEquals(1, vip.getIntExtra(Constant.BOX_PAGE, 0));
        assertTrue(TestSupport.call("account/home", null, token).getAsJsonObject("data").get("isZmcredit").getAsBoolean());
    }
}
