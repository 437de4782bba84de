/*
 * Runs a two-stage style test: first a stack of image cards the user marks liked or not liked,
 * then pages of style questions grouped by question name. The intent flag mImageTestCompleted
 * picks the start: true goes straight to the question list, false fetches the images first. Every
 * network reply arrives in Success, which branches on the request address: the image reply fills
 * the card stack, the list reply stores the question names and asks for the first group, and each
 * group reply appends one reversed group to recodeList. Paging is driven by index, refreshPosition
 * and prevGroupLastPage, which onClick, onPageTurning, onReturnPage and refreshItem update
 * together with the three adapters.
 */
package com.brinevik.box.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.DotAdapter;
import com.brinevik.box.adapter.FootAdapter;
import com.brinevik.box.adapter.holder.HomeStyleTestAdapter;
import com.brinevik.box.adapter.UserStyleAdapter2;
import com.brinevik.box.bean.ImageTestBean;
import com.brinevik.box.bean.PostImageTestBean;
import com.brinevik.box.bean.QuestionNumberBean;
import com.brinevik.box.bean.SwipeCardBean;
import com.brinevik.box.bean.UserStyleBean;
import com.brinevik.box.bean.UserStyleRecode;
import com.brinevik.box.custom.CustomLayoutManager;
import com.brinevik.box.custom.SlideCallback;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.utils.UIUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.home.ImageTestPresenter;
import com.brinevik.box.view.presenter.impl.ImageTestPresenterImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageTestActivity extends BaseActivity implements View.OnClickListener, NetRequestImpl {
    private RecyclerView mStyleTestList;
    private RecyclerView mUserStyleList;
    /**
     * Card images in reverse of fetch order; answerCard always removes the last element.
     */
    private List<SwipeCardBean> mSwipeCardBeanList = new ArrayList<>();
    private HomeStyleTestAdapter mAdapter;
    private ImageTestPresenterImpl mImageTestPresenter;
    private boolean mImageTestCompleted;
    private UserStyleAdapter2 mUserStyleAdapter;
    private ImageButton mBtnLike;
    private ImageButton mBtnNonLike;
    private SlideCallback mSlideCallback;
    /**
     * Holds one entry per loaded question group, in arrival order. Each group's list is reversed
     * when it arrives, so page p of a group of n pages sits at list index n - 1 - p.
     */
    private LinkedList<UserStyleRecode> recodeList = new LinkedList<>();
    /**
     * This list and mFieldsBeansList below are reused by saveUserStyle and cleared before each
     * save.
     */
    private List<UserStyleBean.NodeBean.FieldsBeanX> answerBeanList = new ArrayList<>();
    private List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> mFieldsBeansList = new ArrayList<>();
    private ImageView mIvPrey;
    private ImageView mIvNext;
    /**
     * False until the first group request is sent. That first request passes null as its third
     * argument; later ones pass this.
     */
    private boolean mFirstImageTest;
    /**
     * Page within the current group, counting from 0 in display order.
     */
    int refreshPosition = 0;
    /**
     * Holds -1 except right after Next has crossed into a new group. Then it holds the page left
     * in the previous group, so Previous can go straight back to it.
     */
    int prevGroupLastPage = -1;
    /**
     * Index of the final group, set to the question count minus 1 when the list arrives.
     */
    int itemIndex = 0;
    private FootAdapter mFootAdapter;
    private RecyclerView mFootList;
    /**
     * Question names not yet requested; refreshItem removes each name as it requests it.
     */
    private List<QuestionNumberBean> mQuestionNumberBeans;
    /**
     * Like answers in tap order, "1" or "0", sent together once the last card is answered.
     */
    List<String> recordIsLikeList = new ArrayList<>();
    private RecyclerView mRvDotList;
    private DotAdapter mDotAdapter;
    List<PostImageTestBean> mPostImageTestBeanList = new ArrayList<>();
    /**
     * Built from the image reply and sent together with the collected answers.
     */
    private PostImageTestBean mPostImageTestBean;
    boolean isReverse;
    /**
     * Current group in recodeList. It starts at -1 so the first group reply raises it to 0.
     */
    int index = -1;
    /**
     * Every question name, kept for the footer while mQuestionNumberBeans shrinks.
     */
    List questionNumberList = new ArrayList();
    /**
     * 是否已请求过问题列表
     */
    boolean isOne;
    /**
     * 从服务器拿到的数据list
     */
    private List<ImageTestBean.NodeBean.FieldsBeanX> mImageFields;


    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_home_style_test, null);
        setCommonTitle(view, getResources().getString(R.string.app_name));
        mImageTestCompleted = getIntent().getBooleanExtra("mImageTestCompleted", false);
        mImageTestPresenter = new ImageTestPresenter();
        initView(view);
        return view;
    }

    @Override
    public void initData() throws Exception {
        // With the image test already done, only the question list is requested. Otherwise the
        // images come first, and the list is requested after the first card answer.
        if (mImageTestCompleted) {
            mImageTestPresenter.getQuestionNumber(this);
        } else {
            mImageTestPresenter.getImageTest(this);
        }
    }

    private void initView(View view) {
        mBtnNonLike = view.findViewById(R.id.btnNonLike);
        mBtnNonLike.setOnClickListener(this);
        mBtnLike = view.findViewById(R.id.btnLike);
        mBtnLike.setOnClickListener(this);
        mStyleTestList = view.findViewById(R.id.styleTestList);
        mUserStyleList = view.findViewById(R.id.userStyleList);


        mStyleTestList.setLayoutManager(new CustomLayoutManager(this));
        mUserStyleList.setLayoutManager(new CustomLayoutManager(this));

        // Change animations are turned off so the frequent notifyDataSetChanged calls redraw
        // without an animation.
        mStyleTestList.getItemAnimator().setChangeDuration(0);
        mUserStyleList.getItemAnimator().setChangeDuration(0);

        mAdapter = new HomeStyleTestAdapter(mSwipeCardBeanList, this);
        mStyleTestList.setAdapter(mAdapter);

        mUserStyleAdapter = new UserStyleAdapter2(this);
        mUserStyleList.setAdapter(mUserStyleAdapter);

        mIvPrey = view.findViewById(R.id.ivPrey);
        mIvNext = view.findViewById(R.id.ivNext);
        mFootList = view.findViewById(R.id.foot);
        mRvDotList = view.findViewById(R.id.rvDotList);


        LinearLayoutManager dotLayoutManager = new LinearLayoutManager(this);
        dotLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvDotList.setLayoutManager(dotLayoutManager);
        mDotAdapter = new DotAdapter(this);
        mRvDotList.setAdapter(mDotAdapter);
        mIvPrey.setOnClickListener(this);
        mIvNext.setOnClickListener(this);

        mFootAdapter = new FootAdapter();
        mFootList.setLayoutManager(new LinearLayoutManager(ImageTestActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mFootList.getItemAnimator().setChangeDuration(0);
        mFootList.setAdapter(mFootAdapter);


        // True shows the question stage directly, with the same visibility that answerCard sets
        // once the last card is answered.
        if (mImageTestCompleted) {
            mStyleTestList.setVisibility(View.GONE);
            mBtnNonLike.setVisibility(View.GONE);
            mBtnLike.setVisibility(View.GONE);
            mIvPrey.setVisibility(View.VISIBLE);
            mIvNext.setVisibility(View.VISIBLE);
            mFootList.setVisibility(View.VISIBLE);
            mRvDotList.setVisibility(View.VISIBLE);
            mUserStyleList.setVisibility(View.VISIBLE);
        } else {
            mUserStyleList.setVisibility(View.GONE);
            mRvDotList.setVisibility(View.GONE);
            mFootList.setVisibility(View.GONE);
            // the layout, shared with ImageTestActivity3, starts with the cards hidden and the arrows shown
            mStyleTestList.setVisibility(View.VISIBLE);
            mBtnNonLike.setVisibility(View.VISIBLE);
            mBtnLike.setVisibility(View.VISIBLE);
            mIvPrey.setVisibility(View.GONE);
            mIvNext.setVisibility(View.GONE);
        }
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
            case R.id.ivNext:
                // The shown page is read from the reversed group list. With 3 pages and
                // refreshPosition 0, list index 3 - 1 - 0 = 2 is the first page.
                List<UserStyleBean.NodeBean.FieldsBeanX> recodeList1 = recodeList.get(index).getRecodeList();
                UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX = recodeList1.get(recodeList1.size() - 1 - refreshPosition);
                List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> fields = fieldsBeanX.getFields();
                // A required page blocks Next until each of its sub-fields has an answer, or the
                // page itself does when it has no sub-fields. The toast names the missing entry.
                if (fieldsBeanX.isRequired()) {
                    if (fields != null) {
                        for (UserStyleBean.NodeBean.FieldsBeanX.FieldsBean fieldsBean : fields) {
                            if (fieldsBean.getAnswer() == null) {
                                ToastUtil.showToast(fieldsBean.getNameDisplay() + "未填，请完成选择");
                                return;
                            }
                        }
                    } else {
                        if (fieldsBeanX.getAnswer() == null) {
                            ToastUtil.showToast(fieldsBeanX.getNameDisplay() + "未填，请完成选择");
                            break;
                        }
                    }
                }
                // When getPosition() - 1 equals refreshPosition, the current page is the group's
                // last.
                if (recodeList.get(index).getPosition() - 1 == refreshPosition) {

                    // On the last page of the final group the answers are saved and the test ends
                    // on RecentPhotoActivity. The return skips the second save below.
                    if (itemIndex == index) {
                        //进行保存， 跳转下一页
                        saveUserStyle(fieldsBeanX, fields);
                        Intent intent = new Intent(this, RecentPhotoActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        //进行下一页
                        refreshItem();
                        // The page just left is remembered so that Previous on the new group's
                        // first page can return to it. refreshItem above either requests the next
                        // group or, when no names are left, shows the next loaded one.
                        prevGroupLastPage = refreshPosition;
                        refreshPosition = 0;
                        mDotAdapter.addList(recodeList.get(index).getPosition(), refreshPosition);
                        mDotAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A move within the group clears the return marker, so Previous then steps
                    // back inside the group.
                    prevGroupLastPage = -1;
                    refreshPosition++;
                    onPageTurning();
                }
                // The page just left is saved after the view has moved on; fieldsBeanX and fields
                // were read before the move.
                saveUserStyle(fieldsBeanX, fields);


                break;
            case R.id.ivPrey:
                // Right after crossing into a group, Previous returns to the remembered last page
                // of the group before.
                if (prevGroupLastPage != -1) {
                    onReturnPage(prevGroupLastPage, false);
                    break;
                }
                // A one-page group goes back to the group before; the first group has none.
                if (recodeList.get(index).getPosition() - 1 == 0 && index > 0) {
                    index--;
                    onReturnPage(recodeList.get(index).getPosition() - 1, true);
                    break;
                } else {
                    // Page 0 of the first group has nothing before it.
                    if (refreshPosition == 0 && index == 0) {
                        ToastUtil.showToast("已经是第一页了");
                        break;
                    }
                    // Page 0 of a later group goes to the last page of the previous group.
                    if (refreshPosition == 0) {
                        index--;
                        onReturnPage(recodeList.get(index).getPosition() - 1, true);
                        break;
                    } else {
                        refreshPosition--;
                        onPageTurning();
                    }
                }
                break;
        }
    }

    /**
     * 保存 下一页的时候
     */
    private void saveUserStyle(UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX, List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> fields) {
        // A page without its own answer sends only its answered sub-fields, and nothing at all if
        // none are answered. A page with its own answer is sent alone. The buffer used is cleared
        // first, so each call carries only the current page.
        if (fieldsBeanX.getAnswer() == null) {
            mFieldsBeansList.clear();
            if (fields != null) {
                for (UserStyleBean.NodeBean.FieldsBeanX.FieldsBean fieldsBean : fields) {
                    if (fieldsBean.getAnswer() != null) {
                        mFieldsBeansList.add(fieldsBean);
                    }
                }
            }
            if (mFieldsBeansList.size() > 0) {
                mImageTestPresenter.saveUserStyle(this, mFieldsBeansList);

            }
        } else {
            answerBeanList.clear();
            answerBeanList.add(fieldsBeanX);
            if (answerBeanList.size() > 0) {
                mImageTestPresenter.saveUserStyle(this, answerBeanList);
            }
        }
    }

    private void onPageTurning() {
        // The user-style adapter gets the reversed list index of the current page. The dot adapter
        // gets the group's page count and the current page, and the footer gets the group index.
        mUserStyleAdapter.addList(recodeList, index, recodeList.get(index).getPosition() - 1 - refreshPosition);
        mUserStyleAdapter.notifyDataSetChanged();
        mDotAdapter.addList(recodeList.get(index).getPosition(), refreshPosition);
        mDotAdapter.notifyDataSetChanged();
        mFootAdapter.setPosition(index);
        mFootAdapter.notifyDataSetChanged();
    }

    private void onReturnPage(int refreshPosition2, boolean isJustReturn) {
        isReverse = true;
        // When isJustReturn is true, the caller has already lowered index and the page becomes
        // that group's last. When it is false, the return marker gives the page and index is
        // lowered here.
        if (isJustReturn) {
            refreshPosition = recodeList.get(index).getPosition() - 1;
        } else {
            refreshPosition = prevGroupLastPage;
            index--;
        }
        // refreshPosition2 is a page number mapped to its reversed list index. For example, last
        // page 2 of a 3-page group gives 3 - 1 - 2 = 0.
        mUserStyleAdapter.addList(recodeList, index, recodeList.get(index).getPosition() - 1 - refreshPosition2);
        mUserStyleAdapter.notifyDataSetChanged();
        prevGroupLastPage = -1;
        mDotAdapter.addList(recodeList.get(index).getPosition(), refreshPosition);
        mDotAdapter.notifyDataSetChanged();
        mFootAdapter.setPosition(index);
        mFootAdapter.notifyDataSetChanged();
    }

    /**
     * 记录点击喜欢或者不喜欢
     *
     * @param like
     */
    private void answerCard(String like) {
        recordIsLikeList.add(like);
        // imgs is the index of the last card and also the count left after removing it. With 5
        // cards, the first tap removes index 4 and the fifth removes index 0, which ends the card
        // stage.
        int imgs = mStyleTestList.getAdapter().getItemCount() - 1;
        mSwipeCardBeanList.remove(imgs);
        mAdapter.notifyDataSetChanged();
        if (imgs == 0) {
            mStyleTestList.setVisibility(View.GONE);
            mBtnNonLike.setVisibility(View.GONE);
            mBtnLike.setVisibility(View.GONE);
            mIvPrey.setVisibility(View.VISIBLE);
            mIvNext.setVisibility(View.VISIBLE);
            mFootList.setVisibility(View.VISIBLE);
            mRvDotList.setVisibility(View.VISIBLE);
            mUserStyleList.setVisibility(View.VISIBLE);
            PostImageTestBean.AnswerBean answerBean = new PostImageTestBean.AnswerBean();
            mPostImageTestBean.setAnswer(answerBean);
            answerBean.setAnswers(recordIsLikeList);
            mPostImageTestBeanList.add(mPostImageTestBean);
            // All recorded answers go out in one request, with the bean built from the image
            // reply.
            mImageTestPresenter.saveImageTest(this, mPostImageTestBeanList);

        }
        // The question list is requested once, on the first answer, so it can load while cards
        // remain.
        if (!isOne) {
            mImageTestPresenter.getQuestionNumber(this);
            isOne = true;
        }
    }


    /**
     * Called for each network reply. The url picks the branch, and the branches that touch views
     * post that work to the main thread, where Android requires view updates.
     */
    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {

        if (url.equals("https://api.shop.example/api/v1/user/ImageTest/get")) {

            // A null or empty reply shows the empty state through checkData(null).
            List<ImageTestBean> imageTestBeans = (List<ImageTestBean>) object;
            if (imageTestBeans != null && imageTestBeans.size() > 0) {
                ImageTestBean.NodeBean node = imageTestBeans.get(0).getNode();
                mImageFields = node.getFields();
                /**
                 * 一次拿到所有数据的集合
                 */
                mSwipeCardBeanList.clear();
                mPostImageTestBean = new PostImageTestBean();
                // Each top-level field adds its sub-field images, then its two own images. The
                // setters run for every item, so mPostImageTestBean ends up holding the last
                // top-level field's values.
                for (ImageTestBean.NodeBean.FieldsBeanX fieldsBeanX : mImageFields) {
                    String fieldUrl = fieldsBeanX.getFieldUrl();
                    String fieldUrl1 = fieldsBeanX.getFieldUrl1();
                    List<ImageTestBean.NodeBean.FieldsBeanX.FieldsBean> fields = fieldsBeanX.getFields();
                    for (ImageTestBean.NodeBean.FieldsBeanX.FieldsBean field : fields) {
                        String fieldUrl2 = field.getFieldUrl();
                        mSwipeCardBeanList.add(new SwipeCardBean(fieldUrl2));
                        mPostImageTestBean.setFieldId(field.getFieldId());
                        mPostImageTestBean.setFieldUrl(fieldUrl2);
                        mPostImageTestBean.setType(field.getType());
                    }
                    mSwipeCardBeanList.add(new SwipeCardBean(fieldUrl));
                    mSwipeCardBeanList.add(new SwipeCardBean(fieldUrl1));
                    mPostImageTestBean.setFieldId(fieldsBeanX.getFieldId());
                    mPostImageTestBean.setFieldUrl(fieldsBeanX.getFieldUrl());
                    mPostImageTestBean.setFieldUrl1(fieldsBeanX.getFieldUrl1());
                    mPostImageTestBean.setType(fieldsBeanX.getType());

                }
                // Reversed so the first fetched image is last, which is where answerCard removes
                // from.
                Collections.reverse(mSwipeCardBeanList);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        mLoadPager.checkData("");
                    }
                });
            } else {
                mLoadPager.checkData(null);
            }
        } else if (url.contains("https://api.shop.example/api/v1/user/userStyle/get?keys=")) {

            List<UserStyleBean> userStyleBeans = (List<UserStyleBean>) object;

            // Only the first bean's node supplies the group's pages.
            UserStyleBean.NodeBean node = userStyleBeans.get(0).getNode();
            List<UserStyleBean.NodeBean.FieldsBeanX> mTestList = node.getFields();
            // index moves to the new group, which is appended at the end.
            index++;
            recodeList.add(new UserStyleRecode(mTestList.size(), mTestList));
            // Each group is reversed once, as it arrives: after a return, index is on an earlier
            // group, which was reversed when it came.
            Collections.reverse(recodeList.getLast().getRecodeList());
            isReverse = false;
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // the adapters' data changes with their notify on the main thread, or a layout in between crashes
                    mUserStyleAdapter.addList(recodeList, index, recodeList.get(index).getPosition() - 1);
                    mDotAdapter.addList(recodeList.get(index).getPosition(), refreshPosition);
                    mFootAdapter.setPosition(index);
                    mFootAdapter.notifyDataSetChanged();
                    mDotAdapter.notifyDataSetChanged();
                    mUserStyleAdapter.notifyDataSetChanged();
                    mLoadPager.checkData("");

                }
            });
        } else if (url.equals("https://api.shop.example/api/v1/user/userStyle/list")) {
            mQuestionNumberBeans = (List<QuestionNumberBean>) object;
            questionNumberList.addAll(mQuestionNumberBeans);
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Footer items share the screen width evenly; for example, a 1080 px width
                    // over 4 names gives 270 each.
                    int size = UIUtil.getScreenWidth(ImageTestActivity.this) / questionNumberList.size();
                    mFootAdapter.setList(questionNumberList, size);
                    mFootAdapter.notifyDataSetChanged();
                    // itemIndex marks the final group's index. refreshItem then requests the first
                    // group.
                    itemIndex = mQuestionNumberBeans.size() - 1;
                    refreshItem();
                }
            });
        }
    }

    private void refreshItem() {
        // Each call requests at most one group. The loop body removes the name it requested and
        // breaks, and the break also keeps the for-each from going on over the list it just
        // changed.
        if (mQuestionNumberBeans.size() != 0) {
            // 只请求列表中的第一个问题
            for (QuestionNumberBean questionNumberBean : mQuestionNumberBeans) {
                try {
                    // The name is URL-encoded as UTF-8 for the keys query parameter; if encoding
                    // fails, the error is only printed.
                    String mEncode = URLEncoder.encode(questionNumberBean.getName(), "utf-8");
                    if (mFirstImageTest) {
                        mImageTestPresenter.getUserStyle(this, "https://api.shop.example/api/v1/user/userStyle/get?keys=" + mEncode, this);
                    } else {
                        mImageTestPresenter.getUserStyle(this, "https://api.shop.example/api/v1/user/userStyle/get?keys=" + mEncode, null);
                        mFirstImageTest = true;
                    }
                    mQuestionNumberBeans.remove(questionNumberBean);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            }
        } else {
            // Once every name has been requested, moving forward shows the next group already held
            // in recodeList at its first page.
            index++;
            mUserStyleAdapter.addList(recodeList, index, recodeList.get(index).getPosition() - 1);
            mUserStyleAdapter.notifyDataSetChanged();
            mFootAdapter.setPosition(index);
            mFootAdapter.notifyDataSetChanged();
        }
    }
}
