/*
 * Feeds a pager with one page per URL in the list. instantiateItem builds an ImageView that fills
 * the container, adds it and starts a Glide load into it. That view is itself the page key, so
 * isViewFromObject compares by identity and destroyItem removes the same view.
 */
package com.brinevik.box.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One page per photo URL, each a full-size ImageView that Glide loads into.
 */
public class PhotoBrowseAdapter extends PagerAdapter {
    /**
     * Held as given, not copied; getCount and instantiateItem read it on each call.
     */
    private List<String> mList;

    public PhotoBrowseAdapter(List<String> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(container.getContext()).load(mList.get(position)).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
