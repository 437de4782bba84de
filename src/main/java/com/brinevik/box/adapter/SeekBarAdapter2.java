/*
 * Builds the same slider-or-remark feedback rows for service entries and feeds a
 * FeedbackServiceBean. Unlike the item adapter, it reads answers as integers, its slider spans 0
 * to 1000, and text rows hide the subtitle as well. Binding builds a bean per position in
 * mFieldBeans. Slider release or typing writes the new answer into that bean and back into the
 * source entry, so a rebind restores it.
 */
package com.brinevik.box.adapter;

import android.content.Context;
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
import com.brinevik.box.bean.FeedbackServiceBean;
import com.brinevik.box.bean.OrderFeedBackBean;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class SeekBarAdapter2 extends RecyclerView.Adapter<SeekBarHolder> {
    /**
     * Source entries. The listeners below replace or edit their answers in place.
     */
    private final List<OrderFeedBackBean.SrvBackBean> feedBackList;
    /**
     * Used only to resolve the slider colours.
     */
    private final Context appContext;
    /**
     * Answer beans by position, shared with feedbackServiceBean through setFields.
     */
    private List<FeedbackServiceBean.FieldBean> mFieldBeans;
    private final FeedbackServiceBean feedbackServiceBean;
    /**
     * Overwritten on every bind and on every slider release. The text branch reads it right after
     * it is set for the current entry.
     */
    private OrderFeedBackBean.SrvBackBean.AnswerBean mAnswerBean;

    public SeekBarAdapter2(List<OrderFeedBackBean.SrvBackBean> feedBack, Context appContext, FeedbackServiceBean feedbackServiceBean) {
        this.feedBackList = feedBack;
        this.appContext = appContext;
        this.feedbackServiceBean = feedbackServiceBean;
        mFieldBeans = new ArrayList<>();
    }

    @NonNull
    @Override
    public SeekBarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_scale_seekbar, parent, false);
        return new SeekBarHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SeekBarHolder mHolder, final int position) {
        // A new bean and answer list are made for each bind, and the listeners below capture both.
        FeedbackServiceBean.FieldBean mFieldBean = new FeedbackServiceBean.FieldBean();
        ArrayList<String> mStrings = new ArrayList<>();

        mHolder.mSubTitle.setText(feedBackList.get(position).getName());
        int startProgress = 0;
        OrderFeedBackBean.SrvBackBean srvBackBean = feedBackList.get(position);
        final List<OrderFeedBackBean.SrvBackBean.OptionsBeanX> options = srvBackBean.getOptions();//获取滑块数据
        mAnswerBean = srvBackBean.getAnswer();
        if (options != null) {
            // An answer without an answer list counts as none, so the slider starts at "0".
            if (mAnswerBean != null && mAnswerBean.getAnswers() != null) {
                List<String> answers = mAnswerBean.getAnswers();//获取已选数据
                if (answers != null) {
                    // Only the first stored answer is used, and it must be whole-number text for
                    // Integer.parseInt. For example, "7" gives a start of 7 and the bean answer
                    // "7".
                    startProgress = Integer.parseInt(answers.get(0));//返回已选数据
                    mStrings.clear();
                    mStrings.add(startProgress + "");
                    mFieldBean.setAnswers(mStrings);
                }
            } else {
                mStrings.clear();
                mStrings.add("0");
                mFieldBean.setAnswers(mStrings);
            }
            // A holder that showed a text row before has its slider and subtitle hidden.
            mHolder.mSeekBar.setVisibility(View.VISIBLE);
            mHolder.mSubTitle.setVisibility(View.VISIBLE);
            // The range is 0 to 1000, with the number of options minus one as sections. So 3
            // options give 2 sections, with marks at 0, 500 and 1000, and progress values fall on
            // that scale.
            mHolder.mSeekBar.getConfigBuilder()
                    .min(0)
                    .max(1000)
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
            // Gives one label per option, by index, on the marks set by sectionCount.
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
                    // On release, the single element set at bind time is replaced by the integer
                    // progress as text, for example "500".
                    mStrings.set(0, progress + "");
                    mFieldBean.setAnswers(mStrings);
                    // Sets the bean at this position, which the end of the bind has already
                    // filled.
                    mFieldBeans.set(position, mFieldBean);
                    feedbackServiceBean.setFields(mFieldBeans);

                    // Replaces the entry's answer so the next bind starts from the released value.
                    mAnswerBean = new OrderFeedBackBean.SrvBackBean.AnswerBean();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(0, progress + "");
                    mAnswerBean.setAnswers(strings);
                    srvBackBean.setAnswer(mAnswerBean);
                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

                }
            });
            // A holder reused from a text row would otherwise keep showing the remark box.
            mHolder.rlOther.setVisibility(View.GONE);
        } else {
            String answerRemark = "";
            if (mAnswerBean != null) {
                answerRemark = mAnswerBean.getAnswerRemark();
            }
            // Text rows drop the subtitle too, so the remark box stands alone.
            mHolder.mSubTitle.setVisibility(View.GONE);
            mHolder.mSeekBar.setVisibility(View.GONE);
            mHolder.rlOther.setVisibility(View.VISIBLE);

            mFieldBean.setRemark(answerRemark);
            // The watcher of the row this holder showed before goes first, or setText and typing
            // would write into that row too.
            mHolder.edCommonInput.removeTextChangedListener(mHolder.mRemarkWatcher);
            mHolder.edCommonInput.setText(answerRemark);
            // The watcher is kept on the holder so the next bind can detach it.
            mHolder.edCommonInput.addTextChangedListener(mHolder.mRemarkWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The remark is also written back into this row's source bean, so the next bind
                    // shows it.
                    if (srvBackBean.getAnswer() == null) {
                        srvBackBean.setAnswer(new OrderFeedBackBean.SrvBackBean.AnswerBean());
                    }
                    srvBackBean.getAnswer().setAnswerRemark(s.toString());
                    mFieldBean.setRemark(s.toString());
                }
            });

        }
        // After either branch the bean takes the row's place in mFieldBeans: rows are first bound in
        // order, so a row bound again replaces its own entry.
        mFieldBean.setFieldId(feedBackList.get(position).getFieldId());
        // For example, with three beans stored, position 3 is appended as the fourth bean, while
        // position 0 bound again is replaced.
        if (position < mFieldBeans.size()) {
            mFieldBeans.set(position, mFieldBean);
        } else {
            mFieldBeans.add(mFieldBean);
        }
        feedbackServiceBean.setFields(mFieldBeans);

    }


    @Override
    public int getItemCount() {
        // The row count follows the final entry list passed in.
        return feedBackList.size();
    }

}
