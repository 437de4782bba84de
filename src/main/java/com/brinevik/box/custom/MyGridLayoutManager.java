package com.brinevik.box.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for a list nested in another list: it shows all its rows and leaves scrolling to the outer
 * list.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
