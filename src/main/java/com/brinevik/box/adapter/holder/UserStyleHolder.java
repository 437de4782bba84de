/*
 * Holds the input box, nested list, title and scroll view of one list row, plus the text watcher
 * last attached to the input, and can collapse or restore the row by changing its visibility and
 * size together.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinevik.box.R;

public class UserStyleHolder extends RecyclerView.ViewHolder {

    public EditText mEdCommonInput;
    public RecyclerView mGroupList;
    public TextView mTitle;
    public ScrollView scrollView;
    /** The remark watcher of the field bound last, let go when the holder is bound again. */
    public TextWatcher mRemarkWatcher;

    public UserStyleHolder(View itemView) {
        super(itemView);
        mEdCommonInput = itemView.findViewById(R.id.edCommonInput);
        mGroupList = itemView.findViewById(R.id.groupList);
        mTitle = itemView.findViewById(R.id.title);
        scrollView = itemView.findViewById(R.id.scrollView);
    }

    /**
     * With false the row is set GONE and its width and height drop to 0, so it takes no space;
     * with true both become MATCH_PARENT, so the shown row fills the list in both directions.
     */
    public void setVisibility(boolean visibility) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (visibility == true) {
            param.height = ViewGroup.LayoutParams.MATCH_PARENT;
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
        }
        // The changed params are written back with setLayoutParams, which asks for a new layout;
        // editing the fields alone does not.
        itemView.setLayoutParams(param);
    }
}
