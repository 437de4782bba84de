/*
 * Renders a list of form fields and picks each row's layout from the field's type, its layout
 * string and, for groups, the type and layout of its child fields. getItemViewType maps a field to
 * an int code, onCreateViewHolder inflates the layout for that code, and onBindViewHolder sets the
 * title and puts an inner adapter (GroupAdapter, StatureAdapter or RadioAdapter) on the row's
 * nested list. Choices made in those inner adapters come back through callbacks that store a new
 * AnswerBean on the field bean. A remark box keeps that answer's remark in step with its text.
 * addList must be called before the list shows, and move sets the index handed to the next bound
 * table2Cow radio group.
 */
package com.brinevik.box.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.UserStyleHolder;
import com.brinevik.box.bean.UserStyleBean;
import com.brinevik.box.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 题库适配器
 */
public class UserStyleAdapter extends RecyclerView.Adapter<UserStyleHolder> {

    /**
     * View type codes returned by getItemViewType. Codes 0 to 8 each have a case in
     * onCreateViewHolder, while 11, 21, 31, 41 and 51 go to its default layout.
     */
    private final int GroupField_NumberField_linerVertical = 0;
    private final int GroupField_RadioField_table2Cow = 1;
    private final int RadioField_radioImage_RadioField = 2;
    private final int MultiCheckField_linerVertical = 3;
    private final int MultiCheckField_table2Cow = 4;
    private final int GroupField_InputField_date = 5;
    private final int GroupField_RadioField_linerVertical = 6;
    private final int MultiCheckField_table2Cow_WithoutTitle = 7;
    private final int MultiCheckField_table1Cow = 8;
    private final int RadioField = 11;
    private final int MultiCheckField = 21;
    private final int InputField = 31;
    private final int NumberField = 41;
    private final int QuestionGroupField = 51;


    private List<UserStyleBean.NodeBean.FieldsBeanX> fields = new ArrayList<>();
    private Context context;

    private int mPosition;

    /**
     * Static, so every instance of this adapter shares one map. Each bind of a group with a
     * table2Cow radio child stores that row's nested list under the field's display name and
     * replaces any list already stored under the same name.
     */
    public static Map<String, RecyclerView> mGroupLists = new HashMap<>();

    /**
     * Inner adapter of the table2Cow radio group bound most recently; each such bind replaces it.
     */
    private GroupAdapter mGroupAdapter;

    /**
     * answerList and mAnswerBean are created anew by each radioImage pick, so they hold the latest
     * pick from any row, not per-row state.
     */
    private List<String> answerList;

    private UserStyleBean.NodeBean.FieldsBeanX.AnswerBean mAnswerBean;
    /**
     * Scratch value shared by all multi-check rows: each bind reads the field's answer into it,
     * and each save builds a new bean here before storing it on that row's own field bean.
     */
    private UserStyleBean.NodeBean.FieldsBeanX.AnswerBean mFieldsBeanXAnswer;

