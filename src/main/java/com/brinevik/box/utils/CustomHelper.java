package com.brinevik.box.utils;

import android.net.Uri;
import android.view.View;

import com.jph.takephoto.app.TakePhoto;

import java.io.File;

/**
 * Starts TakePhoto for a photo screen: the album for up to limit pictures, or the camera for one
 * picture written to a new file in the cache dir.
 */
public class CustomHelper {
    private final View rootView;

    private CustomHelper(View rootView) {
        this.rootView = rootView;
    }

    public static CustomHelper of(View rootView) {
        return new CustomHelper(rootView);
    }

    public void onClick(View view, TakePhoto takePhoto, int limit, boolean isCamera) {
        if (isCamera) {
            File file = new File(rootView.getContext().getCacheDir(), "temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            takePhoto.onPickFromCapture(Uri.fromFile(file));
        } else {
            takePhoto.onPickMultiple(limit);
        }
    }
}
