/*
 * Shows one row per QuestionNumberBean with its display name, a progress bar of answered over
 * total, and the two counts. A tap on a row goes to the LikeClickListener with that row's
 * position, and the rows come in through addList.
 */
package com.brinevik.box.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.UserInfoHolder2;
import com.brinevik.box.bean.QuestionNumberBean;
import com.brinevik.box.clickListener.LikeClickListener;

import java.util.ArrayList;
import java.util.List;

/***
 * 题库列表
 */
public class UserInfoAdapter2 extends RecyclerView.Adapter<UserInfoHolder2> {

    /**
     * Starts empty, so the adapter shows no rows until addList is called.
     */
    private List<QuestionNumberBean> questionNumberBeans = new ArrayList<>();

    private LikeClickListener likeClickListener;

    public UserInfoAdapter2(LikeClickListener likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    @NonNull
    @Override
    public UserInfoHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_info2, parent, false);
        return new UserInfoHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserInfoHolder2 holder, final int position) {

        QuestionNumberBean questionNumberBean = questionNumberBeans.get(position);
        String nameDisplay = questionNumberBean.getNameDisplay();
        holder.mTvStature.setText(nameDisplay);
        int answerCount = questionNumberBean.getAnswerCount();
        int allCount = questionNumberBean.getAllCount();
        // The answered share becomes a whole percent, rounded down: 3 of 8 gives 37.5, so progress
        // 37. With allCount 0 and answerCount 0 the result is NaN, which casts to 0; with allCount
        // 0 and a positive answerCount it is Infinity, which casts to Integer.MAX_VALUE.
        double v = (double) answerCount / allCount * 100.0;
        int progress = (int) Math.floor(v);
        holder.mPbStatureNumber.setProgress(progress);
        holder.mTvStatureNumber.setText("/ " + allCount);
        holder.mStatureNumber2.setText(answerCount + "");


        holder.mRlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound, not looked up again at
                // tap time.
                likeClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return questionNumberBeans.size();
    }


    /**
     * Keeps the caller's list object itself, not a copy, and sends no change notice, so the caller
     * must refresh the adapter before the new rows show.
     */
    public void addList(List<QuestionNumberBean> questionNumberBeans) {
        this.questionNumberBeans = questionNumberBeans;
    }

}
