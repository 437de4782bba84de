/*
 * Two callbacks, photo or album, each given the tapped view.
 */
package com.brinevik.box.clickListener;

import android.view.View;

public interface PhotoClickListener {
    void photoClick(View view);

    void albumClick(View view);
}
