/*
 * Shows and edits the user's style profile: a gender chosen from a two-option picker and a list of
 * style question items. initData loads the saved gender and onStart loads the question list;
 * choosing a gender saves it, and the save answer triggers another question-list load. Every
 * answer arrives in Success, chosen by URL, and screen updates are posted to the main thread.
 */
package com.brinevik.box.view.activity.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.brinevik.box.R;
import com.brinevik.box.adapter.InfoListAdapter;
import com.brinevik.box.bean.GetUserInfoBean;
import com.brinevik.box.bean.QuestionNumberBean;
import com.brinevik.box.bean.SaveUserInfoBean;
import com.brinevik.box.clickListener.OptionsPickerClickListener;
import com.brinevik.box.utils.DialogUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.home.ImageTestPresenter;
import com.brinevik.box.view.presenter.home.SaveUserPresenter;
import com.brinevik.box.view.presenter.impl.SaveUserPresenterImpl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MyStyleActivity extends BaseActivity implements View.OnClickListener, OptionsPickerClickListener {

    private RelativeLayout mRlMySex;
    private RelativeLayout mRlPersonInfo;
    private RelativeLayout mRlStatureInfo;
    private RelativeLayout mRlPrice;
    private RelativeLayout mRlPreference;
    private InfoListAdapter mInfoListAdapter;
    private OptionsPickerView<Object> mPvNoLinkOptions;
    private TextView mTvMySex;
    private TextView mTvPersonInfo;
    private TextView mTvStatureInfo;
    private TextView mTvPrice;
    private TextView mTvPreference;
    private ImageTestPresenter mImageTestPresenter;
    private List<QuestionNumberBean> mQuestionNumberBeans;
    private SaveUserPresenterImpl mSaveUserPresenter;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_my_style, null);
        setCommonTitle(view, getResources().getString(R.string.my_style));
        initView(view);
        // Option order matters only for display; period() maps the chosen text, not its index, to
        // a gender code.
        List<Object> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        // The picker reports the chosen text back through period().
        mPvNoLinkOptions = DialogUtil.getInstance().initNoLinkOptionsPicker(this, list, this);
        mImageTestPresenter = new ImageTestPresenter();
        mSaveUserPresenter = new SaveUserPresenter();
        return view;
    }

    private void initView(View view) {
        mTvMySex = view.findViewById(R.id.tvMySex);
        mRlMySex = view.findViewById(R.id.rlMySex);
        mRlMySex.setOnClickListener(this);
        RecyclerView infoList = view.findViewById(R.id.infoList);
        infoList.setLayoutManager(new LinearLayoutManager(this));
        mInfoListAdapter = new InfoListAdapter(this);
        infoList.setAdapter(mInfoListAdapter);
    }

    @Override
    public void initData() throws Exception {
        mSaveUserPresenter.getUserInfo(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart, so the list is requested again each time the activity becomes visible,
        // not just once.
        mImageTestPresenter.getQuestionNumber(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlMySex:
                mPvNoLinkOptions.show();
                break;
            default:
                break;
        }
    }

    /**
     * The label changes at once, before the save answer arrives. "男" is saved as gender 1 and any
     * other choice, here "女", as 2.
     */
    @Override
    public void period(String period) {
        mTvMySex.setText(period);
        if (period.equals("男")) {
            SaveUserInfoBean saveUserInfoBean = new SaveUserInfoBean();
            saveUserInfoBean.setGender(1);
            mSaveUserPresenter.saveUserInfo(this, this, saveUserInfoBean);
        } else {
            SaveUserInfoBean saveUserInfoBean = new SaveUserInfoBean();
            saveUserInfoBean.setGender(2);
            mSaveUserPresenter.saveUserInfo(this, this, saveUserInfoBean);
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/user/userStyle/list":
                // Unchecked cast; the answer for this URL is taken to be a list of question items.
                mQuestionNumberBeans = (List<QuestionNumberBean>) object;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadPager.checkData("");
                        // The list is handed to the adapter inside the runnable, so it is read on
                        // the main thread together with the refresh.
                        mInfoListAdapter.addList(mQuestionNumberBeans);
                        mInfoListAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case "https://api.shop.example/api/v1/user/userInfo/get":
                GetUserInfoBean getUserInfoBean = (GetUserInfoBean) object;
                // Copied to a final local so the runnable can read it.
                final int gender = getUserInfoBean.getGender();
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any gender other than 1 is shown as "女".
                        if (gender == 1) {
                            mTvMySex.setText("男");
                        } else {
                            mTvMySex.setText("女");
                        }
                    }
                });
                break;
            case "https://api.shop.example/api/v1/user/userInfo/save2":
                // A successful gender save reloads the question list.
                mImageTestPresenter.getQuestionNumber(this);
                break;
            default:
                break;
        }
    }
}
