/*
 * Turns each feedback entry into either a slider row or a remark row, and keeps a bean per
 * position with the answer to send. Binding seeds each row's bean from the entry's stored answer.
 * Slider release and text edits then update both that bean and the entry itself, so a row that is
 * rebound after scrolling shows what the user last chose or typed. The set-or-append step at the
 * end of onBindViewHolder keeps mFieldBeans lined up with positions.
 */
package com.brinevik.box.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.SeekBarHolder;
import com.brinevik.box.bean.FeedbackItemBean;
import com.brinevik.box.bean.OrderFeedBackBean;
import com.brinevik.box.view.activity.box.FeedbackActivity;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one feedback row per entry. Rows with options show a slider on a 0 to 10 scale, and rows
 * without options show a free-text box. Every bind puts a FieldBean at its row's place in
 * mFieldBeans and hands that same list to feedbackItemBean.
 */
public class SeekBarAdapter extends RecyclerView.Adapter<SeekBarHolder> {
    /**
     * Source entries. The slider and text listeners overwrite their answers in place, so the
     * caller's list reflects the user's edits.
     */
    private final List<OrderFeedBackBean.ItemListBean.FeedBackBean> feedBackList;
    /**
     * Used only as a Context, to resolve the slider colours.
     */
    private final FeedbackActivity appContext;
    /**
     * Index i holds the answer bean for row i. The same list instance goes to feedbackItemBean on
     * every bind and on every slider release.
     */
    private List<FeedbackItemBean.FieldBean> mFieldBeans;
    private final FeedbackItemBean feedbackItemBean;
    /**
     * Overwritten on every bind and on every slider release, so between binds it holds the answer
     * of whichever row was touched last. The text branch reads it right after it is set from the
     * current entry.
     */
    private OrderFeedBackBean.ItemListBean.FeedBackBean.AnswerBean mAnswerBean;


    public SeekBarAdapter(List<OrderFeedBackBean.ItemListBean.FeedBackBean> feedBack, FeedbackActivity appContext, FeedbackItemBean feedbackItemBean) {
        this.feedBackList = feedBack;
        this.appContext = appContext;
        this.feedbackItemBean = feedbackItemBean;
        mFieldBeans = new ArrayList<>();
    }

