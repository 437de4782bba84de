/*
 * Holds the two text views of a row, found once by their title and subTitle IDs, so binding can
 * set them directly.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinevik.box.R;

public class BookListHolder extends RecyclerView.ViewHolder {
    public TextView mTitle;
    public TextView mSubTitle;

    public BookListHolder(View view) {
        super(view);
        mTitle = itemView.findViewById(R.id.title);
        mSubTitle = itemView.findViewById(R.id.subTitle);
    }
}
