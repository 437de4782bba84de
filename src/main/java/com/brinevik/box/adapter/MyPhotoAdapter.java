/*
 * Shows a grid of photo paths with one extra "add" tile after the last photo, and reports taps
 * back through OnClickListener. getItemCount and getItemViewType both treat the index equal to
 * imgList.size() as the footer, so a list of 4 paths yields 5 rows with the footer at index 4. The
 * constructor's sign chooses both the layout pair in onCreateViewHolder and the sizing rule in
 * onBindViewHolder. The list and listener are supplied afterwards through addList and
 * setOnClickItemListener, and the listener must be set before any tile is tapped.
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
import com.brinevik.box.adapter.holder.MyPhotoHolder;
import com.brinevik.box.utils.UIUtil;
import com.brinevik.box.view.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoAdapter extends RecyclerView.Adapter<MyPhotoHolder> {

    /**
     * View type codes returned by getItemViewType: body for photo rows, foot for the trailing add
     * tile.
     */
    public static final int body = 1, foot = 2, non = 3;
    private int type;
    private List<String> imgList = new ArrayList<>();
    private OnClickListener mOnClickListener;
    /**
     * Context passed to Glide when loading each photo.
     */
    private final Context photoActivity;
    /**
     * When 1, the "aecent" layouts and the three-column size rule are used; any other value uses
     * the "my photo" layouts and half-screen squares.
     */
    private final int sign;

    public MyPhotoAdapter(int sign, Context photoActivity) {
        this.sign = sign;
        this.photoActivity = photoActivity;
    }

    @NonNull
    @Override
    public MyPhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only body and foot produce a view; any other viewType reaches the holder constructor
        // with null.
        View view = null;
        switch (viewType) {
            case body:
                if (sign == 1) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_aecent_photo, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_photo, parent, false);
                }
                break;
            case foot:
                if (sign == 1) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_add_aecent_photo, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_add_my_photo, parent, false);
                }
                break;
            default:
                break;
        }
        return new MyPhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPhotoHolder holder, final int position) {
        // The footer index is one past the last photo, so it never reads imgList.
        if (position == imgList.size()) {
            holder.mRlAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls the listener without a null check.
                    mOnClickListener.addPhoto();
                }
            });
            ViewGroup.LayoutParams layoutParams = holder.mRlAdd.getLayoutParams();
            if (sign == 1) {
                // Three columns from screen width minus a margin: on a 1080 px screen, if dip2px
                // returns 135 for 45, width is (1080 - 135) / 3 = 315 px.
                layoutParams.width = (MyApplication.appContext.getResources().getDisplayMetrics().widthPixels - UIUtil.dip2px(MyApplication.appContext, 45)) / 3;
                layoutParams.height = (MyApplication.appContext.getResources().getDisplayMetrics().widthPixels - UIUtil.dip2px(MyApplication.appContext, 10)) / 3;
            } else {
                // Square tile of half the screen width, so 1080 px gives 540 by 540.
                layoutParams.width = MyApplication.appContext.getResources().getDisplayMetrics().widthPixels / 2;
                layoutParams.height = MyApplication.appContext.getResources().getDisplayMetrics().widthPixels / 2;
            }
            holder.mRlAdd.setLayoutParams(layoutParams);
        } else {
            Glide.with(photoActivity).load(imgList.get(position))
                    .into(holder.mIvPhoto);
            holder.mIvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the row is bound, so the listener receives that
                    // value even if the list has changed since the last bind.
                    mOnClickListener.removePhoto(position);
                }
            });
            ViewGroup.LayoutParams layoutParams = holder.mIvPhoto.getLayoutParams();
            if (sign == 1) {
                // Same rule as the footer, but with a 40 dp margin, so photo tiles can be slightly
                // wider than the add tile.
                layoutParams.width = (MyApplication.appContext.getResources().getDisplayMetrics().widthPixels - UIUtil.dip2px(MyApplication.appContext, 40)) / 3;
                layoutParams.height = (MyApplication.appContext.getResources().getDisplayMetrics().widthPixels - UIUtil.dip2px(MyApplication.appContext, 10)) / 3;
            } else {
                layoutParams.width = MyApplication.appContext.getResources().getDisplayMetrics().widthPixels / 2;
                layoutParams.height = MyApplication.appContext.getResources().getDisplayMetrics().widthPixels / 2;
            }

            holder.mIvPhoto.setLayoutParams(layoutParams);
            holder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.clickPhoto(position);
                }
            });
        }
    }

    /**
     * Keeps the caller's list by reference and does not notify the RecyclerView, so the caller
     * must trigger a refresh.
     */
    public void addList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void addType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so an empty list still shows the add tile.
        return imgList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == imgList.size()) {
            return foot;
        } else {
            return body;
        }
    }

    public void setOnClickItemListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public interface OnClickListener {
        void removePhoto(int position);

        void addPhoto();

        void clickPhoto(int position);
    }
}
