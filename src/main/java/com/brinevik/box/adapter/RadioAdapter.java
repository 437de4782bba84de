/*
 * Renders a question's options as checkable rows, either as multi-select or single-select
 * depending on mType. isSelect holds one flag per option, starts all false, and is set true during
 * binding for any option whose value appears in the answers of bean or fieldsBeanX. A tap updates
 * the flags, rebinds every row with notifyDataSetChanged, and then reports the choice. In mode 1
 * it reports the full list of selected values through RadioClickListener2. In any other mode it
 * reports the single tapped value through RadioClickListener.
 */
package com.brinevik.box.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.RadioHolder;
import com.brinevik.box.bean.UserStyleBean;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter<RadioHolder> {

    private List<UserStyleBean.NodeBean.FieldsBeanX.OptionsBean> options;
    private UserStyleBean.NodeBean.FieldsBeanX.FieldsBean bean;
    private final UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX;
    private int mType;
    private int mIndex;
    /**
     * Parallel to options by index; its size is fixed at options.size() in the constructor.
     */
    private List<Boolean> isSelect;
    private RadioClickListener mRadioClickListener;
    private RadioClickListener2 mRadioClickListener2;
    /**
     * Reused across taps and cleared each time, so the listener receives the same list instance,
     * which changes on the next tap.
     */
    private List<String> isSelectVal;

    public RadioAdapter(List<UserStyleBean.NodeBean.FieldsBeanX.OptionsBean> options, UserStyleBean.NodeBean.FieldsBeanX.FieldsBean bean, UserStyleBean.NodeBean.FieldsBeanX fieldsBean) {
        this.options = options;
        this.bean = bean;
        this.fieldsBeanX = fieldsBean;
        this.isSelect = new ArrayList<>();
        this.isSelectVal = new ArrayList<>();
        // Pre-fills one false flag per option so that the later set(position, ...) calls have a
        // slot to write to.
        for (int i = 0; i < options.size(); i++) {
            isSelect.add(i, false);
        }
    }

    @NonNull
    @Override
    public RadioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_radio_holder, parent, false);
        return new RadioHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RadioHolder holder, final int position) {
        String val = options.get(position).getVal();
        holder.mTitle.setText(val);

        // Both answer sources can only turn a flag on; binding never turns a flag off.
        if (bean != null) {
            UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean answer = bean.getAnswer();
            if (answer != null) {
                List<String> answers = answer.getAnswers();
                if (answers != null) {
                    for (String s : answers) {
                        if (val.equals(s)) {
                            isSelect.set(position, true);
                        }
                    }
                }
            }
        }

        if (fieldsBeanX != null) {
            UserStyleBean.NodeBean.FieldsBeanX.AnswerBean answer = fieldsBeanX.getAnswer();
            if (answer != null) {
                List<String> answers = answer.getAnswers();
                if (answers != null) {
                    for (String s : answers) {
                        if (val.equals(s)) {
                            isSelect.set(position, true);
                        }
                    }
                }
            }
        }
        holder.mCheckbox.setChecked(isSelect.get(position));
        if (1 == mType) {
            holder.mChooseItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Multi-select: toggles this option, then rebuilds the value list in option
                    // order. If options 0 and 2 are set, the listener receives their two values in
                    // that order.
                    isSelect.set(position, !isSelect.get(position));
                    isSelectVal.clear();

                    for (int i = 0; i < isSelect.size(); i++) {
                        if (isSelect.get(i)) {
                            isSelectVal.add(options.get(i).getVal());
                        }
                    }
                    notifyDataSetChanged();
                    // Requires saveChoose2 to have been called; there is no null check.
                    mRadioClickListener2.save(isSelectVal);
                }
            });
        } else {
            holder.mChooseItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single-select: only the tapped index stays true. With 3 options, tapping 1
                    // leaves false, true, false.
                    for (int i = 0; i < options.size(); i++) {
                        if (position == i) {
                            isSelect.set(position, true);
                        } else {
                            isSelect.set(i, false);
                        }
                    }
                    notifyDataSetChanged();
                    // Requires saveChoose to have been called; there is no null check.
                    mRadioClickListener.save(options.get(position).getVal());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public void saveChoose(RadioClickListener mRadioClickListener) {
        this.mRadioClickListener = mRadioClickListener;
    }

    public void saveChoose2(RadioClickListener2 mRadioClickListener) {
        this.mRadioClickListener2 = mRadioClickListener;
    }

    public interface RadioClickListener {
        void save(String val);
    }

    public interface RadioClickListener2 {
        void save(List<String> isSelect);
    }
}
