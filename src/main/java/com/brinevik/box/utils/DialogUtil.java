/*
 * Builds date pickers and single-column option pickers from the pickerview library, and each one
 * reports the chosen value in one of two ways. The plain variants hand the value as text to a
 * caller's listener. The ForAnswer variants update a GroupHolder row and store the value in a form
 * field's answer. Both date pickers format the chosen Date through getTime as yyyy-MM-dd. Every
 * builder only builds and returns its picker; none calls show, so the caller must display it.
 */
package com.brinevik.box.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.GroupHolder;
import com.brinevik.box.bean.UserStyleBean;
import com.brinevik.box.clickListener.OptionsPickerClickListener;
import com.brinevik.box.clickListener.TimePickerClickListener;
import com.brinevik.box.view.base.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Eagerly created singleton. mPvCustomLunar holds only the most recently built time picker; each
 * picker's own Finish and Cancel act on that picker.
 */
public class DialogUtil {
    /**
     * Created when the class loads, so getInstance never returns null, and every caller shares
     * mPvCustomLunar and answersList.
     */
    private static DialogUtil sDialogUtil = new DialogUtil();
    private TimePickerView mPvCustomLunar;
    /**
     * Each answer selection assigns a new list here before adding to it, so the list stored in one
     * field is not changed by a later selection for another field.
     */
    List<String> answersList = new ArrayList<>();

    /**
     * The private constructor keeps sDialogUtil as the only instance.
     */
    private DialogUtil() {

    }

    public static DialogUtil getInstance() {
        return sDialogUtil;
    }