    @NonNull
    @Override
    public SeekBarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_scale_seekbar, parent, false);
        return new SeekBarHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SeekBarHolder mHolder, int position) {
        // A new bean and answer list are made for each bind. The listeners created below capture
        // these two objects, and the end of this method stores the bean at this position.
        FeedbackItemBean.FieldBean mFieldBean = new FeedbackItemBean.FieldBean();
        ArrayList<String> mStrings = new ArrayList<>();

        OrderFeedBackBean.ItemListBean.FeedBackBean feedBackBean = feedBackList.get(position);
        mHolder.mSubTitle.setText(feedBackBean.getName());
        // Stays 0 when there is no stored answer, so the slider then opens at its minimum.
        float startProgress = 0f;
        List<OrderFeedBackBean.ItemListBean.FeedBackBean.OptionsBean> options = feedBackBean.getOptions();//获取滑块数据
        mAnswerBean = feedBackBean.getAnswer();
        if (options != null) {
            // An answer without an answer list counts as none, so the slider starts at "0".
            if (mAnswerBean != null && mAnswerBean.getAnswers() != null) {
                List<String> answers = mAnswerBean.getAnswers();//获取已选数据
                if (answers != null) {
                    // Only the first stored answer is used, and it must parse as a number or
                    // Float.parseFloat throws. For example, "7" gives 7.0, and the bean's answer
                    // becomes "7.0" because the float is turned back into text.
                    startProgress = Float.parseFloat(answers.get(0));//返回已选数据
                    mStrings.clear();
                    mStrings.add(startProgress + "");
                    mFieldBean.setAnswers(mStrings);
                }
            } else {
                mStrings.clear();
                mStrings.add("0");
                mFieldBean.setAnswers(mStrings);
            }
            // A holder that showed a text row before has its slider hidden.
            mHolder.mSeekBar.setVisibility(View.VISIBLE);
            mHolder.rlOther.setVisibility(View.GONE);
            // Rebuilds the slider for this row on the fixed 0 to 10 range. The section count is
            // the number of options minus one, so 5 options give 4 sections, with marks at 0, 2.5,
            // 5, 7.5 and 10.
            mHolder.mSeekBar.getConfigBuilder()
                    .min(0)
                    .max(10)
                    .progress(startProgress)
                    .sectionCount(options.size() - 1)
                    .trackColor(ContextCompat.getColor(appContext, R.color.line2))
                    .trackSize(2)
                    .secondTrackColor(ContextCompat.getColor(appContext, R.color.text_b49150))
                    .secondTrackSize(2)
                    .thumbColor(ContextCompat.getColor(appContext, R.color.text_b49150))
                    .thumbRadius(11)
                    .sectionTextColor(ContextCompat.getColor(appContext, R.color.loading_text))
                    .sectionTextSize(11)
                    .build();
            // Labels mark i with option i's value, so there is one label per option, matching the
            // sectionCount + 1 marks set above.
            mHolder.mSeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
                @NonNull
                @Override
                public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                    //在这里你可以动态设置SectionTextArray
                    array.clear();
                    for (int i = 0; i < options.size(); i++) {
                        array.put(i, options.get(i).getVal());
                    }
                    return array;
                }
            });
            mHolder.mSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                }

                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                    // Runs when the finger lifts. mStrings already holds one element from the
                    // bind, so set(0) replaces it instead of adding a second one. The integer
                    // progress is stored as text, for example "6".
                    mStrings.set(0, progress + "");
                    mFieldBean.setAnswers(mStrings);
                    // Uses set rather than add because the end of the bind has already put an
                    // entry at this position.
                    mFieldBeans.set(position, mFieldBean);
                    feedbackItemBean.setFields(mFieldBeans);

                    // A new answer object replaces the entry's own, so the next bind of this row
                    // starts the slider at the released value.
                    mAnswerBean = new OrderFeedBackBean.ItemListBean.FeedBackBean.AnswerBean();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(0, progress + "");
                    mAnswerBean.setAnswers(strings);
                    feedBackBean.setAnswer(mAnswerBean);
                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

                }
            });
        } else {

            // Text rows read the remark from the entry's answer. With no answer, the box starts
            // empty.
            String answerRemark = "";
            if (mAnswerBean != null) {
                answerRemark = mAnswerBean.getAnswerRemark();
            }
            mHolder.mSeekBar.setVisibility(View.GONE);
            mHolder.rlOther.setVisibility(View.VISIBLE);
            mFieldBean.setRemark(answerRemark);
            // The watcher of the row this holder showed before goes first, or setText and typing
            // would write into that row too.
            mHolder.edCommonInput.removeTextChangedListener(mHolder.mRemarkWatcher);
            mHolder.edCommonInput.setText(answerRemark);
            // The new watcher is kept on the holder so the next bind of this holder can detach it.
            mHolder.edCommonInput.addTextChangedListener(mHolder.mRemarkWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The remark is also written back into the row's source bean, so the next bind
                    // shows and sends it.
                    if (feedBackBean.getAnswer() == null) {
                        feedBackBean.setAnswer(new OrderFeedBackBean.ItemListBean.FeedBackBean.AnswerBean());
                    }
                    feedBackBean.getAnswer().setAnswerRemark(s.toString());
                    mFieldBean.setRemark(s.toString());
                }
            });
        }
        // After either branch the bean takes the row's place in mFieldBeans: rows are first bound in
        // order, so a row bound again replaces its own entry.
        mFieldBean.setFieldId(feedBackBean.getFieldId());
        // For example, with three beans stored, binding position 3 appends a fourth bean, while
        // binding position 1 again replaces index 1.
        if (position < mFieldBeans.size()) {
            mFieldBeans.set(position, mFieldBean);
        } else {
            mFieldBeans.add(mFieldBean);
        }
        // Hands the list back after each bind, so feedbackItemBean holds this adapter's list with
        // the bean just stored.
        feedbackItemBean.setFields(mFieldBeans);

    }

    @Override
    public int getItemCount() {
        // The entry list is final, so the row count changes only if the caller changes that list.
        return feedBackList.size();
    }

}
