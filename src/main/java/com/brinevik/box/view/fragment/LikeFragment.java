/*
 * Shows the user's style-preference list in a RecyclerView and opens the style test screens.
 * initData fetches the list, Success hands it to UserInfoAdapter2 on the main thread, and onStart
 * fetches it again on every start after the first. Tapping a list item opens ImageTestActivity3 at
 * the item's position minus one, while the styleTest text opens NewImageTestActivity with IS_LIKE
 * 0.
 */
package com.brinevik.box.view.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.UserInfoAdapter2;
import com.brinevik.box.bean.QuestionNumberBean;
import com.brinevik.box.clickListener.LikeClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.activity.home.ImageTestActivity3;
import com.brinevik.box.view.activity.home.NewImageTestActivity;
import com.brinevik.box.view.base.BaseFragment;
import com.brinevik.box.view.presenter.home.ImageTestPresenter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 喜好
 */

public class LikeFragment extends BaseFragment implements View.OnClickListener, NetRequestImpl, LikeClickListener {
    private ImageView mImage;
    private UserInfoAdapter2 mUserInfoAdapter;
    /**
     * Starts as an empty list in createView; the first list reply replaces it with the server's
     * list.
     */
    private List<QuestionNumberBean> mQuestionNumberBeans;
    /**
     * The first onStart only sets this and leaves the first fetch to initData.
     */
    private boolean init = false;
    private RecyclerView mListInfo;
    private TextView mStyleTest;
    private ImageTestPresenter mImageTestPresenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_like, container, false);
        initView(view);
        mQuestionNumberBeans = new ArrayList<>();
        return view;
    }

    private void initView(@NonNull View itemView) {

        mStyleTest = itemView.findViewById(R.id.styleTest);
        mImage = itemView.findViewById(R.id.image);
        mStyleTest.setOnClickListener(this);
        //喜好
        mListInfo = itemView.findViewById(R.id.listInfo);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        mListInfo.setLayoutManager(layout);
        // The adapter gets this fragment as its LikeClickListener, so item taps come back to
        // onItemClick.
        mUserInfoAdapter = new UserInfoAdapter2(this);
        mListInfo.setAdapter(mUserInfoAdapter);
    }

    @Override
    public void initData() throws Exception {
        mImageTestPresenter = new ImageTestPresenter();
        mImageTestPresenter.getQuestionNumber(this);//获取喜好
    }

    @Override
    public void onStart() {
        super.onStart();
        if (init) {
            mImageTestPresenter.getQuestionNumber(this);//获取喜好
        } else {
            init = true;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/user/userStyle/list":
                // Unchecked cast: the reply object is taken to be a list of QuestionNumberBean.
                mQuestionNumberBeans = (List<QuestionNumberBean>) object;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the main thread because notifying the adapter redraws the
                        // RecyclerView.
                        mUserInfoAdapter.addList(mQuestionNumberBeans);
                        mUserInfoAdapter.notifyDataSetChanged();
                        mLoadPager.checkData("");
                    }
                });
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getContext(), ImageTestActivity3.class);
        // Example: position 3 is sent as POSITION 2. IS_LIKE is 1 here, unlike the 0 sent by the
        // styleTest button.
        intent.putExtra("POSITION", position - 1);
        intent.putExtra(Constant.IS_LIKE, 1);
        startActivity(intent);
    }

    /**
     * 跳转
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.styleTest:
                Intent intent = new Intent(getContext(), NewImageTestActivity.class);
                intent.putExtra(Constant.IS_LIKE, 0);
                startActivity(intent);
                break;
        }
    }
}
