/*
 * Tests the in-app update path against the test server, whose admin endpoint publishes the release
 * the app checks for. Each update test publishes a version one above the installed version code
 * and restores the current one in a finally block. accept waits for the VersionUploadDialog,
 * checks its text, confirms it and returns the new DownloadManager request. downloaded does the
 * system service's part: it fetches the served file into the request's destination, marks it
 * successful and waits for the installer intent. The last test checks the case where nothing newer
 * is published.
 */
package com.brinevik.box.account;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.custom.dialog.VersionUploadDialog;
import com.brinevik.box.utils.DownLoadManager;
import com.brinevik.box.utils.PackageUtil;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.me.LoginActivity;
import com.brinevik.box.view.activity.me.MyAddressActivity;
import com.brinevik.box.view.activity.me.SettingActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * A single client is shared by the admin calls and by fetching the file the download points
     * at.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** The shop's staff publish the latest release (POST /admin/release). */
    private static void publish(int verNo, String releaseNo, String verDesc) throws IOException {
        JsonObject release = new JsonObject();
        // verNo decides the offer: the tests rely on current + 1 being offered and current not
        // being offered.
        release.addProperty("verNo", verNo);
        release.addProperty("releaseNo", releaseNo);
        release.addProperty("verDesc", verDesc);
        Request request = new Request.Builder().url("https://api.shop.example/admin/release")
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(release))).build();
        try (Response response = HTTP.newCall(request).execute()) {
            // The reply is checked as raw text, so a failed publish stops the test before any
            // screen is built.
            assertTrue(response.body().string().contains("\"success\":true"));
        }
    }

    /** The main screen offers the update; accepting it asks the system's download service for the stand-in's file. */
    private static ShadowDownloadManager.ShadowRequest accept(MainActivity main, ShadowDownloadManager downloads, String desc) throws Exception {
        // The count is taken before the offer so that the new request is found by index even when
        // an earlier one is still recorded, as on the second offer in the first test.
        int before = downloads.getRequestCount();
        TestSupport.waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionUploadDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(desc, ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.upload).performClick();
        // Confirming must close the dialog at once and record the choice under UPLOAD as 1.
        assertFalse(dialog.isShowing());
        assertEquals(1, SPUtil.get(main, "UPLOAD", 0));
        TestSupport.waitUntil("the download request", () -> downloads.getRequestCount() == before + 1);
        return shadowOf(downloads.getRequest(before));
    }

    /** The system's download service stores the stand-in's file and reports it done; the app hands it to the installer. */
    private static void downloaded(MainActivity main, ShadowDownloadManager.ShadowRequest request, String desc) throws Exception {
        byte[] served;
        // The URI the app handed to the download service is fetched directly, so the bytes written
        // are exactly what the server serves.
        try (Response response = HTTP.newCall(new Request.Builder().url(request.getUri().toString()).build()).execute()) {
            served = response.body().bytes();
        }
        Files.write(new File(request.getDestination().getPath()).toPath(), served);
        // Marks the request as finished, as the system would once the file is stored.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("https://api.shop.example/download/app-release.apk", request.getUri().toString());
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-release.apk");
        assertEquals(Uri.fromFile(apk), request.getDestination());
        // The served file carries the description published for this run, which ties it to this
        // test's release.
        assertTrue(new String(served, StandardCharsets.UTF_8).contains(desc));

        Intent[] install = new Intent[1];
        TestSupport.waitUntil("the installer", () -> {
            Intent next;
            // Drains every started intent and keeps the ACTION_VIEW one, so other screens started
            // along the way do not hide it.
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                }
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // the downloaded file, shared through the app's FileProvider
        assertEquals("content://com.brinevik.box.fileprovider/download/app-release.apk", install[0].getData().toString());
    }

    @Test
    public void aNewerReleaseIsOfferedAndConfirmingDownloadsAndInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int current = PackageUtil.getVersionCode(app);
        // The nanoTime suffix keeps this run's release and file from being mistaken for ones left
        // by an earlier run.
        String desc = "1. 新增搭配频率设置 " + System.nanoTime();
        publish(current + 1, "1.1", desc);
        try {
            TestSupport.newUser();
            // Allows the app to request package installs, for the installer step this test waits
            // for.
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowDownloadManager.ShadowRequest request = accept(main, downloads, desc);

            // while it downloads, the app's requests still go out: the address list loads
            MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
            // This wait happens before the download is marked finished, showing that other
            // requests still complete meanwhile.
            TestSupport.waitUntil("the address list", () -> addresses.findViewById(R.id.image).isShown());
            downloaded(main, request, desc);

            // offered again at the next launch of the app in the same process: it installs again
            SPUtil.put(app, "UPLOAD", 0);
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            downloaded(main, accept(main, downloads, desc), desc);
        } finally {
            // Always republishes the installed version as the latest, even when an assertion above
            // fails, so later tests see no update.
            publish(current, "1.0", "当前版本");
        }
    }

    @Test
    public void aFailedDownloadIsToldToTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int current = PackageUtil.getVersionCode(app);
        String desc = "2. 修复已知问题 " + System.nanoTime();
        publish(current + 1, "1.1", desc);
        try {
            TestSupport.newUser();
            ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The request is marked failed in place of being downloaded, and that alone must
            // produce the update_failed toast.
            accept(main, downloads, desc).setStatus(DownloadManager.STATUS_FAILED);
            TestSupport.waitForToast(main.getString(R.string.update_failed));
        } finally {
            publish(current, "1.0", "当前版本");
        }
    }

    @Test
    public void withNoNewerReleaseNothingIsOfferedAndSettingSaysSo() throws Exception {
        // Relies on the update tests having restored the current version as the latest release.
        TestSupport.newUser();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Tapping the version item asks the server for a release; with none newer it only shows a
        // toast.
        TestSupport.click(setting, R.id.code);
        TestSupport.waitForToast("已经是最新版本");
        // Not even one dialog may have been shown in this test, update or otherwise.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
