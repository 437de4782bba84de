/*
 * Full-screen pager for a list of image strings passed in the "PHOTO_LIST" extra, opening at the
 * index in "PHOTO_LOCATION" (0 by default). The total count goes in its own text view, and the
 * current page is shown as a 1-based number followed by "/". The back button simply finishes the
 * activity.
 */
package com.brinevik.box.view.activity.me;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.PhotoBrowseAdapter;
import com.brinevik.box.custom.ViewPagerFixed;
import com.brinevik.box.view.base.BaseActivity;

import java.util.List;

/***
 * 介 绍：图片浏览
 */
public class PhotoBrowseActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBtnBack;
    private TextView mPageTv;
    private ViewPagerFixed mViewPager;
    private TextView mAllPageTv;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_photo_browse, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mViewPager = view.findViewById(R.id.viewPager);
        mBtnBack = view.findViewById(R.id.btnBack);
        mPageTv = view.findViewById(R.id.tv_page);
        mAllPageTv = view.findViewById(R.id.tv_all_page);
        mBtnBack.setOnClickListener(this);
        int position = getIntent().getIntExtra("PHOTO_LOCATION", 0);
        List<String> list = (List<String>) getIntent().getSerializableExtra("PHOTO_LIST");
        PhotoBrowseAdapter mPhotoViewAdapter = new PhotoBrowseAdapter(list);
        // The total is written once. Only the current-page label before it changes as the user
        // swipes.
        mAllPageTv.setText(list.size() + "");
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based page to the 1-based label, for example page 2 shows "3/".
                mPageTv.setText((position + 1) + "/");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(mPhotoViewAdapter);
        // The adapter must be set before the start page is selected, or there would be no page at
        // that index to select.
        mViewPager.setCurrentItem(position);
        // The label is also set directly because selecting the page the pager is already on, such
        // as 0, does not call onPageSelected.
        mPageTv.setText((position + 1) + "/");
    }

    @Override
    public void initData() throws Exception {
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }
}
