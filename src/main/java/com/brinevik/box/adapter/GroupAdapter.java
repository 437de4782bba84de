/*
 * Binds the rows for one group of form fields in a RecyclerView. The type string given to addList
 * picks both the row layout and the row behaviour. Callers pass data through addList, addOtherList
 * and addBean before the list binds, and type must not be null, because both create and bind
 * switch on it. Slider and radio rows write answers into the field beans of fieldList and append
 * beans to answersList. Date and vertical radio rows open a dialog. Image multi-check rows keep
 * one flag per option in selectRoundImage and write the picked values into the group bean
 * fieldsBeanX.
 */
package com.brinevik.box.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.GroupHolder;
import com.brinevik.box.bean.UserStyleBean;
import com.brinevik.box.custom.MyGridLayoutManager;
import com.brinevik.box.utils.DialogUtil;
import com.brinevik.box.view.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {
    /**
     * Scratch list. addList appends each field's minimum to it as text, but the slider and radio
     * listeners replace it with a fresh one-element list on every change, so it then holds only
     * the latest value.
     */
    List<String> answers = new ArrayList<>();
    /**
     * Gains a bean when a slider is released or a radio option is saved. Nothing here removes
     * entries, so repeated changes to one field add it again.
     */
    List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> answersList = new ArrayList<>();
    /**
     * Holds one selection flag per option for the image multi-check layout, and addOtherList fills
     * it with false. It is indexed by adapter position, so it must be at least as long as options.
     */
    List<Boolean> selectRoundImage = new ArrayList<>();
    /**
     * Holds the values of the flagged options and is rebuilt on each image click. The same list
     * object becomes the group answer, so each rebuild also changes that answer in place.
     */
    List<String> isSelectVal = new ArrayList<>();

    /**
     * Group bean set by addBean, which may be null. Its saved answer seeds the image flags, and it
     * receives the picked values.
     */
    private UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX;

    private List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> fieldList = new ArrayList<>();
    private List<UserStyleBean.NodeBean.FieldsBeanX.OptionsBean> options = new ArrayList<>();

    private Context context;
    private String type;
    /**
     * Set by setPosition and passed to every RadioAdapter as its index.
     */
    private int mPosition;
    /**
     * These three are shared by all rows. The latest slider change builds mFieldsBean and
     * mAnswer1, and inputField overwrites mAnswer2 on each bind.
     */
    private UserStyleBean.NodeBean.FieldsBeanX.FieldsBean mFieldsBean;
    private UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean mAnswer1;
    private UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean mAnswer2;

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // A type with no case of its own falls back to the slider layout. The date and vertical
        // radio types share one layout, which lets inputField bind both.
        switch (type) {
            case "NumberField_linerVertical":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_group_fields_numberfield_linervertical, parent, false);
                break;
            case "RadioField_table2Cow":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_group_fields_radiofield_table2cow, parent, false);
                break;
            case "MultiCheckField_linerVertical":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_sub_multicheckfield_linervertical, parent, false);
                break;
            case "MultiCheckField_table2Cow":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_multicheckfield_table2cow_image, parent, false);
                break;
            case "InputField_date":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_input_date, parent, false);
                break;
            case "RadioField_linerVertical":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_input_date, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_group_fields_numberfield_linervertical, parent, false);
                break;
        }
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupHolder holder, final int position) {
        // This switch has no default, so a type with no case binds nothing.
        switch (type) {
            case "NumberField_linerVertical":
                //滑动
                final UserStyleBean.NodeBean.FieldsBeanX.FieldsBean bean = fieldList.get(position);
                UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean answer = bean.getAnswer();
                holder.mTextView.setText(fieldList.get(position).getNameDisplay());

                final String unit = bean.getUnit();

                // Bounds are shown with the unit appended, so min 40 with unit "kg" gives "40kg".
                final String min = bean.getMin() + unit;
                holder.mTvStart.setText(min);
                final String max = bean.getMax() + unit;
                holder.mTvEnd.setText(max);
                // The seek bar covers the width of the range. For example, min 40 and max 120 give
                // 0..80. It is set before the progress, which is clamped to the maximum, and the
                // listener of the row this holder showed before is let go first, or setting the
                // progress writes this value into that row's bean.
                holder.mSeekBar.setOnSeekBarChangeListener(null);
                holder.mSeekBar.setMax(bean.getMax() - bean.getMin());
                // With no stored answer, the row shows the minimum and puts the thumb at 0. A
                // stored "75" with min 40 shows "75" plus the unit and sets progress 35. The
                // stored text must be an integer, or parseInt throws.
                if (answer == null) {
                    holder.mSize.setText(min);
                    holder.mSeekBar.setProgress(0);
                } else {
                    List<String> answers1 = answer.getAnswers();
                    if (answers1.size() > 0) {
                        String count = answers1.get(0);
                        holder.mSize.setText(count + unit);
                        int i = Integer.parseInt(count);
                        holder.mSeekBar.setProgress(i - bean.getMin());
                    }

                }

                // Each change, whether from the user or from code, turns progress back into a
                // value: progress 35 with min 40 gives 75. The listener shows that value and
                // stores it on this row's bean as a new one-element answer.
                holder.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        int count = progress + bean.getMin();
                        holder.mSize.setText(count + unit);

                        // Builds a separate bean copying the type, id and name and sharing the
                        // same answer object, for answersList. The row's own bean gets that answer
                        // below.
                        mFieldsBean = new UserStyleBean.NodeBean.FieldsBeanX.FieldsBean();
                        mAnswer1 = new UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean();
                        mFieldsBean.setAnswer(mAnswer1);

                        answers = new ArrayList<>();
                        answers.add(String.valueOf(count));
                        mAnswer1.setAnswers(answers);
                        mFieldsBean.setType(bean.getType());
                        mFieldsBean.setFieldId(bean.getFieldId());
                        mFieldsBean.setNameDisplay(bean.getNameDisplay());

                        bean.setAnswer(mAnswer1);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Adds the copy built by the latest progress change, so a drag contributes
                        // one entry holding its final value.
                        answersList.add(mFieldsBean);

                    }
                });
                break;
            case "RadioField_table2Cow":
                final UserStyleBean.NodeBean.FieldsBeanX.FieldsBean radioBean = fieldList.get(position);
                holder.mTextView.setText(radioBean.getNameDisplay());
                // Lays the options out two per row in a nested grid. A new RadioAdapter is built
                // on every bind with this row's options, its bean and the shared mPosition index.
                MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(context, 2);
                holder.mGroupList.setLayoutManager(gridLayoutManager);
                RadioAdapter mAdapter = new RadioAdapter(fieldList.get(position).getOptions(), radioBean, null);
                mAdapter.setIndex(mPosition);
                holder.mGroupList.setAdapter(mAdapter);
                // When RadioAdapter reports a value through save, the row's bean gets a fresh
                // answer holding only that value. The bean itself, not a copy, is appended to
                // answersList.
                mAdapter.saveChoose(new RadioAdapter.RadioClickListener() {
                    @Override
                    public void save(String val) {
                        mAnswer1 = new UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean();
                        answers = new ArrayList<>();
                        answers.add(val);
                        mAnswer1.setAnswers(answers);
                        radioBean.setAnswer(mAnswer1);
                        answersList.add(radioBean);
                    }
                });


                break;
            case "MultiCheckField_linerVertical":
                //多选文字带选择框
                final UserStyleBean.NodeBean.FieldsBeanX.FieldsBean fieldsBean = fieldList.get(position);
                holder.mGroupList.setLayoutManager(new GridLayoutManager(context, 2));
                // Unlike the radio grid above, this passes the adapter-wide options list rather
                // than the row's own, and registers no save callback.
                RadioAdapter radioAdapter = new RadioAdapter(options, fieldsBean,null);
                holder.mGroupList.setAdapter(radioAdapter);

                break;
            case "InputField_date":
                inputField(holder, position);

                break;
            case "RadioField_linerVertical":
                inputField(holder, position);

                break;
            case "MultiCheckField_table2Cow":
                //多选图片
                if (fieldsBeanX != null) {
                    UserStyleBean.NodeBean.FieldsBeanX.AnswerBean answer1 = fieldsBeanX.getAnswer();
                    if (answer1 != null) {
                        List<String> answers1 = answer1.getAnswers();
                        if (answers1 != null) {
                            for (String s : answers1) {
                                //回显图片选中效果
                                if (s.equals(options.get(position).getVal())) {
                                    selectRoundImage.set(position, true);
                                }
                            }
                        }
                    }
                }

                // Glide loads the option image into a ViewTarget that sets the drawable on the
                // round image directly.
                Glide.with(context).load(options.get(position).getUrl()).into(new ViewTarget<View, GlideDrawable>(holder.mRoundImage) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        holder.mRoundImage.setImageDrawable(resource);
                    }
                });
                // The overlay view is shown only for a flagged option.
                if (selectRoundImage.get(position)) {
                    holder.mRoundImage1.setVisibility(View.VISIBLE);
                } else {
                    holder.mRoundImage1.setVisibility(View.GONE);

                }
                holder.mTextView.setText(options.get(position).getVal());
                holder.mSelectRoundImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap toggles this option, then rebuilds isSelectVal from every flag in
                        // order. For example, flags true, false, true give the values of options 0
                        // and 2.
                        selectRoundImage.set(position, !selectRoundImage.get(position));
                        isSelectVal.clear();
                        for (int i = 0; i < selectRoundImage.size(); i++) {
                            if (selectRoundImage.get(i)) {
                                isSelectVal.add(options.get(i).getVal());
                            }
                        }
                        if (fieldsBeanX != null) {
                            // The group's existing answer, or a new one attached to the group,
                            // takes isSelectVal as its answer list.
                            UserStyleBean.NodeBean.FieldsBeanX.AnswerBean answer1 = fieldsBeanX.getAnswer();
                            if (answer1 != null) {
                                answer1.setAnswers(isSelectVal);
                            } else {
                                UserStyleBean.NodeBean.FieldsBeanX.AnswerBean answerBean = new UserStyleBean.NodeBean.FieldsBeanX.AnswerBean();
                                fieldsBeanX.setAnswer(answerBean);
                                answerBean.setAnswers(isSelectVal);
                            }
                        } else {
                            UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX1 = new UserStyleBean.NodeBean.FieldsBeanX();
                            UserStyleBean.NodeBean.FieldsBeanX.AnswerBean answerBean = new UserStyleBean.NodeBean.FieldsBeanX.AnswerBean();
                            fieldsBeanX1.setAnswer(answerBean);
                            answerBean.setAnswers(isSelectVal);
                        }
                        // A full refresh redraws every overlay from the flags.
                        notifyDataSetChanged();
                    }
                });
                break;
        }

    }

    /**
     * Binds a dialog-driven row. The title shows the field name, followed by the first answer once
     * one exists: name "Size" and answer "M" give "Size M". The remark box is shown or hidden from
     * appendRemark, and a tap opens a dialog chosen by the bean's own type and layout.
     */
    private void inputField(@NonNull final GroupHolder holder, int position) {
        final UserStyleBean.NodeBean.FieldsBeanX.FieldsBean fieldsBean = fieldList.get(position);
        final int appendRemark = fieldsBean.getAppendRemark();
        mAnswer2 = fieldsBean.getAnswer();
        String mNameDisplay = fieldsBean.getNameDisplay();
        // A recycled row lets go of the last field's remark watcher and starts unanswered: the
        // layout's grey mark and text colour and an empty remark box; an answer below sets them.
        holder.mEdCommonInput.removeTextChangedListener(holder.mRemarkWatcher);
        holder.mIvTime.setImageResource(R.color.line2);
        holder.mTvTime.setTextColor(MyApplication.appContext.getResources().getColor(R.color.text_dark));
        holder.mEdCommonInput.setText(null);
        if (mAnswer2 != null) {
            List<String> answers1 = mAnswer2.getAnswers();
            // A non-null answer list must hold at least one entry, because its first entry is
            // read.
            if (answers1 != null) {
            String   text = mNameDisplay + " " + answers1.get(0);
                holder.mTvTime.setText(text);
                holder.mIvTime.setImageDrawable(MyApplication.appContext.getResources().getDrawable(R.drawable.icon_finish));
                holder.mTvTime.setTextColor(MyApplication.appContext.getResources().getColor(R.color.center_text_00325B));
                String answerRemark = mAnswer2.getAnswerRemark();
                holder.mEdCommonInput.setText(answerRemark);
            }else {
                holder.mTvTime.setText(mNameDisplay);
            }
        } else {
            holder.mTvTime.setText(mNameDisplay);
            // This fresh answer is not attached to fieldsBean. Until the field has an answer,
            // afterTextChanged stores no remark; the text waits in the row's box for the picker.
            mAnswer2 = new UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean();
        }

        // appendRemark 0 hides the remark box, and any other value shows it.
        if (appendRemark == 0) {
            holder.mEdCommonInput.setVisibility(View.GONE);
        } else {
            holder.mEdCommonInput.setVisibility(View.VISIBLE);
        }
        // The watcher is stored on the holder so that the next bind of this holder can remove it
        // before adding its own.
        holder.mEdCommonInput.addTextChangedListener(holder.mRemarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the answer when the text changes rather than at bind time. A remark typed
                // after the dialog has set an answer is therefore stored on that answer.
                UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean answer = fieldsBean.getAnswer();
                if (answer != null) {
                    answer.setAnswerRemark(s.toString());
                }
            }
        });
        holder.chooseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog depends on the bean's type and layout, not on the adapter type.
                // InputField with "date" opens initLunarPickerForAnswer, RadioField with
                // "linerVertical" opens the options dialog, and any other pair does nothing. Both
                // dialogs receive the remark text currently in the box.
                if (fieldsBean.getType().equals("InputField") && fieldsBean.getLayout().equals("date")) {
                    DialogUtil.getInstance().initLunarPickerForAnswer(holder, fieldsBean, context, UserStyleAdapter.remarkOf(holder.mEdCommonInput)).show();
                } else if (fieldsBean.getType().equals("RadioField") && fieldsBean.getLayout().equals("linerVertical")) {
                    List<UserStyleBean.NodeBean.FieldsBeanX.OptionsBean> options = fieldsBean.getOptions();
                    ArrayList<Object> objects = new ArrayList<>();
                    // Dialog entries are the option values in list order.
                    for (UserStyleBean.NodeBean.FieldsBeanX.OptionsBean option : options) {
                        objects.add(option.getVal());
                    }
                    DialogUtil.getInstance().initNoLinkOptionsPickerForAnswer(holder, fieldsBean, context, objects, UserStyleAdapter.remarkOf(holder.mEdCommonInput)).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Field rows take priority, and options are counted only when fieldList is null or empty.
        if (fieldList != null && fieldList.size() > 0) {
            return fieldList.size();
        } else return options.size();
    }

    /**
     * Sets the rows, the layout type and the context, and must run before the first bind. It
     * appends each field's minimum to answers as text, so min 40 adds "40". It sends no change
     * notification.
     */
    public void addList(List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> fieldList, String type, Context context) {
        this.fieldList = fieldList;
        if (fieldList != null) {
            for (UserStyleBean.NodeBean.FieldsBeanX.FieldsBean fieldsBean : fieldList) {
                answers.add(fieldsBean.getMin() + "");
            }
        }
        this.type = type;
        this.context = context;
    }

    //多选图片
    public void addOtherList(List<UserStyleBean.NodeBean.FieldsBeanX.OptionsBean> options) {
        // Appends one false flag per option and keeps any flags already present. A second call
        // therefore lengthens selectRoundImage rather than resetting it.
        this.options = options;
        for (UserStyleBean.NodeBean.FieldsBeanX.OptionsBean option : options) {
            selectRoundImage.add(false);
        }
    }

    public void addBean(UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX) {
        this.fieldsBeanX = fieldsBeanX;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }


}
