/*
 * Screen size, dp-to-pixel conversion and a centre-crop bitmap scaler, all based on the display
 * metrics or the source bitmap.
 */
package com.brinevik.box.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class UIUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
        // 0.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Scales the picture to cover width x height, keeping its proportions, and cuts off what
     * sticks out on both sides.
     */
    public static Bitmap createBitmap(Bitmap src, int width, int height) {
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        // Math.max keeps rounding from going below the target, so the crop stays in bounds.
        // Example: 400 x 200 to 100 x 100 scales by 0.5 to 200 x 100 and crops from x 50.
        int w = Math.max(width, Math.round(src.getWidth() * scale));
        int h = Math.max(height, Math.round(src.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
        return Bitmap.createBitmap(scaled, (w - width) / 2, (h - height) / 2, width, height);
    }
}
