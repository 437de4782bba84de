/*
 * Wraps a row view without looking up any children; binders use itemView itself.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CollocationHolder extends RecyclerView.ViewHolder {
    public CollocationHolder(View itemView) {
        super(itemView);
    }
}
