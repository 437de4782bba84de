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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void cacheSizeShownThenCleared() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "takephoto/old.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024 / 2]);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) activity.findViewById(R.id.cacheNumber);
        assertEquals("1.50M", size.getText().toString());
        activity.findViewById(R.id.rlClean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals("0 M", size.getText().toString());
        assertFalse(cached.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpAndAboutLoadTheirPages() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        assertEquals("https://wx2.app.example/box_static_files/help.html",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("https://app.example/box_static_files/about.html",
                shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
