/*
 * Tests MyPhotoActivity's photo grid, whose last adapter cell is the add cell, so the child count
 * is photos plus one. pickFromAlbum taps the add cell, chooses the album in the dialog, checks the
 * album intent and answers it as the album would. stored reads the saved URLs back from the
 * server, and picture writes a temp file with known text so the uploaded bytes can be compared.
 * The first test adds, browses, deletes and reaches the six-photo limit. The second checks that a
 * failed upload does not keep later picks from showing.
 */
package com.brinevik.box.me;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.view.activity.me.MyPhotoActivity;
import com.brinevik.box.view.activity.me.PhotoBrowseActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoActivityTest {

    static JsonArray stored(String token) throws Exception {
        // Returns data.urlList from the server. Its order is the order PhotoBrowseActivity
        // receives.
        return TestSupport.call("user/userInfo/photos/list", null, token).getAsJsonObject("data").getAsJsonArray("urlList");
    }

    /** Taps the add cell, chooses the album and answers the album with these pictures. */
    static void pickFromAlbum(MyPhotoActivity activity, RecyclerView grid, int allowed, File... pictures) {
        // Turns each file into a file URI and hands them to the Uri overload. The picked files
        // must exist for the upload to read them.
        Uri[] uris = new Uri[pictures.length];
        for (int i = 0; i < pictures.length; i++) {
            uris[i] = Uri.fromFile(pictures[i]);
        }
        pickFromAlbum(activity, grid, allowed, uris);
    }

    static void pickFromAlbum(MyPhotoActivity activity, RecyclerView grid, int allowed, Uri... pictures) {
        // The add cell is the last adapter position. Scrolling to it first gives the layout
        // manager a view there, since findViewByPosition returns null for positions not laid out.
        int add = grid.getAdapter().getItemCount() - 1;
        grid.scrollToPosition(add);
        grid.getLayoutManager().findViewByPosition(add).findViewById(R.id.rlAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photoButton).performClick();
        // Robolectric records the album intent instead of launching it. This takes the recorded
        // intent so the result can be sent back to it.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // Multiple selection is asked for only when allowed is above one. The tests pass 6 with an
        // empty grid and 5 with one photo kept.
        assertEquals(allowed > 1, album.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The first URI starts the ClipData with an empty label and the rest are added as items.
        // At least one picture is required, since pictures[0] is read.
        ClipData clip = ClipData.newRawUri("", pictures[0]);
        for (int i = 1; i < pictures.length; i++) {
            clip.addItem(new ClipData.Item(pictures[i]));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // receiveResult hands the picked clip to the activity's result handling under the original
        // album intent, as a real album return would.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, picked);
    }

    static File picture(String content) throws Exception {
        File f = File.createTempFile("photo", ".png");
        // The file holds plain text despite the .png suffix. The text is what the test downloads
        // and compares after upload.
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void addFromAlbumBrowseFullScreenDeleteAndTheLimitOfSix() throws Exception {
        final String token = TestSupport.newUser();
        final MyPhotoActivity activity = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.myPhotoList);
        // One child is the add cell alone, as expected for a new user.
        TestSupport.waitUntil("grid", () -> grid.isShown() && grid.getChildCount() == 1);

        pickFromAlbum(activity, grid, 6, picture("first picture"), picture("second picture"));
        TestSupport.waitUntil("uploaded and shown", () -> stored(token).size() == 2 && grid.getChildCount() == 3);
        TestSupport.waitForToast("上传图片成功");
        JsonArray urls = stored(token);
        assertEquals(2, urls.size());
        // A set is used because the order of the two stored URLs is not asserted, only that both
        // contents arrive.
        java.util.Set<String> kept = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Each stored URL is fetched with OkHttp. try-with-resources closes the response after
            // its body is read.
            try (Response photo = new OkHttpClient().newCall(new Request.Builder().url(urls.get(i).getAsString()).build()).execute()) {
                kept.add(photo.body().string());
            }
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("first picture", "second picture")), kept);

        // Tapping photo at starts PhotoBrowseActivity with its position and the full URL list. The
        // browser built from that intent shows the page as at+1 followed by a slash, and a total
        // of 2.
        for (int at = 0; at < 2; at++) {
            grid.getChildAt(at).findViewById(R.id.ivPhoto).performClick();
            Intent browse = TestSupport.waitForStarted(activity, PhotoBrowseActivity.class);
            assertEquals(at, browse.getIntExtra("PHOTO_LOCATION", -1));
            assertEquals(urls.get(1).getAsString(), ((List<?>) browse.getSerializableExtra("PHOTO_LIST")).get(1));
            PhotoBrowseActivity full = Robolectric.buildActivity(PhotoBrowseActivity.class, browse).setup().get();
            assertEquals((at + 1) + "/", ((TextView) full.findViewById(R.id.tv_page)).getText().toString());
            assertEquals("2", ((TextView) full.findViewById(R.id.tv_all_page)).getText().toString());
            TestSupport.click(full, R.id.btnBack);
            assertTrue(full.isFinishing());
        }

        // Removing the first photo and confirming leaves one photo plus the add cell. The server
        // keeps only the second URL.
        grid.getChildAt(0).findViewById(R.id.ivRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        TestSupport.waitUntil("deleted", () -> grid.getChildCount() == 2);
        assertEquals(1, stored(token).size());
        assertEquals(urls.get(1), stored(token).get(0));

        // One photo is kept and allowed is 5, yet six pictures are offered. The server ends at
        // six, 1 plus 5, and the adapter at seven cells, six photos plus the add cell.
        pickFromAlbum(activity, grid, 5, picture("3"), picture("4"), picture("5"), picture("6"), picture("7"), picture("8"));
        TestSupport.waitUntil("six photos", () -> !ShadowDialog.getLatestDialog().isShowing() && stored(token).size() == 6);
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals(6, stored(token).size());
        grid.scrollToPosition(6);
        // Position 6 is the add cell. With six photos, tapping it gives the limit toast instead of
        // the chooser.
        TestSupport.waitUntil("add cell", () -> grid.getLayoutManager().findViewByPosition(6) != null);
        grid.getLayoutManager().findViewByPosition(6).findViewById(R.id.rlAdd).performClick();
        TestSupport.waitForToast("每人限上传6张照片");
    }

    @Test
    public void afterAFailedUploadTheNextPickedPhotoShows() throws Exception {
        final String token = TestSupport.newUser();
        final MyPhotoActivity activity = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.myPhotoList);
        TestSupport.waitUntil("grid", () -> grid.isShown() && grid.getChildCount() == 1);
        // a picture the album gives no bytes for fails to upload, the other is stored
        Uri empty = Uri.parse("content://media/external/images/media/7");
        // The content resolver gives an empty stream for this URI, so that picture has no bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(empty, new java.io.ByteArrayInputStream(new byte[0]));
        pickFromAlbum(activity, grid, 6, Uri.fromFile(picture("first picture")), empty);
        // The wait needs the private count field at 1 as well as one stored photo. This makes the
        // next pick start only after the activity has reached that state.
        java.lang.reflect.Field answered = MyPhotoActivity.class.getDeclaredField("count");
        answered.setAccessible(true);
        TestSupport.waitUntil("the stored one's answer", () -> stored(token).size() == 1 && answered.getInt(activity) == 1);
        pickFromAlbum(activity, grid, 6, picture("second picture"));
        // Three children means the stored first picture, the second one and the add cell.
        TestSupport.waitUntil("both shown", () -> grid.getChildCount() == 3);
    }
}
