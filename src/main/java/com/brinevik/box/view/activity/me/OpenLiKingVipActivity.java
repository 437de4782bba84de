/*
 * Shows the user's VIP membership. initData requests the membership info, and Success puts its
 * title and hint into two text views on the main thread. Tapping the hint opens the help center.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.bean.MyDepositBean;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.me.MyDepositPresenter;

import java.io.UnsupportedEncodingException;

public class OpenLiKingVipActivity extends BaseActivity implements View.OnClickListener {

    private MyDepositPresenter mMyDepositPresenter;
    private TextView mMembers;
    private TextView mTime;
    private TextView mTvHint;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_open_li_king_vip, null);
        setCommonTitle(view, getResources().getString(R.string.liking_vip));
        initView(view);
        mMyDepositPresenter = new MyDepositPresenter();
        return view;
    }


    private void initView(View view) {
        mMembers = view.findViewById(R.id.members);
        mTime = view.findViewById(R.id.time);
        mTvHint = view.findViewById(R.id.tvHint);
        // Only the hint is clickable; onClick dispatches by view id.
        mTvHint.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
        // The answer arrives in Success under the getCustVipInfo URL; answers for any other URL
        // are ignored there.
        mMyDepositPresenter.getCustVipInfo(this);
    }


    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/account/getCustVipInfo":
                // Final so the runnable below can read it.
                final MyDepositBean myDepositBean = (MyDepositBean) object;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadPager.checkData("");
                        // The title goes into the members view and the hint into the time view.
                        mMembers.setText(myDepositBean.getTitle());
                        mTime.setText(myDepositBean.getHint());
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvHint:
                // Opens the help center on top of this screen, which stays on the back stack.
                startActivity(new Intent(this, HelpCenterActivity.class));
                break;
            default:
                break;
        }
    }
}
