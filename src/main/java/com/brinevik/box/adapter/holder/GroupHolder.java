/*
 * Caches the views of a group row, found once by ID: a subtitle, a nested list, two round images
 * and their picker, a remark input, a time chooser, and a seek bar with start, end and size
 * labels. It also keeps the remark input's current text watcher, because a watcher left on a
 * reused EditText would keep firing for the row it was added to.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinevik.box.R;

public class GroupHolder extends RecyclerView.ViewHolder {
    public TextView mTextView;
    public RecyclerView mGroupList;
    public ImageView mRoundImage;
    public ImageView mRoundImage1;
    public RelativeLayout mSelectRoundImage;
    public EditText mEdCommonInput;// 问题描述
    public RelativeLayout chooseTime;
    public TextView mTvTime;
    public ImageView mIvTime;
    public TextView mSize;
    public SeekBar mSeekBar;
    public TextView mTvStart;
    public TextView mTvEnd;
    /** The remark watcher of the field bound last, let go when the holder is bound again. */
    public TextWatcher mRemarkWatcher;

    /**
     * Any ID missing from the inflated layout leaves its field null, so a binder must check any
     * view its layout may lack.
     */
    public GroupHolder(View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.subTitle);
        mGroupList = itemView.findViewById(R.id.groupList);
        mRoundImage = itemView.findViewById(R.id.roundImage);
        mRoundImage1 = itemView.findViewById(R.id.roundImage1);
        mSelectRoundImage = itemView.findViewById(R.id.selectRoundImage);
        mEdCommonInput = itemView.findViewById(R.id.edCommonInput);// 问题描述
        chooseTime = itemView.findViewById(R.id.chooseTime);
        mTvTime = itemView.findViewById(R.id.tvTime);
        mIvTime = itemView.findViewById(R.id.ivTime);

        mSize = itemView.findViewById(R.id.size);
        mSeekBar = itemView.findViewById(R.id.seekBar);
        mTvStart = itemView.findViewById(R.id.tvStart);
        mTvEnd = itemView.findViewById(R.id.tvEnd);
    }
}
