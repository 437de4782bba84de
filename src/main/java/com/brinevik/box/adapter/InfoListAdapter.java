/*
 * Shows one row per QuestionNumberBean with its name and an answered-over-total count, and opens
 * ImageTestActivity3 when the name is tapped. addList swaps in the caller's list without
 * notifying, so the caller must refresh the view.
 */
package com.brinevik.box.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.InfoListHolder;
import com.brinevik.box.bean.QuestionNumberBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.view.activity.home.ImageTestActivity3;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends RecyclerView.Adapter<InfoListHolder> {
    private List<QuestionNumberBean> questionNumberBeans;

    private Activity activity;

    public InfoListAdapter(Activity activity) {
        this.activity = activity;
        questionNumberBeans = new ArrayList<>();
    }

    @NonNull
    @Override
    public InfoListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_info_list, parent, false);
        return new InfoListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoListHolder holder, final int position) {
        QuestionNumberBean questionNumberBean = questionNumberBeans.get(position);
        holder.mTvInfo.setText(questionNumberBean.getName());
        // Answer count 3 and total 10 give "3/10".
        holder.mNumber.setText(questionNumberBean.getAnswerCount() + "/" + questionNumberBean.getAllCount());
        // position is captured when the row binds, so a click sends the position the row had at
        // that bind.
        holder.mTvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ImageTestActivity3.class);
                // The extra is one less than the row position, so row 0 sends -1 and row 3 sends
                // 2. IS_LIKE is 1 for every row.
                intent.putExtra("POSITION", position-1);
                intent.putExtra(Constant.IS_LIKE,1);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return questionNumberBeans.size();
    }

    public void addList(List<QuestionNumberBean> questionNumberBeans) {
        this.questionNumberBeans = questionNumberBeans;
    }
}
