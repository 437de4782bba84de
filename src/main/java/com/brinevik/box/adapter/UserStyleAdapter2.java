/*
 * Shows a list of UserStyleRecode pages. Each page row holds a nested list run by its own
 * UserStyleAdapter over that page's field list. addList sets the pages, the page row to mark
 * (mPosition) and the row to mark inside each inner list (subPosition). move hands an index to the
 * inner adapter of the marked page, to be used by that adapter's next table2Cow group bind.
 */
package com.brinevik.box.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.UserStyleHolder2;
import com.brinevik.box.bean.UserStyleBean;
import com.brinevik.box.bean.UserStyleRecode;
import com.brinevik.box.custom.CustomLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class UserStyleAdapter2 extends RecyclerView.Adapter<UserStyleHolder2> {

    private List<UserStyleRecode> fields = new ArrayList<>();
    private Context context;

    /**
     * mPosition marks one outer row, and subPosition goes to every inner adapter as its marked
     * row.
     */
    private int mPosition;
    private int subPosition;


    private UserStyleAdapter mUserStyleAdapter;

    public UserStyleAdapter2(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public UserStyleHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_test, parent, false);
        return new UserStyleHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserStyleHolder2 holder, int position) {
        holder.setVisibility(false);

        if (mPosition == position) {
            holder.setVisibility(true);
        }

        // Each bind gives the nested list a new CustomLayoutManager, which replaces any left from
        // an earlier use of the holder.
        holder.mTestList.setLayoutManager(new CustomLayoutManager(context));
        // Change animations take no time, so changed rows redraw at once.
        holder.mTestList.getItemAnimator().setChangeDuration(0);
        // A new inner adapter is made on every bind; mUserStyleAdapter keeps the visible row's.
        UserStyleAdapter userStyleAdapter = new UserStyleAdapter(context);
        List<UserStyleBean.NodeBean.FieldsBeanX> field = fields.get(position).getRecodeList();
        // Every page gets the same subPosition, so each inner list marks the row at that same
        // index.
        userStyleAdapter.addList(field, subPosition);
        holder.mTestList.setAdapter(userStyleAdapter);
        if (mPosition == position) {
            mUserStyleAdapter = userStyleAdapter;
        }
    }


    @Override
    public int getItemCount() {
        return fields.size();
    }

    /**
     * Copies the pages into this adapter's own list and sends no change notice, so the caller has
     * to refresh the adapter.
     */
    public void addList(List<UserStyleRecode> fields, int mPosition, int subPosition) {
        this.fields.clear();
        this.fields.addAll(fields);
        this.mPosition = mPosition;
        this.subPosition = subPosition;
    }

    public void move(int index) {
        // Reaches the visible row's inner adapter. Throws NullPointerException if that row has not
        // been bound yet.
        mUserStyleAdapter.move(index);
    }
}
