/*
 * Shows a tappable picture-and-label tile for each option and highlights the chosen one. The tiles
 * share the screen width minus 40dp. Selection lives in mSelect, one flag per option. Binding
 * turns on the flags for options whose value is among the field's stored answers. A tap turns off
 * every flag but its own, redraws all tiles and reports the value to the listener set with
 * saveChoose.
 */
package com.brinevik.box.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.StatureHolder;
import com.brinevik.box.bean.UserStyleBean;
import com.brinevik.box.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

class StatureAdapter extends RecyclerView.Adapter<StatureHolder> {

    private List<UserStyleBean.NodeBean.FieldsBeanX.OptionsBean> options;
    private StatureClickListener mStatureClickListener;
    private final Context context;
    private List<Boolean> mSelect;
    private final UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX;
    private final int mSize;

    public StatureAdapter(List<UserStyleBean.NodeBean.FieldsBeanX.OptionsBean> options, Context context, UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX) {
        // Width per tile: if the screen is 1080px and the 40dp margin comes to 120px, 4 options
        // give 960 / 4 = 240px each. Options must not be empty, or the integer division by zero
        // throws.
        mSize = (UIUtil.getScreenWidth(context) - UIUtil.dip2px(context, 40)) / options.size();
        this.options = options;
        this.context = context;
        this.fieldsBeanX = fieldsBeanX;
        mSelect = new ArrayList<>();
        // All options start unselected, and binding then marks the stored answers.
        for (int i = 0; i < options.size(); i++) {
            mSelect.add(false);
        }
    }


    @NonNull
    @Override
    public StatureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stature, parent, false);
        return new StatureHolder(view, mSize);
    }

    @Override
    public void onBindViewHolder(@NonNull StatureHolder holder, final int position) {
        // Stored answers only ever turn flags on. Each stored answer is compared by value equality
        // with this option's value.
        if (fieldsBeanX != null) {
            UserStyleBean.NodeBean.FieldsBeanX.AnswerBean answer = fieldsBeanX.getAnswer();
            if (answer != null) {
                List<String> answers = answer.getAnswers();
                if (answers != null) {
                    for (String s : answers) {
                        if (options.get(position).getVal().equals(s)) {
                            mSelect.set(position, true);
                        }
                    }
                }
            }
        }
        Glide.with(context).load(options.get(position).getUrl()).into(holder.mIvFeature1);
        holder.mTvFeature1.setText(options.get(position).getVal());
        if (mSelect.get(position)) {
            // Selected tiles get the blue shape and white text. The else branch resets both,
            // because holders are reused.
            holder.mTvFeature1.setBackground(context.getResources().getDrawable(R.drawable.shape_bule_btn));
            holder.mTvFeature1.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.mTvFeature1.setBackground(null);
            holder.mTvFeature1.setTextColor(context.getResources().getColor(R.color.text_feature));
        }
        holder.mLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns off every other flag and leaves only the tapped option on.
                for (int i = 0; i < options.size(); i++) {
                    if (position == i) {
                        mSelect.set(position, true);
                    } else {
                        mSelect.set(i, false);
                    }
                }
                // Redraws all tiles so the previous choice loses its highlight.
                notifyDataSetChanged();
                // The listener must be set through saveChoose first. It receives the option's
                // value text.
                mStatureClickListener.save(options.get(position).getVal());
            }
        });
    }


    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * 保存选择的数据
     */
    public void saveChoose(StatureClickListener statureClickListener) {
        mStatureClickListener = statureClickListener;
    }

    public interface StatureClickListener {
        void save(String title);
    }

}
