/*
 * Caches a row's BubbleSeekBar, subtitle, an extra layout and its remark input, and keeps the
 * input's current text watcher so a rebind can swap it. A watcher left in place would keep writing
 * edits into the row it was added for.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;
import com.xw.repo.BubbleSeekBar;

public class SeekBarHolder extends RecyclerView.ViewHolder {
    public BubbleSeekBar mSeekBar;
    public TextView mSubTitle;
    public RelativeLayout rlOther;
    public EditText edCommonInput;
    /** The remark watcher of the row bound last, let go when the holder is bound again. */
    public TextWatcher mRemarkWatcher;

    public SeekBarHolder(View itemView) {
        super(itemView);
        mSubTitle = itemView.findViewById(R.id.subTitle);
        mSeekBar = itemView.findViewById(R.id.seekBar);
        rlOther = itemView.findViewById(R.id.rlOther);
        edCommonInput = itemView.findViewById(R.id.edCommonInput);// 问题描述
    }
}
