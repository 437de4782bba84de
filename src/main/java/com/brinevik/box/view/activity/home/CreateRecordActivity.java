/*
 * Displays a background image scaled to the screen and one button that moves on to the image test.
 * initView decodes the bg_wall resource and resizes it through UIUtil to the screen width and to
 * the height left after the status bar. A click on the button opens NewImageTestActivity and
 * closes this screen.
 */
package com.brinevik.box.view.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brinevik.box.R;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.UIUtil;
import com.brinevik.box.view.base.BaseActivity;

public class CreateRecordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackground;
    private Button mButton;
    private ImageView mIvHomeA;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_create_record, null);
        setCommonTitle(view, getResources().getString(R.string.create_record));
        initView(view);
        return view;
    }

    private void initView(View view) {
        mIvHomeA = view.findViewById(R.id.ivHomeA);
        mButton = view.findViewById(R.id.button);
        mButton.setOnClickListener(this);
        mBackground = view.findViewById(R.id.background);

        int width = UIUtil.getScreenWidth(this);
        int height = UIUtil.getScreenHeight(this);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_wall);
        // The status bar height is looked up from the platform's dimen resource. When that id is
        // not found the height stays 0, and only 38 is subtracted.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // For example, a screen 1920 high with a status bar of 72 gives h = 1920 - (72 + 38) =
        // 1810.
        int h = height -( statusBarHeight + 38);
        // If scaling throws, the exception is only printed and the background stays empty.
        try {
            Bitmap newBitmap = UIUtil.createBitmap(bitmap, width, h);
            mBackground.setImageBitmap(newBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only the first, and marks the page as loaded each time.
        mLoadPager.checkData("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // IS_LIKE is passed as 1, and finish keeps back navigation from returning here.
                Intent intent = new Intent(this, NewImageTestActivity.class);
                intent.putExtra(Constant.IS_LIKE,1);
                startActivity(intent);
                finish();


                break;
        }
    }
}
