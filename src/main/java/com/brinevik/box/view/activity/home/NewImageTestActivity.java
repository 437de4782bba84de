/*
 * Runs an image like/dislike test as a stack of cards that the user answers one at a time.
 * initData asks the presenter for the test. Success flattens the first returned node into the card
 * list and fills one PostImageTestBean to carry the answers. Each button tap goes to answerCard,
 * which records "1" or "0" and drops the front card. On the last card it instead starts the next
 * screen and sends the bean with all recorded answers through saveImageTest. The IS_LIKE extra
 * read in createView picks which screen follows the test.
 */
package com.brinevik.box.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.holder.HomeStyleTestAdapter;
import com.brinevik.box.bean.ImageTestBean;
import com.brinevik.box.bean.PostImageTestBean;
import com.brinevik.box.bean.SwipeCardBean;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.MyLinearLayoutManager;
import com.brinevik.box.utils.LoadingUtil;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.activity.like.CompleteActivity;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.home.ImageTestPresenter;
import com.brinevik.box.view.presenter.impl.ImageTestPresenterImpl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class NewImageTestActivity extends BaseActivity implements View.OnClickListener {
    private ImageTestPresenterImpl mImageTestPresenter;
    private List<SwipeCardBean> mSwipeCardBeanList;
    private HomeStyleTestAdapter mHomeStyleTestAdapter;
    private PostImageTestBean mPostImageTestBean;
    /**
     * A value of 1 sends the finished test on to ImageTestActivity3; any other value, including
     * the default 0 when the extra is absent, goes to CompleteActivity.
     */
    private int mIsLike;
    /**
     * Holds one "1" or "0" per answered card, in tap order, so after the last card it has as many
     * entries as cards were shown.
     */
    List<String> recordIsLikeList = new ArrayList<>();
    /**
     * Gets exactly one bean, appended when the last card is answered.
     */
    List<PostImageTestBean> mPostImageTestBeanList = new ArrayList<>();

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_new_image_test, null);
        mSwipeCardBeanList = new ArrayList<>();

        mImageTestPresenter = new ImageTestPresenter();
        mIsLike = getIntent().getIntExtra(Constant.IS_LIKE, 0);
        //基础设置
        setCommonTitle(view, getResources().getString(R.string.image_test));
        initView(view);
        return view;
    }

    private void initView(View view) {
        RecyclerView mImageTestList = view.findViewById(R.id.imageTestList);
        TextView mBtnNonLike = view.findViewById(R.id.btnNonLike);
        TextView mBtnLike = view.findViewById(R.id.btnLike);
        mBtnNonLike.setOnClickListener(this);
        mBtnLike.setOnClickListener(this);
        MyLinearLayoutManager layout = new MyLinearLayoutManager(this);
        mImageTestList.setLayoutManager(layout);
        layout.setScrollEnabled(false);
        // A zero change duration lets notifyDataSetChanged swap cards without a fade.
        mImageTestList.getItemAnimator().setChangeDuration(0);
        mHomeStyleTestAdapter = new HomeStyleTestAdapter(mSwipeCardBeanList, this);
        mImageTestList.setAdapter(mHomeStyleTestAdapter);
    }

    @Override
    public void initData() throws Exception {
        //获取imageTest
        mImageTestPresenter.getImageTest(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLike:
                answerCard("1");
                break;
            case R.id.btnNonLike:
                answerCard("0");
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Only the exact image-test URL is handled; any other response is ignored here.
        if (url.equals("https://api.shop.example/api/v1/user/ImageTest/get")) {
            List<ImageTestBean> imageTestBean = (List<ImageTestBean>) object;
            // A null or empty list leaves the cards and the adapter untouched.
            if (imageTestBean != null && imageTestBean.size() > 0) {
                //取出第一个元素
                ImageTestBean.NodeBean node = imageTestBean.get(0).getNode();
                //获取第一个元素下面的list集合
                List<ImageTestBean.NodeBean.FieldsBeanX> mImageFields = node.getFields();
                mSwipeCardBeanList.clear();
                mPostImageTestBean = new PostImageTestBean();
                // Cards are queued per field as fieldUrl, then fieldUrl1, then each subfield's
                // URL, so one field with two subfields gives four cards, answered in that order.
                for (ImageTestBean.NodeBean.FieldsBeanX field : mImageFields) {
                    String fieldUrl = field.getFieldUrl();
                    String fieldUrl1 = field.getFieldUrl1();
                    mSwipeCardBeanList.add(new SwipeCardBean(fieldUrl));
                    mSwipeCardBeanList.add(new SwipeCardBean(fieldUrl1));
                    // Each setter overwrites the previous value. After the loops the bean holds
                    // the last field's data, with id, URL and type replaced again by that field's
                    // last subfield when it has any.
                    mPostImageTestBean.setFieldId(field.getFieldId());
                    mPostImageTestBean.setFieldUrl(field.getFieldUrl());
                    mPostImageTestBean.setFieldUrl1(field.getFieldUrl1());
                    mPostImageTestBean.setType(field.getType());
                    List<ImageTestBean.NodeBean.FieldsBeanX.FieldsBean> fields = field.getFields();
                    for (ImageTestBean.NodeBean.FieldsBeanX.FieldsBean subField : fields) {
                        String fieldUrl2 = subField.getFieldUrl();
                        mSwipeCardBeanList.add(new SwipeCardBean(fieldUrl2));
                        mPostImageTestBean.setFieldId(subField.getFieldId());
                        mPostImageTestBean.setFieldUrl(fieldUrl2);
                        mPostImageTestBean.setType(subField.getType());
                    }

                }
                // The adapter refresh is posted to the main thread through ThreadUtil, since view
                // changes belong there.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mHomeStyleTestAdapter.notifyDataSetChanged();
                        mLoadPager.checkData("");
                    }
                });

            }
        }
    }

    private void answerCard(String like) {
        SPUtil.put(NewImageTestActivity.this, Constant.USER_ID, false);
        LoadingUtil.getInstance().dismissLoading();
        // A tap is acted on only when the loading helper reports no execution; otherwise it is
        // dropped without recording an answer.
        if (!LoadingUtil.getInstance().isExecution()) {
            //展示加载框
            LoadingUtil.getInstance().loadingDialog(NewImageTestActivity.this);
            // The dialog opened above is closed again by this task after 3500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingUtil.getInstance().dismissLoading();
                }
            }, 3500);
            //记录每次的选择
            recordIsLikeList.add(like);
            // Size 1 means the card just answered is the last one. Its answer was already added
            // above, so with three cards the saved answers hold three entries.
            if (mSwipeCardBeanList.size() == 1) {
                Intent intent;
                if (mIsLike == 1) {
                    intent = new Intent(NewImageTestActivity.this, ImageTestActivity3.class);
                } else {
                    intent = new Intent(NewImageTestActivity.this, CompleteActivity.class);
                    intent.putExtra("STYLE_TEST1", 1);
                }
                startActivity(intent);
                PostImageTestBean.AnswerBean answer = new PostImageTestBean.AnswerBean();
                mPostImageTestBean.setAnswer(answer);
                answer.setAnswers(recordIsLikeList);
                mPostImageTestBeanList.add(mPostImageTestBean);
                // Sends the bean built in Success, now carrying the recorded answers, as a
                // one-element list.
                mImageTestPresenter.saveImageTest(this, mPostImageTestBeanList);
                LoadingUtil.getInstance().dismissLoading();
                finish();
            } else {
                // The card on screen is always at index 0, so removing it brings the next one to
                // the front.
                mSwipeCardBeanList.remove(0);
                mHomeStyleTestAdapter.notifyDataSetChanged();
            }
        }
    }
}
