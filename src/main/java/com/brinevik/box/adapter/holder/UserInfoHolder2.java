/*
 * Adds one more text view to the base row holder and redeclares the base fields under the same
 * names, hiding them.
 */
package com.brinevik.box.adapter.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;

public class UserInfoHolder2 extends UserInfoHolder {

    public TextView mTvStature;
    public ProgressBar mPbStatureNumber;
    public TextView mTvStatureNumber;
    public TextView mStatureNumber2;
    public RelativeLayout mRlItem;

    public UserInfoHolder2(View itemView) {
        // The base constructor has already filled the hidden fields from the same ids, so both
        // copies point at the same views; only statureNumber2 is new.
        super(itemView);

        mTvStature = itemView.findViewById(R.id.tvStature);
        mPbStatureNumber = itemView.findViewById(R.id.pbStatureNumber);
        mTvStatureNumber = itemView.findViewById(R.id.tvStatureNumber);
        mStatureNumber2 = itemView.findViewById(R.id.statureNumber2);
        mRlItem = itemView.findViewById(R.id.rlItem);
    }
}
