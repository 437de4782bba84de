/*
 * Renders a row of footer labels from QuestionNumberBean display names and underlines only the
 * label at mPosition with a bottom compound drawable. setList replaces both the list and a size
 * value that is passed to each FootHolder when it is created. setPosition changes which label is
 * underlined. Neither setter notifies the adapter.
 */
package com.brinevik.box.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.FootHolder;
import com.brinevik.box.bean.QuestionNumberBean;
import com.brinevik.box.view.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class FootAdapter extends RecyclerView.Adapter<FootHolder> {
    private List<QuestionNumberBean> mList;
    private int mPosition;
    private int mSize;

    public FootAdapter() {
        mList = new ArrayList<>();
    }

    @NonNull
    @Override
    public FootHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_foot, parent, false);
        // mSize is read when the holder is created, so holders created before a later setList keep
        // the earlier size.
        return new FootHolder(view, mSize);
    }

    @Override
    public void onBindViewHolder(@NonNull FootHolder holder, int position) {
        holder.mTvFoot.setText(mList.get(position).getNameDisplay());
        if (mPosition == position) {
            Drawable drawable = MyApplication.appContext.getResources().getDrawable(R.drawable.divider_line_foot);
            // Bounds must be set because setCompoundDrawables uses them as given.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mTvFoot.setCompoundDrawables(null, null, null, drawable);
        } else {
            // Clearing is needed because a recycled holder may still carry the underline from
            // another position.
            holder.mTvFoot.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setList(List<QuestionNumberBean> list, int size) {
        mList = list;
        mSize = size;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
