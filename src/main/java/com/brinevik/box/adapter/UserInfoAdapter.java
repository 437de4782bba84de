/*
 * Shows each question group's name with a progress bar and the percentage of questions answered. A
 * tap on a row passes that row's position to the LikeClickListener.
 */
package com.brinevik.box.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.UserInfoHolder;
import com.brinevik.box.bean.QuestionNumberBean;
import com.brinevik.box.clickListener.LikeClickListener;

import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoHolder> {

    private List<QuestionNumberBean> questionNumberBeans;
    private LikeClickListener likeClickListener;


    public UserInfoAdapter(List<QuestionNumberBean> questionNumberBeans, LikeClickListener likeClickListener) {
        this.questionNumberBeans = questionNumberBeans;
        this.likeClickListener = likeClickListener;
    }

    @NonNull
    @Override
    public UserInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_info, parent, false);
        return new UserInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserInfoHolder holder, final int position) {
        QuestionNumberBean questionNumberBean = questionNumberBeans.get(position);
        holder.mTvStature.setText(questionNumberBean.getNameDisplay());
        double answerCount = questionNumberBean.getAnswerCount();
        double allCount = questionNumberBean.getAllCount();
        // The division is done in double and then floored, so 7 of 9 gives 77.77… and shows 77%.
        // An allCount of 0 does not throw: 0 answered gives NaN, which the int cast makes 0, and
        // any other count gives Integer.MAX_VALUE.
        double v = (answerCount / allCount) * 100;
        int progress = (int) Math.floor(v);
        holder.mPbStatureNumber.setProgress(progress);
        holder.mTvStatureNumber.setText(progress+"%");
        holder.mRlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, not the item itself.
                likeClickListener.onItemClick(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed in is kept as given, so the count follows it.
        return questionNumberBeans.size();
    }
}
