/*
 * Drives the recent-photo screen under Robolectric and checks both what it shows and what the
 * server's photo list holds. open() builds the activity and waits until the request log shows a
 * fresh photo-list request plus an upload-token request, and until the loading dialog has closed
 * and mToken is set. Pictures are then fed to the screen through the add cell's dialog: fromAlbum
 * returns a ClipData result, and the camera test writes the file the capture intent names.
 * waitPhotos polls the adapter and the shown photo views. Picking must follow open(), since
 * uploads need the token it waits for.
 */
package com.brinevik.box.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.custom.dialog.OutDialog;
import com.brinevik.box.custom.dialog.PhotoDialog;
import com.brinevik.box.utils.LoadingUtil;
import com.brinevik.box.view.activity.box.CollocationActivity;
import com.brinevik.box.view.activity.home.RecentPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentPhotoTest {

    /** A small picture file as the album or camera would give it. */
    private static File picture(File file, int seed) throws Exception {
        // Creates album/ or temp/ under the cache dir first, because FileOutputStream fails on a
        // missing parent directory.
        file.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        // Gives each seed its own solid colour so the pictures differ, e.g. seed 1 gives
        // 0xff102030 and seed 2 gives 0xff204060; the OR keeps alpha fully opaque.
        b.eraseColor(0xff000000 | seed * 0x102030);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static RecentPhotoActivity open() throws Exception {
        final RecentPhotoActivity screen = Robolectric.buildActivity(RecentPhotoActivity.class).setup().get();
        final String log = TestSupport.stubLog();
        // Counts earlier photo-list requests before this instance's own requests can start: split
        // with limit -1 yields occurrences plus one, e.g. 2 logged requests give 3 pieces. open()
        // runs twice in one test, so only a higher count proves a new request.
        final int before = new String(Files.readAllBytes(Paths.get(log)), StandardCharsets.UTF_8).split("photos/list", -1).length;
        // Runs main-looper work due within the first 600 ms, which lets the new screen send its
        // requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSupport.waitUntil("token and photo list asked", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String s = new String(Files.readAllBytes(Paths.get(log)), StandardCharsets.UTF_8);
                return s.contains("getUploadToken") && s.split("photos/list", -1).length > before;
            }
        });
        // the photo list's loading dialog closes on its answer; the upload token has no dialog
        final Field token = RecentPhotoActivity.class.getDeclaredField("mToken");
        token.setAccessible(true);
        TestSupport.waitUntil("photo list and upload token", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The loading dialog is gone only after the photo list has answered, and the token
                // arrives separately, so both are checked.
                return !LoadingUtil.getInstance().isExecution() && token.get(screen) != null;
            }
        });
        return screen;
    }

    private static void waitPhotos(final Activity screen, final int n) throws Exception {
        TestSupport.waitUntil(n + " photos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter holds one item more than the n shown ivPhoto views; requiring both
                // means the photos have also been laid out, not just counted.
                return ((RecyclerView) screen.findViewById(R.id.photoList)).getAdapter().getItemCount() == n + 1
                        && Shop.shown(screen.getWindow().getDecorView(), R.id.ivPhoto).size() == n;
            }
        });
    }

    private static Dialog addCell(Activity screen) {
        // Fails with IndexOutOfBoundsException if no add cell is shown.
        Shop.shown(screen.getWindow().getDecorView(), R.id.rlAdd).get(0).performClick();
        return showing(PhotoDialog.class);
    }

    private static Dialog showing(Class<?> type) {
        // Idles first so that a dialog shown from a posted task is already in ShadowDialog's list.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        // Returns null when no such dialog shows, and callers then fail on the dereference.
        return null;
    }

    /** The add cell, the album, and these pictures picked there. */
    private static void fromAlbum(Activity screen, Uri... pictures) {
        addCell(screen).findViewById(R.id.photoButton).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        // Confirms that photoButton opened the album picker and not the camera.
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        Intent picked = new Intent();
        // Needs at least one URI, because pictures[0] is read unconditionally; the rest are added
        // as extra clip items.
        ClipData clip = ClipData.newRawUri("", pictures[0]);
        for (int i = 1; i < pictures.length; i++) {
            clip.addItem(new ClipData.Item(pictures[i]));
        }
        picked.setClipData(clip);
        // Delivers RESULT_OK to the activity for the request it started, as a real picker would.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, picked);
    }

    @Test
    public void afterAFailedUploadTheNextPickedPhotoShows() throws Exception {
        final String token = TestSupport.newUser();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        final RecentPhotoActivity screen = open();
        // a picture the album gives no bytes for fails to upload, the other is stored
        Uri empty = Uri.parse("content://media/external/images/media/7");
        // The empty stream makes this content URI readable but byte-less, which is what causes its
        // upload to fail.
        shadowOf(screen.getContentResolver()).registerInputStream(empty, new java.io.ByteArrayInputStream(new byte[0]));
        fromAlbum(screen, Uri.fromFile(picture(new File(cache, "album/c.png"), 5)), empty);
        final Field answered = RecentPhotoActivity.class.getDeclaredField("count");
        answered.setAccessible(true);
        // count must reach 1 and the server must list exactly one photo, so one upload has
        // answered and only the file-backed picture is stored.
        TestSupport.waitUntil("the stored one's answer", () -> answered.getInt(screen) == 1
                && TestSupport.call("user/userInfo/photos/list", null, token).getAsJsonObject("data").getAsJsonArray("urlList").size() == 1);
        fromAlbum(screen, Uri.fromFile(picture(new File(cache, "album/d.png"), 6)));
        // Two photos showing proves that the failed upload did not block the later pick.
        waitPhotos(screen, 2);
    }

    @Test
    public void photosFromAlbumAndCameraUploadShowAndAreRemovedUpToThree() throws Exception {
        String token = TestSupport.newUser();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        RecentPhotoActivity screen = open();

        // two from the album
        fromAlbum(screen, Uri.fromFile(picture(new File(cache, "album/a.png"), 1)), Uri.fromFile(picture(new File(cache, "album/b.png"), 2)));
        waitPhotos(screen, 2);
        TestSupport.waitForToast("上传图片成功");
        // The server holds both album photos, not only the screen.
        assertEquals(2, TestSupport.call("user/userInfo/photos/list", null, token).getAsJsonObject("data").getAsJsonArray("urlList").size());

        // back on the screen later: the photos are there, one more from the camera
        screen = open();
        waitPhotos(screen, 2);
        // Granting the camera permission in advance lets confirmButton start the capture directly
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addCell(screen).findViewById(R.id.confirmButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the file the app's FileProvider hands out
        assertEquals("content", out.getScheme());
        // Writes the picture under cache/temp with the URI's last path segment, standing in for
        // what the camera would save at that location.
        picture(new File(cache, "temp/" + out.getLastPathSegment()), 3);
        // The data is null, as with a camera that has written to EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitPhotos(screen, 3);

        // a fourth is refused
        ShadowToast.reset();
        addCell(screen);
        TestSupport.waitForToast("每人限上传3张照片");

        // remove the first
        Shop.shown(screen.getWindow().getDecorView(), R.id.ivRemove).get(0).performClick();
        // Removal happens only after the OutDialog's confirm button is pressed.
        showing(OutDialog.class).findViewById(R.id.tvConfirm).performClick();
        waitPhotos(screen, 2);
        // The server keeps two photos after the removal.
        assertEquals(2, TestSupport.call("user/userInfo/photos/list", null, token).getAsJsonObject("data").getAsJsonArray("urlList").size());

        TestSupport.click(screen, R.id.btnSubmit);
        // Submitting leads on to CollocationActivity.
        TestSupport.waitForStarted(screen, CollocationActivity.class);
    }
}