    public UserStyleAdapter(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public UserStyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A code with no case here, such as 11 for a RadioField that has child fields, gets the
        // number-field group layout.
        View view = null;
        switch (viewType) {
            case GroupField_NumberField_linerVertical:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_group_numberfield_linerv, parent, false);
                break;
            case GroupField_RadioField_table2Cow:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_group_radiofield_table2cow, parent, false);
                break;
            case RadioField_radioImage_RadioField:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_radioimage_radiofield, parent, false);
                break;
            case MultiCheckField_linerVertical:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_multicheckfield_linervertical, parent, false);
                break;
            case MultiCheckField_table2Cow:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_multicheckfield_table2cow, parent, false);
                break;
            case GroupField_InputField_date:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_groupfield_inputfield_date, parent, false);
                break;
            case GroupField_RadioField_linerVertical:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_groupfield_inputfield_date, parent, false);
                break;
            case MultiCheckField_table2Cow_WithoutTitle:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_multicheckfield_table2cow_withouttitle, parent, false);
                break;
            case MultiCheckField_table1Cow:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_multicheckfield_table1cow, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_style_group_numberfield_linerv, parent, false);
                break;
        }
        return new UserStyleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserStyleHolder holder, int position) {
        // Holders are reused, so every row first turns the marked state off, and only the row
        // whose position equals mPosition turns it back on below.
        holder.setVisibility(false);
        // A recycled holder lets go of the remark watcher and the text of the row it showed before.
        holder.mEdCommonInput.removeTextChangedListener(holder.mRemarkWatcher);
        holder.mEdCommonInput.setText(null);

        // appendRemark 0 hides the remark box and any other value shows it. The steps below attach
        // a text watcher only when the box is visible.
        int appendRemark = fields.get(position).getAppendRemark();
        if (appendRemark == 0) {
            holder.mEdCommonInput.setVisibility(View.GONE);
        } else {
            holder.mEdCommonInput.setVisibility(View.VISIBLE);
        }

        if (mPosition == position) {
            holder.setVisibility(true);
        }
        UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX = fields.get(position);
        String type = fieldsBeanX.getType();
        // Checks the group's children in order, and getFields() must not be null here. A
        // NumberField linerVertical child ends the bind at once. For the other three kinds the
        // loop keeps going, so each later matching child sets up the nested list again, and the
        // last one handled is what shows.
        if (type.equals("GroupField")) {
            List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> fields1 = fieldsBeanX.getFields();
            for (UserStyleBean.NodeBean.FieldsBeanX.FieldsBean fieldsBeanXX : fields1) {
                if (fieldsBeanXX.getType().equals("NumberField") && fieldsBeanXX.getLayout().equals("linerVertical")) {
                    SpannableString spannableString = getSpannableString(fieldsBeanX,true);
                    holder.mTitle.setText(spannableString);
                    holder.mGroupList.setLayoutManager(new LinearLayoutManager(context));
                    GroupAdapter groupAdapter = new GroupAdapter();
                    groupAdapter.addList(fields1, "NumberField_linerVertical", context);
                    holder.mGroupList.setAdapter(groupAdapter);
                    return;
                } else if (fieldsBeanXX.getType().equals("RadioField") && fieldsBeanXX.getLayout().equals("table2Cow")) {
                    SpannableString spannableString = getSpannableString(fieldsBeanX,true);
                    holder.mTitle.setText(spannableString);
                    holder.mGroupList.setLayoutManager(new LinearLayoutManager(context));
                    mGroupAdapter = new GroupAdapter();
                    mGroupAdapter.addList(fields1, "RadioField_table2Cow", context);
                    // Passes the index last set by move, so move has to come before the bind that
                    // should use it.
                    mGroupAdapter.setPosition(index);
                    holder.mGroupList.setAdapter(mGroupAdapter);
                    // Records this row's nested list in the shared static map under the field's
                    // display name.
                    mGroupLists.put(fieldsBeanX.getNameDisplay(), holder.mGroupList);
                } else if (fieldsBeanXX.getType().equals("InputField") && fieldsBeanXX.getLayout().equals("date")) {
                    SpannableString spannableString = getSpannableString(fieldsBeanX,true);
                    holder.mTitle.setText(spannableString);
                    holder.mGroupList.setLayoutManager(new LinearLayoutManager(context));
                    GroupAdapter groupAdapter = new GroupAdapter();
                    groupAdapter.addList(fields1, "InputField_date", context);
                    holder.mGroupList.setAdapter(groupAdapter);
                } else if (fieldsBeanXX.getType().equals("RadioField") && fieldsBeanXX.getLayout().equals("linerVertical")) {
                    SpannableString spannableString = getSpannableString(fieldsBeanX,true);
                    holder.mTitle.setText(spannableString);
                    holder.mGroupList.setLayoutManager(new LinearLayoutManager(context));
                    GroupAdapter groupAdapter = new GroupAdapter();
                    groupAdapter.addList(fields1, "RadioField_linerVertical", context);
                    holder.mGroupList.setAdapter(groupAdapter);
                }
            }

        } else if (type.equals("RadioField")) {

            List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> fields1 = fieldsBeanX.getFields();
            // Only a RadioField that has no child fields and has the layout radioImage is filled
            // in here, and its layout must not be null.
            if (fields1 == null || fields1.size() <= 0) {
                //普通的
                String layout1 = fieldsBeanX.getLayout();
                //图片类型
                if (layout1.equals("radioImage") && type.equals("RadioField")) {
                    List<UserStyleBean.NodeBean.FieldsBeanX.OptionsBean> options = fieldsBeanX.getOptions();
                    SpannableString spannableString = getSpannableString(fieldsBeanX,true);
                    holder.mTitle.setText(spannableString);
                    StatureAdapter statureAdapter = new StatureAdapter(options, context, fieldsBeanX);
                    // The image options run in a single horizontal row.
                    holder.mGroupList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    holder.mGroupList.setAdapter(statureAdapter);
                    statureAdapter.saveChoose(new StatureAdapter.StatureClickListener() {
                        @Override
                        public void save(String s) {
                            // Each pick replaces the field's answer with a one-element answer list
                            // that holds the picked string s.
                            mAnswerBean = new UserStyleBean.NodeBean.FieldsBeanX.AnswerBean();
                            fieldsBeanX.setAnswer(mAnswerBean);
                            answerList = new ArrayList<>();
                            answerList.add(s);
                            mAnswerBean.setAnswers(answerList);
                        }
                    });
                }
            }

        } else if (type.equals("MultiCheckField")) {
            List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> fields1 = fieldsBeanX.getFields();
            // Nothing is filled in for a multi-check field that has child fields. For the others,
            // the layout string picks one of four setups.
            if (fields1 == null || fields1.size() <= 0) {
                String layout = fieldsBeanX.getLayout();
//单行
                if (layout.equals("linerVertical") && type.equals("MultiCheckField")) {
                    // linerVertical and table2Cow_WithoutTitle share the setup in
                    // multiCheckFieldSelect, a two-column grid with a remark box.
                    multiCheckFieldSelect(holder, fieldsBeanX, position);
                }
//多行
                else if (layout.equals("table2Cow") && type.equals("MultiCheckField")) {
                    List<UserStyleBean.NodeBean.FieldsBeanX.OptionsBean> options = fieldsBeanX.getOptions();
                    SpannableString spannableString = getSpannableString(fieldsBeanX,false);
                    holder.mTitle.setText(spannableString);
                    // A two-column grid of options, run by a GroupAdapter that gets no child list,
                    // only the options and the field bean itself.
                    holder.mGroupList.setLayoutManager(new GridLayoutManager(context, 2));
                    GroupAdapter groupAdapter = new GroupAdapter();
                    groupAdapter.addList(null, "MultiCheckField_table2Cow", context);
                    groupAdapter.addOtherList(options);
                    groupAdapter.addBean(fieldsBeanX);
                    holder.mGroupList.setAdapter(groupAdapter);
                }
                else if (layout.equals("table2Cow_WithoutTitle") && type.equals("MultiCheckField")) {
                    multiCheckFieldSelect(holder, fieldsBeanX, position);
                }
                else if (layout.equals("table1Cow") && type.equals("MultiCheckField")) {
                    List<UserStyleBean.NodeBean.FieldsBeanX.OptionsBean> options = fieldsBeanX.getOptions();
                    SpannableString spannableString = getSpannableString(fieldsBeanX,false);
                    holder.mTitle.setText(spannableString);
                    // Same steps as multiCheckFieldSelect, except that the options show in one
                    // column.
                    holder.mGroupList.setLayoutManager(new LinearLayoutManager(context));
                    RadioAdapter radioAdapter = new RadioAdapter(options, null, fieldsBeanX);
                    radioAdapter.setType(1);
                    holder.mGroupList.setAdapter(radioAdapter);

                    // Fills the remark box from a saved answer. With no answer the box stays empty.
                    mFieldsBeanXAnswer = fieldsBeanX.getAnswer();
                    // The box is filled before the watcher below is added, so loading the saved
                    // remark does not pass back through that watcher.
                    if (mFieldsBeanXAnswer != null) {
                        String answerRemark = mFieldsBeanXAnswer.getAnswerRemark();
                        holder.mEdCommonInput.setText(answerRemark);
                    }


                    // Each change of the checked list replaces the answer with a new bean carrying
                    // the list and the text of this row's remark box.
                    radioAdapter.saveChoose2(new RadioAdapter.RadioClickListener2() {
                        @Override
                        public void save(List<String> list) {
                            mFieldsBeanXAnswer = new UserStyleBean.NodeBean.FieldsBeanX.AnswerBean();
                            mFieldsBeanXAnswer.setAnswers(list);
                            mFieldsBeanXAnswer.setAnswerRemark(remarkOf(holder.mEdCommonInput));
                            fieldsBeanX.setAnswer(mFieldsBeanXAnswer);
                        }
                    });

                    // The watcher is added only when appendRemark made the box visible. It is kept
                    // in holder.mRemarkWatcher so the next bind of this holder can remove it.
                    if (holder.mEdCommonInput.getVisibility() == View.VISIBLE) {

                        holder.mEdCommonInput.addTextChangedListener(holder.mRemarkWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // If nothing has been picked yet, the text waits in the box and
                                // is attached by the next save().
                                UserStyleBean.NodeBean.FieldsBeanX.AnswerBean answer = fieldsBeanX.getAnswer();
                                if (answer != null) {
                                    answer.setAnswerRemark(s.toString());
                                }
                            }
                        });
                    }
                }
            }
        }
        else if (type.equals("InputField")) {

        } else if (type.equals("NumberField")) {

        }
    }

    /**
     * Binds a multi-check field as a two-column grid of RadioAdapter options with a remark box. A
     * saved answer's remark fills the box. Each change of checks stores a new AnswerBean holding
     * the checked list and the box text, and while the box is visible, typing updates the remark
     * of whatever answer the field holds. Used for the layouts linerVertical and
     * table2Cow_WithoutTitle.
     */
    private void multiCheckFieldSelect(@NonNull UserStyleHolder holder, UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX, int position) {
        List<UserStyleBean.NodeBean.FieldsBeanX.OptionsBean> options = fieldsBeanX.getOptions();
        SpannableString spannableString = getSpannableString(fieldsBeanX,false);
        holder.mTitle.setText(spannableString);
        holder.mGroupList.setLayoutManager(new LinearLayoutManager(context));
        // This grid manager replaces the linear one set on the line above, so the options show in
        // two columns.
        holder.mGroupList.setLayoutManager(new GridLayoutManager(context, 2));
        RadioAdapter radioAdapter = new RadioAdapter(options, null, fieldsBeanX);
        radioAdapter.setType(1);
        holder.mGroupList.setAdapter(radioAdapter);

        mFieldsBeanXAnswer = fieldsBeanX.getAnswer();
        if (mFieldsBeanXAnswer != null) {
            String answerRemark = mFieldsBeanXAnswer.getAnswerRemark();
            // Filled before the watcher is added, so the saved remark does not pass back through
            // the watcher.
            holder.mEdCommonInput.setText(answerRemark);
        }

        radioAdapter.saveChoose2(new RadioAdapter.RadioClickListener2() {
            @Override
            public void save(List<String> list) {
                mFieldsBeanXAnswer = new UserStyleBean.NodeBean.FieldsBeanX.AnswerBean();
                mFieldsBeanXAnswer.setAnswers(list);
                // The box text is read when the checks change, so a remark typed before the first
                // check is kept once a check is made.
                mFieldsBeanXAnswer.setAnswerRemark(remarkOf(holder.mEdCommonInput));
                fieldsBeanX.setAnswer(mFieldsBeanXAnswer);

            }
        });

        if (holder.mEdCommonInput.getVisibility() == View.VISIBLE) {

            holder.mEdCommonInput.addTextChangedListener(holder.mRemarkWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The answer is read again on each edit, so the remark goes to whichever bean
                    // save stored last.
                    UserStyleBean.NodeBean.FieldsBeanX.AnswerBean answer = fieldsBeanX.getAnswer();
                    if (answer != null) {
                        answer.setAnswerRemark(s.toString());
                    }
                }
            });
        }
    }

    /** The text of a row's remark box; an empty box gives no remark. */
    static String remarkOf(TextView box) {
        String text = box.getText().toString();
        // Only an empty string maps to null; text made only of spaces is kept as it is, for
        // example " " comes back as " ".
        return text.isEmpty() ? null : text;
    }

    /**
     * Builds a row title from the display name and a radio or multi-select hint, and adds the
     * optional suffix when the field is not required. The two piece lengths and the two colours go
     * to ThreadUtil.setTextColor as arrays with their count. For a 6-character name and a
     * 4-character hint, start_end is {6, 4}.
     */
    private SpannableString getSpannableString(UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX,boolean isRadio) {
        Resources resources = context.getResources();
        int[] color = {resources.getColor(R.color.black), resources.getColor(R.color.text_radio)};
        String select;
        if (!fieldsBeanX.isRequired()) {
            if (isRadio) {
                select = resources.getString(R.string.select_radio) + resources.getString(R.string.select_optional);
            } else {
                select = resources.getString(R.string.select_multi) + resources.getString(R.string.select_optional);
            }
        } else {
            if (isRadio) {
                select = resources.getString(R.string.select_radio);
            } else {
                select = resources.getString(R.string.select_multi);
            }
        }
        String nameDisplay = fieldsBeanX.getNameDisplay();
        int[] start_end = {nameDisplay.length(), select.length()};
        return ThreadUtil.setTextColor(nameDisplay + select, start_end, start_end.length, color);
    }

    @Override
    public int getItemViewType(int position) {
        // type must not be null, and layout must not be null for a RadioField or MultiCheckField
        // without child fields.
        String type = fields.get(position).getType();
        String layout = fields.get(position).getLayout();
        if (type.equals("GroupField")) {
            List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> fields1 = fields.get(position).getFields();
            // Returns on the first child that matches one of four type and layout pairs. A group
            // with an empty child list, or with no matching child, gets code 0.
            for (UserStyleBean.NodeBean.FieldsBeanX.FieldsBean fieldsBeanX : fields1) {
                if (fieldsBeanX.getType().equals("NumberField") && fieldsBeanX.getLayout().equals("linerVertical")) {
                    return GroupField_NumberField_linerVertical;
                } else if (fieldsBeanX.getType().equals("RadioField") && fieldsBeanX.getLayout().equals("table2Cow")) {
                    return GroupField_RadioField_table2Cow;
                } else if ((fieldsBeanX.getType().equals("InputField") && fieldsBeanX.getLayout().equals("date"))) {
                    return GroupField_InputField_date;
                } else if (fieldsBeanX.getType().equals("RadioField") && fieldsBeanX.getLayout().equals("linerVertical")) {
                    return GroupField_RadioField_linerVertical;
                }
            }
            return GroupField_NumberField_linerVertical;
        }
        //||普通多级单选类型
        else if (type.equals("RadioField")) {

            List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> fields1 = fields.get(position).getFields();
            // A RadioField with any child fields gets code 11, whatever its layout.
            if (fields1 != null && fields1.size() > 0) {
                return RadioField;
            }
            //普通的
            else {
                if (layout.equals("radioImage") && type.equals("RadioField")) {
                    return RadioField_radioImage_RadioField;
                } else {
                    return RadioField;
                }
            }
        }
        else if (type.equals("MultiCheckField")) {
            List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> fields1 = fields.get(position).getFields();
            if (fields1 != null && fields1.size() > 0) {
                return MultiCheckField;
            }
            //普通的
            else {
                // For example, a MultiCheckField with no children and layout "table1Cow" gives 8,
                // which inflates the table1Cow layout, and an unmatched layout gives 21.
                if (layout.equals("linerVertical") && type.equals("MultiCheckField")) {
                    return MultiCheckField_linerVertical;
                } else if (layout.equals("table2Cow") && type.equals("MultiCheckField")) {
                    return MultiCheckField_table2Cow;
                } else if (layout.equals("table2Cow_WithoutTitle") && type.equals("MultiCheckField")) {
                    return MultiCheckField_table2Cow_WithoutTitle;
                } else if (layout.equals("table1Cow") && type.equals("MultiCheckField")) {
                    return MultiCheckField_table1Cow;
                } else {
                    return MultiCheckField;
                }
            }
        }
        else if (type.equals("NumberField")) {
            return NumberField;
        }
        //普通文本框类型
        else if (type.equals("InputField")) {
            return InputField;
        }
        //主家族类型
        else if (type.equals("QuestionGroupField")) {
            return QuestionGroupField;
        }
        else {
            // Any other type shares code 51 with QuestionGroupField.
            return QuestionGroupField;
        }
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    /**
     * Copies the given fields into this adapter's own list, so later changes to the caller's list
     * are not seen here. mPosition picks the row to mark. No change notice is sent, so the caller
     * has to refresh the adapter.
     */
    public void addList(List<UserStyleBean.NodeBean.FieldsBeanX> fields, int mPosition) {
        this.fields.clear();
        this.fields.addAll(fields);
        this.mPosition = mPosition;
    }

    /**
     * Set by move and read when a table2Cow radio group is bound. It stays 0 until move is called.
     */
    private int index;

    public void move(int index) {
        this.index = index;
    }
}
