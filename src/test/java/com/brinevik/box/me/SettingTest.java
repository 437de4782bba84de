/*
 * Robolectric tests of the settings screens. The first puts a 1.5 MB file in the app's cache
 * directory before SettingActivity is built, checks the size shown, then confirms the clean dialog
 * and checks that the file and the size are gone. The second reads which URL the help and about
 * screens hand to their WebViews, then fetches each URL over HTTP with OkHttp and checks the page
 * title.
 */
package com.brinevik.box.me;

import android.webkit.WebView;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.view.activity.me.AboutUsActivity;
import com.brinevik.box.view.activity.me.HelpCenterActivity;
import com.brinevik.box.view.activity.me.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void cacheSizeShownThenCleared() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "takephoto/old.jpg");
        // Files.write does not create missing folders, so the takephoto folder is made first; the
        // result of mkdirs is ignored because the folder may already exist.
        cached.getParentFile().mkdirs();
        // 3 * 1024 * 1024 / 2 = 1,572,864 bytes, exactly 1.5 MiB, which the screen is expected to
        // show as "1.50M". The file is written before the activity is built, so the size read
        // during setup includes it.
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024 / 2]);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) activity.findViewById(R.id.cacheNumber);
        assertEquals("1.50M", size.getText().toString());
        activity.findViewById(R.id.rlClean).performClick();
        // rlClean is expected to open a confirmation dialog, and only clicking its tvConfirm
        // starts the clean; the dialog is found as the latest one Robolectric recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals("0 M", size.getText().toString());
        assertFalse(cached.exists());
        // After confirming, the dialog is expected to close itself.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The page the stand-in answers for the URL. */
    private static String served(String url) throws Exception {
        // try-with-resources closes the response and its body. A status other than 200 fails the
        // test before the body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    @Test
    public void helpAndAboutLoadTheirPages() throws Exception {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        // The shadow records the URL given to the WebView's last load call; no page is rendered,
        // which is why served fetches the page separately.
        String url = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("https://wx2.app.example/box_static_files/help.html", url);
        // The title check shows that the URL answers with the intended page and not just any page.
        assertTrue(served(url).contains("<title>帮助中心</title>"));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        url = shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("https://app.example/box_static_files/about.html", url);
        assertTrue(served(url).contains("<title>关于我们</title>"));
    }
}
