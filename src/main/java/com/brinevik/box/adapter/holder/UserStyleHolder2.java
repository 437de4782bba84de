/*
 * Holds the nested list of one row and lets the adapter show or hide the whole row by setting its
 * visibility together with its width and height.
 */
package com.brinevik.box.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;

public class UserStyleHolder2 extends RecyclerView.ViewHolder {

    public RecyclerView mTestList;

    public UserStyleHolder2(View itemView) {
        super(itemView);
        mTestList = itemView.findViewById(R.id.testList);
    }

    /**
     * With false the row is set GONE and both sizes drop to 0; with true both become MATCH_PARENT
     * and the row is set VISIBLE.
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
        itemView.setLayoutParams(param);
    }
}
