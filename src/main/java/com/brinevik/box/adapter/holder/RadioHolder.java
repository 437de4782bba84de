/*
 * Keeps the title, row layout and checkbox of a choice row, found once by ID; a binder can take
 * taps on the row layout and set the checkbox to match.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.box.R;

public class RadioHolder extends RecyclerView.ViewHolder {
    public TextView mTitle;
    public LinearLayout mChooseItem;
    public CheckBox mCheckbox;

    public RadioHolder(View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.title);
        mChooseItem = itemView.findViewById(R.id.chooseItem);
        mCheckbox = itemView.findViewById(R.id.checkbox);
    }
}
