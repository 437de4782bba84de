package com.brinevik.box.custom;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

/**
 * Swipe-away for a card stack (see CustomLayoutManager): a card swiped left or right is removed
 * from the list, which shows the card beneath it.
 */
public class SlideCallback extends ItemTouchHelper.Callback {
    private final RecyclerView.Adapter mAdapter;
    private final List<?> mList;

    public SlideCallback(RecyclerView.Adapter adapter, List<?> list) {
        mAdapter = adapter;
        mList = list;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mList.remove(viewHolder.getAdapterPosition());
        mAdapter.notifyDataSetChanged();
    }
}
