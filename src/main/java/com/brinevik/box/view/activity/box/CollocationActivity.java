/*
 * Walks the user through a style questionnaire one field at a time. initData URL-encodes a fixed
 * key and requests the user style through the presenter. Success keeps the field list of the first
 * returned bean and hands it to the adapter with the current index. Each Next click checks that a
 * required field has an answer, saves the field if it has one, and advances position. After the
 * last field it opens ReceivingInfoActivity and finishes. position and mCollocationList are the
 * state shared between the response and the click handler, and Next does nothing until the
 * response has arrived.
 */
package com.brinevik.box.view.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.brinevik.box.R;
import com.brinevik.box.adapter.UserStyleAdapter;
import com.brinevik.box.bean.UserStyleBean;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.home.ImageTestPresenter;
import com.brinevik.box.view.presenter.impl.ImageTestPresenterImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CollocationActivity extends BaseActivity implements NetRequestImpl, View.OnClickListener {

    private ImageTestPresenterImpl mImageTestPresenter;
    private Button mBtNext;
    /**
     * Rebuilt on every Next click, so it holds at most the one field just answered.
     */
    private List<UserStyleBean.NodeBean.FieldsBeanX> mFieldsBeansList;
    /**
     * Index of the field now shown. It starts at 0 and stays below the list size while this screen
     * is open, because reaching the size leaves the screen.
     */
    private int position;
    private UserStyleAdapter mUserStyleAdapter;
    /**
     * Stays null until Success stores the response, and onClick skips all of its work while it is
     * null.
     */
    private List<UserStyleBean.NodeBean.FieldsBeanX> mCollocationList;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_collocation, null);
        setCommonTitle(view, getResources().getString(R.string.collocation_customization));
        initView(view);
        return view;
    }

    @Override
    public void initData() throws Exception {
        mImageTestPresenter = new ImageTestPresenter();
        // The key is non-ASCII text placed in a query string, so it is percent-encoded as UTF-8
        // first.
        String mEncode = URLEncoder.encode("搭配定制", "utf-8");
        String mUrl = "https://api.shop.example/api/v1/user/userStyle/get?keys=" + mEncode;
        // The response comes back through Success, which matches it by URL prefix, so the encoded
        // key does not have to be rebuilt there.
        mImageTestPresenter.getUserStyle(this, mUrl, null);
    }

    private void initView(View view) {
        RecyclerView mCollocationList = view.findViewById(R.id.collocationList);
        mCollocationList.setLayoutManager(new LinearLayoutManager(this));
        // With a change duration of 0, notifyDataSetChanged swaps to the next field without a
        // change animation.
        mCollocationList.getItemAnimator().setChangeDuration(0);
        mUserStyleAdapter = new UserStyleAdapter(this);
        mCollocationList.setAdapter(mUserStyleAdapter);
        mBtNext = view.findViewById(R.id.btNext);
        mBtNext.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        if (url.contains("https://api.shop.example/api/v1/user/userStyle/get?keys=")) {
            // Only the first bean of the list is used. An empty list would throw
            // IndexOutOfBoundsException here.
            UserStyleBean userStyleBean = ((List<UserStyleBean>) object).get(0);
            mCollocationList = userStyleBean.getNode().getFields();
            mUserStyleAdapter.addList(mCollocationList, position);
            // The adapter refresh and checkData are posted through ThreadUtil.runOnMainThread, so
            // the view work happens on the main thread.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mUserStyleAdapter.notifyDataSetChanged();
                    mLoadPager.checkData("");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                if (mCollocationList != null) {
                    UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX = mCollocationList.get(position);
                    // A required field blocks Next when its answer is null, or when its answers
                    // list is present but empty. An answer whose answers list is null still
                    // passes.
                    if (fieldsBeanX.isRequired()) {
                        if (fieldsBeanX.getAnswer() == null) {
                            ToastUtil.showToast(fieldsBeanX.getNameDisplay() + "未填，" + "请完成选择");
                            return;
                        } else {
                            if (fieldsBeanX.getAnswer().getAnswers() != null) {
                                if (fieldsBeanX.getAnswer().getAnswers().size() == 0) {
                                    ToastUtil.showToast(fieldsBeanX.getNameDisplay() + "未填，" + "请完成选择");
                                    return;
                                }
                            }
                        }
                    }
                    // The index moves on before the save and the end check. The field object was
                    // already taken, so the save still sends the field just shown.
                    position++;
                    mFieldsBeansList = new ArrayList<UserStyleBean.NodeBean.FieldsBeanX>();
                    // Only a field with an answer is saved. An unanswered optional field sends no
                    // request.
                    if (fieldsBeanX.getAnswer() != null) {
                        mFieldsBeansList.add(fieldsBeanX);
                    }
                    if (mFieldsBeansList.size() > 0) {
                        mImageTestPresenter.saveUserStyle(this, mFieldsBeansList);
                    }
                    // Example: with 3 fields, the third click raises position to 3, which equals
                    // the size, so the questionnaire ends instead of showing a fourth field.
                    if (mCollocationList.size() == position) {
                        startActivity(new Intent(this, ReceivingInfoActivity.class));
                        finish();
                    } else {
                        mUserStyleAdapter.addList(mCollocationList, position);
                        mUserStyleAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