    /**
     * 初始化不联动的单列选项选择器
     */
    public OptionsPickerView<Object> initNoLinkOptionsPicker(Context context, List list, OptionsPickerClickListener optionsPickerClickListener) {
        OptionsPickerView<Object> pvNoLinkOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes the first column of list, and the concatenation turns any
                // element into text, for example Integer 3 becomes "3".
                optionsPickerClickListener.period(list.get(options1) + "");
            }
        }).setOutSideCancelable(false).build();
        // Only the first column gets data; the other two are null, so the picker shows a single
        // wheel.
        pvNoLinkOptions.setNPicker(list, null, null);
        // The first argument preselects index 0 of list.
        pvNoLinkOptions.setSelectOptions(0, 1, 1);
        return pvNoLinkOptions;
    }

    /**
     * 初始化日期选择器
     */
    public TimePickerView initLunarPicker(Context context, final TimePickerClickListener timePickerClickListener, int[] startTime, int[] endTime, Integer times) {
        // Passed to setDate so the wheels open on the current day.
        Calendar selectedDate = Calendar.getInstance(); // 当前时间

        Calendar startDate = Calendar.getInstance(); // 起始时间
        // startTime holds year, month and day, with Calendar's zero-based month, so month 0 means
        // January; arrays shorter than three throw ArrayIndexOutOfBoundsException.
        startDate.set(startTime[0], startTime[1], startTime[2]);

        Calendar endDate = Calendar.getInstance(); // 结束时间
        // endTime follows the same year, zero-based month and day layout as startTime.
        endDate.set(endTime[0], endTime[1], endTime[2]);

        // The layout's buttons are wired while the picker is built, so they reach it through this.
        final TimePickerView[] picker = new TimePickerView[1];
        picker[0] = mPvCustomLunar = new TimePickerBuilder(context, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // getTime always yields three dash-separated parts with a zero-padded
                        // month and day, so rejoining them gives the same text that getTime
                        // returned.
                        String[] split = getTime(date).split("-");
                        String time = split[0] + "-" + split[1] + "-" + split[2];
                        // The listener receives only the formatted day; any time-of-day part of
                        // date is dropped.
                        timePickerClickListener.showDate(time);
                    }
                })
                .setDate(selectedDate)// 如果不设置 系统会自动定位到今天
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // The custom layout must contain tv_finish and iv_cancel; if either is
                        // missing, findViewById returns null and setOnClickListener throws.
                        TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        TextView tvCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The Finish and Cancel handlers act on the picker they belong to,
                                // even when a newer one has been built since. returnData must come
                                // before dismiss, because it is what triggers onTimeSelect.
                                picker[0].returnData();
                                picker[0].dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel skips returnData, so onTimeSelect does not run and the
                                // listener is not called.
                                picker[0].dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(MyApplication.appContext.getResources().getColor(R.color.line))
                .setOutSideCancelable(false)
                .build();

        // This is the same object as picker[0], the picker just built.
        return mPvCustomLunar;
    }

    /**
     * A new SimpleDateFormat is made on each call and uses the default locale and time zone; the
     * month in the output is one-based, unlike Calendar's.
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * 初始化日期选择器，选择范围为1850年1月1日到今天，选中后写入答案
     */
    public TimePickerView initLunarPickerForAnswer(GroupHolder holder, UserStyleBean.NodeBean.FieldsBeanX.FieldsBean fieldsBean, Context context, String answerRemark) {

        Calendar startDate = Calendar.getInstance(); // 起始时间

        Calendar selectedDate = Calendar.getInstance(); // 当前时间
        // Today's date is formatted and split into year, month and day strings to build endDate.
        String[] split = getTime(selectedDate.getTime()).split("-");
        startDate.set(1850, 0, 1);


        // The month string from getTime is one-based, so one is subtracted before Calendar.set to
        // get back Calendar's zero-based month; this keeps the range ending on today.
        Calendar endDate = Calendar.getInstance(); // 结束时间
        // 结束时间为今天
        endDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));

        final TimePickerView[] picker = new TimePickerView[1];
        // The listener captures holder, fieldsBean and answerRemark, so the selection updates the
        // row and field this picker was built for.
        picker[0] = mPvCustomLunar = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String[] split = getTime(date).split("-");
                String time = split[0] + "-" + split[1] + "-" + split[2];
                // The row shows the field's display name, a space, then the chosen day; the icon
                // then switches to the finished drawable and the text colour changes.
                holder.mTvTime.setText(fieldsBean.getNameDisplay() + " " + time);
                holder.mIvTime.setImageDrawable(MyApplication.appContext.getResources().getDrawable(R.drawable.icon_finish));
                holder.mTvTime.setTextColor(MyApplication.appContext.getResources().getColor(R.color.center_text_00325B));
                // A new AnswerBean is made on every selection, but it is attached only when the
                // field has no answer yet.
                UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean answerBean = new UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean();
                answersList = new ArrayList<>();
                answersList.add(time);
                UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean answer = fieldsBean.getAnswer();
                // An existing answer keeps its own remark and only its answers are replaced; a new
                // answer takes answerRemark from the argument.
                if (answer != null) {
                    answer.setAnswers(answersList);
                } else {
                    answerBean.setAnswers(answersList);
                    answerBean.setAnswerRemark(answerRemark);
                    fieldsBean.setAnswer(answerBean);
                }
            }
        })
                .setDate(selectedDate)// 如果不设置 系统会自动定位到今天
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        TextView tvCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // As in the other date picker, returnData comes before dismiss so
                                // that onTimeSelect runs and writes the answer.
                                picker[0].returnData();
                                picker[0].dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel leaves the row text, icon and stored answer unchanged.
                                picker[0].dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(MyApplication.appContext.getResources().getColor(R.color.line))
                .setOutSideCancelable(false)
                .build();

        // Returns the picker it just built, which is also the new value of mPvCustomLunar.
        return mPvCustomLunar;
    }

    /**
     * 初始化不联动的单列选项选择器，选中后写入答案
     */
    public OptionsPickerView<Object> initNoLinkOptionsPickerForAnswer(GroupHolder holder, UserStyleBean.NodeBean.FieldsBeanX.FieldsBean fieldsBean, Context context, List list, String answerRemark) {
        // Same single-wheel picker as initNoLinkOptionsPicker, but the chosen item goes to the row
        // and the answer instead of to a listener.
        OptionsPickerView<Object> pvNoLinkOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                holder.mTvTime.setText(fieldsBean.getNameDisplay() + " " + list.get(options1));
                holder.mIvTime.setImageDrawable(MyApplication.appContext.getResources().getDrawable(R.drawable.icon_finish));
                holder.mTvTime.setTextColor(MyApplication.appContext.getResources().getColor(R.color.center_text_00325B));
                answersList = new ArrayList<>();
                // The stored answer is the chosen element's text, the same value shown in the row.
                answersList.add(list.get(options1) + "");
                UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean answerBean = new UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean();
                UserStyleBean.NodeBean.FieldsBeanX.FieldsBean.AnswerBean answer = fieldsBean.getAnswer();
                // If the field already has an answer, only its answers list is replaced and its
                // remark is kept.
                if (answer != null) {
                    answer.setAnswers(answersList);
                } else {
                    fieldsBean.setAnswer(answerBean);
                    answerBean.setAnswerRemark(answerRemark);
                    answerBean.setAnswers(answersList);
                }
            }
        }).setOutSideCancelable(false).build();
        // Only the first column is filled, and index 0 is preselected, as in
        // initNoLinkOptionsPicker.
        pvNoLinkOptions.setNPicker(list, null, null);
        pvNoLinkOptions.setSelectOptions(0, 1, 1);
        return pvNoLinkOptions;
    }

}
