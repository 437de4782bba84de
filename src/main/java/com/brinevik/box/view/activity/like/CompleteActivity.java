/*
 * Confirms that a flow has finished and sends the user to the main screen. Two int extras choose
 * the content. PRESELECTION equal to 1 shows the thank-you variant, and its button opens main tab
 * 0. Any other value shows either the style-test or the profile-completion message, with
 * STYLE_TEST1 equal to 1 picking the style test, and its button opens tab 1. After MainActivity is
 * started, every activity tracked by AppManager is finished.
 */
package com.brinevik.box.view.activity.like;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.base.BaseActivity;

public class CompleteActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnExperience;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mTvHint;
    private int mIsPreselection;
    private int mIsStyleTest;

    @Override
    public View createView(Bundle savedInstanceState) {

        View view = View.inflate(this, R.layout.activity_complete, null);
        // A missing extra reads as 0, so a plain launch gets the non-preselection content with the
        // profile message.
        mIsPreselection = getIntent().getIntExtra(Constant.PRESELECTION, 0);
        mIsStyleTest = getIntent().getIntExtra("STYLE_TEST1", 0);
        if (mIsPreselection == 1) {
            setCommonTitle(view, getResources().getString(R.string.preselection));
        } else {
            setCommonTitle(view, getResources().getString(R.string.app_name));
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        mBtnExperience = view.findViewById(R.id.btnExperience);
        mBtnExperience.setOnClickListener(this);
        mIcon = view.findViewById(R.id.icon);
        mTitle = view.findViewById(R.id.title);
        mTvHint = view.findViewById(R.id.tvHint);

        if (mIsPreselection == 1) {
            mTitle.setText("感谢您的参与");
            // The hint line is shown only for the preselection variant and is set to GONE
            // otherwise, so it takes no space.
            mTvHint.setVisibility(View.VISIBLE);
            mIcon.setImageDrawable(getResources().getDrawable(R.drawable.like_icon));
            mBtnExperience.setText("返回首页");
        } else {
            if (mIsStyleTest == 1) {
                mTitle.setText("恭喜你完成风格测试");
            } else {
                mTitle.setText("恭喜你完成个人档案填写");
            }

            mIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_test));
            mTvHint.setVisibility(View.GONE);
            mBtnExperience.setText("马上体验");
            setCommonTitle(view, getResources().getString(R.string.app_name));
        }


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
            case R.id.btnExperience:
                Intent intent = new Intent(this, MainActivity.class);
                // The tab index matches the variant chosen in initView: 0 after preselection, 1
                // after a test or profile completion.
                if (mIsPreselection == 1) {
                    intent.putExtra(Constant.CURRENT_TAB_POSITION, 0);
                } else {
                    intent.putExtra(Constant.CURRENT_TAB_POSITION, 1);
                }
                startActivity(intent);
                // Clears the activities AppManager tracks, so Back from the main screen does not
                // lead back into the finished flow.
                AppManager.getInstance().finishAllActivity();
                break;
            default:
                break;
        }
    }
}
