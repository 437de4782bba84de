/*
 * Lists required order fields, one row per ReqFieldsBean. Each row has the field's display name as
 * its title and the field's answers joined into one subtitle. The list is replaced as a whole
 * through addList, which issues no change notification.
 */
package com.brinevik.box.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.BookListHolder;
import com.brinevik.box.bean.LatestOrderBean;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<BookListHolder> {
    private List<LatestOrderBean.ReqFieldsBean> reqFields;

    public BookListAdapter() {
        reqFields = new ArrayList<>();
    }

    @NonNull
    @Override
    public BookListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_book, parent, false);
        return new BookListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookListHolder holder, int position) {
        String subTitle = "";
        holder.mTitle.setText(reqFields.get(position).getNameDisplay());
        // A null or empty answer list leaves subTitle empty, so the subtitle shows nothing.
        List<String> answers = reqFields.get(position).getAnswer().getAnswers();
        if (answers != null && answers.size()>0){
            // Each answer is followed by "、", so ["A", "B"] builds "A、B、" before the last mark is
            // cut.
            for (String s : answers) {
                subTitle = subTitle + s + "、";
            }
        }
        // drop the trailing separator, if any
        String substring = subTitle.isEmpty() ? "" : subTitle.substring(0, subTitle.length() - 1);
        holder.mSubTitle.setText(substring);

    }

    @Override
    public int getItemCount() {
        return reqFields.size();
    }

    public void addList(List<LatestOrderBean.ReqFieldsBean> reqFields) {
        this.reqFields = reqFields;
    }
}
