/*
 * Confirmation screen that offers two ways on: back to the main activity, or into the
 * questionnaire. createView inflates the layout and wires both the home button and the records
 * view to onClick, which picks the destination by view id. Nothing is fetched, so onStart calls
 * checkData on the load pager right away.
 */
package com.brinevik.box.view.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.view.activity.home.ImageTestActivity3;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.base.BaseActivity;

public class BookSuccessfullyActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnHome;
    private TextView mRecords;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_book_successfully_activity, null);
        setCommonTitle(view, getResources().getString(R.string.book_successfully));
        initView(view);
        return view;
    }

    @Override
    public void initData() throws Exception {

    }

    private void initView(View view) {
        mBtnHome = view.findViewById(R.id.btnHome);
        mBtnHome.setOnClickListener(this);
        mRecords = view.findViewById(R.id.records);
        mRecords.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHome:
                // The activities held by AppManager are finished before MainActivity is started,
                // so the new MainActivity is not stacked on top of the booking screens.
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent(BookSuccessfullyActivity.this, MainActivity.class);
                // MainActivity receives tab position 1 under CURRENT_TAB_POSITION.
                intent.putExtra(Constant.CURRENT_TAB_POSITION, 1);
                startActivity(intent);
                break;
            case R.id.records:
                Intent intent2 = new Intent(this, ImageTestActivity3.class);
                // As from the Like tab: the questionnaire ends on CompleteActivity, not in booking.
                intent2.putExtra(Constant.IS_LIKE, 1);
                startActivity(intent2);
                // This screen finishes once the questionnaire is opened, so back from there does
                // not land on the confirmation again.
                finish();
                break;
        }
    }
}
