/*
 * Runs a paged style questionnaire, one group of questions after another, and saves each answered
 * page through the presenter. initData asks for the group list; that reply puts one null slot per
 * group into recodeList and sends a request for each group's fields, and each reply fills its slot
 * by display name. Once every slot is filled, index moves to the first group and three adapters
 * are bound: the question page, the page dots and the footer strip. onClick then moves through
 * pages with refreshPosition, through groups with index, and with prevGroupLastPage. It checks
 * required answers before going forward and opens the next screen after the last page of the last
 * group.
 */
package com.brinevik.box.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.DotAdapter;
import com.brinevik.box.adapter.FootAdapter;
import com.brinevik.box.adapter.UserStyleAdapter;
import com.brinevik.box.adapter.UserStyleAdapter2;
import com.brinevik.box.bean.QuestionNumberBean;
import com.brinevik.box.bean.UserStyleBean;
import com.brinevik.box.bean.UserStyleRecode;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.CustomLayoutManager;
import com.brinevik.box.custom.SlideCallback;
import com.brinevik.box.http.AppException;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.utils.UIUtil;
import com.brinevik.box.view.activity.like.CompleteActivity;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.home.ImageTestPresenter;
import com.brinevik.box.view.presenter.impl.ImageTestPresenterImpl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import okhttp3.Call;

/**
 * Description: 照片测试
 */

public class ImageTestActivity3 extends BaseActivity implements View.OnClickListener, NetRequestImpl {
    private RecyclerView mFootList;
    private RecyclerView mRvDotList;
    private DotAdapter mDotAdapter;
    private ImageView mIvPrey;
    private ImageView mIvNext;
    private UserStyleAdapter2 mUserStyleAdapter;
    private FootAdapter mFootAdapter;
    /**
     * Holds the group list from the list reply, and it is the same list object. refreshItem
     * removes every entry once it has sent that group's request, so an empty list later means all
     * requests have gone out.
     */
    private List<QuestionNumberBean> mQuestionNumberBeans;
    /**
     * One record per group, in the same order as questionNumberList. Each slot is null until its
     * reply arrives, and each record's field list is stored reversed.
     */
    private LinkedList<UserStyleRecode> recodeList;
    private boolean mShouldScroll;
    private int mToPosition;
    private ImageTestPresenterImpl mImageTestPresenter;
    private SlideCallback mSlideCallback;
    /**
     * Reused buffer for a page whose field has its own answer. saveUserStyle clears it and puts in
     * just that field.
     */
    private List<UserStyleBean.NodeBean.FieldsBeanX> answerBeanList = new ArrayList<>();
    /**
     * Reused buffer for a page of sub-fields. saveUserStyle clears it and adds only the sub-fields
     * whose answer is non-null.
     */
    private List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> mFieldsBeansList = new ArrayList<>();
    /**
     * When this is 1, finishing the last group requires every required field in all groups to be
     * answered and then opens CompleteActivity. Any other value opens RecentPhotoActivity.
     */
    private int mIsLike;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(ImageTestActivity3.this, R.layout.activity_home_style_test, null);
        setCommonTitle(view, getResources().getString(R.string.home_style));
        // With no POSITION extra this stays -1, and the increment made when all groups have loaded
        // brings it to 0.
        index = getIntent().getIntExtra("POSITION", -1);
        mIsLike = getIntent().getIntExtra(Constant.IS_LIKE, 0);
        mImageTestPresenter = new ImageTestPresenter();
        recodeList = new LinkedList<>();
        initView(view);
        return view;
    }

    @Override
    public void initData() throws Exception {
        // The reply comes back through Success with the list URL, which starts the loading chain
        // described there.
        mImageTestPresenter.getQuestionNumber(this);
    }

    private void initView(View view) {
        RecyclerView mUserStyleList = view.findViewById(R.id.userStyleList);
        mUserStyleList.setLayoutManager(new CustomLayoutManager(this));
        // A change duration of zero lets notifyDataSetChanged redraw a page without the default
        // change crossfade.
        mUserStyleList.getItemAnimator().setChangeDuration(0);
        mUserStyleAdapter = new UserStyleAdapter2(this);
        mUserStyleList.setAdapter(mUserStyleAdapter);
        mIvPrey = view.findViewById(R.id.ivPrey);
        mIvNext = view.findViewById(R.id.ivNext);
        mFootList = view.findViewById(R.id.foot);
        //初始化时间轴
        mRvDotList = view.findViewById(R.id.rvDotList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvDotList.setLayoutManager(layoutManager);
        mDotAdapter = new DotAdapter(this);
        mRvDotList.setAdapter(mDotAdapter);
        mIvPrey.setOnClickListener(this);
        mIvNext.setOnClickListener(this);

        mFootAdapter = new FootAdapter();
        mFootList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFootList.getItemAnimator().setChangeDuration(0);
        mFootList.setAdapter(mFootAdapter);
    }

    /**
     * Zero-based page within the current group. The adapters get getPosition() - 1 -
     * refreshPosition because each group's list is reversed.
     */
    int refreshPosition = 0;
    /**
     * prevGroupLastPage holds the last page of the previous group right after Next has crossed into
     * a new group, and is -1 otherwise, so Prev can return to exactly that page.
     */
    int prevGroupLastPage = -1;
    /**
     * Index of the last group, set from the list reply. Next compares it with index to know the
     * questionnaire is finished.
     */
    int itemIndex = 0;
    /**
     * Index of the current group in recodeList and questionNumberList.
     */
    int index = -1;

    /**
     * Prev checks four cases in order: a group was just crossed, the current group has one page,
     * the very first page is showing, or the first page of a later group is showing. Next first
     * checks the current page's required answers and then steps a page, steps a group, or
     * finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPrey: {
                //判断是否是同一页
                if (prevGroupLastPage != -1) {
                    onReturnPage(prevGroupLastPage, false);
                } else {
                    //判断是否是第一页
                    if (recodeList.get(index).getPosition() - 1 == 0 && index > 0) {
                        index--;
                        onReturnPage(recodeList.get(index).getPosition() - 1, true);
                    } else {
                        //判断是否是所有界面第一页
                        if (refreshPosition == 0 && index == 0) {
                            ToastUtil.showToast("已经是第一页了");
                            return;
                        } else {
                            //判断是否是同一项第一页
                            if (refreshPosition == 0) {
                                index--;
                                onReturnPage(recodeList.get(index).getPosition() - 1, true);
                            } else {
                                refreshPosition--;
                                onPageTurning();
                            }
                        }
                    }
                }
                break;
            }
            case R.id.ivNext: {
                List<UserStyleBean.NodeBean.FieldsBeanX> recodeList1 = recodeList.get(index).getRecodeList();
                // The list is reversed, so for a group of 4 the list is [f3, f2, f1, f0], and
                // refreshPosition 1 reads index 4 - 1 - 1 = 2, which is f1.
                UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX = recodeList1.get(recodeList1.size() - 1 - refreshPosition);  //获取当前项
                List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> fields = fieldsBeanX.getFields();
                //如果是多选1则循环
                if (fields != null) {
                    for (int i = 0; i < fields.size(); i++) {
                        if (fields.get(i).isRequired()) {
                            if (fields.get(i).getAnswer() == null) {
                                if (UserStyleAdapter.mGroupLists != null) {
                                    RecyclerView mRecyclerView = UserStyleAdapter.mGroupLists.get(fieldsBeanX.getNameDisplay());
                                    if (mRecyclerView != null) {
                                        smoothMoveToPosition(mRecyclerView, i);
                                    }
                                }
                                ToastUtil.showToast(fields.get(i).getNameDisplay() + "未填，请完成选择");
                                return;
                            } else {
                                // An answer object with an empty answers list counts as
                                // unanswered, and the toast names the group, not the sub-field.
                                if (fields.get(i).getAnswer().getAnswers().size() == 0) {
                                    ToastUtil.showToast(fieldsBeanX.getNameDisplay() + "未填，请完成选择");
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    // Without sub-fields, the page field itself must have a non-empty answer when
                    // it is required.
                    if (fieldsBeanX.isRequired()) {
                        if (fieldsBeanX.getAnswer() == null) {
                            ToastUtil.showToast(fieldsBeanX.getNameDisplay() + "未填，请完成选择");
                            return;
                        } else {
                            if (fieldsBeanX.getAnswer().getAnswers().size() == 0) {
                                ToastUtil.showToast(fieldsBeanX.getNameDisplay() + "未填，请完成选择");
                                return;
                            }
                        }
                    }
                }
                // True on the group's last page. For a group of 3 pages that is refreshPosition 2.
                if (recodeList.get(index).getPosition() - 1 == refreshPosition) {
                    if (itemIndex == index) {
                        // With mIsLike == 1, every required field in every group must be answered
                        // before CompleteActivity opens. The first gap shows a toast and stops.
                        if (mIsLike == 1) {
                            for (UserStyleRecode recode : recodeList) {
                                for (UserStyleBean.NodeBean.FieldsBeanX recod : recode.getRecodeList()) {
                                    if (recod.getFields() != null) {
                                        for (UserStyleBean.NodeBean.FieldsBeanX.FieldsBean field : recod.getFields()) {
                                            if (field.isRequired()) {
                                                if (field.getAnswer() == null) {
                                                    ToastUtil.showToast(" 请完成其他项");
                                                    return;
                                                } else {
                                                    if (field.getAnswer().getAnswers().size() == 0) {
                                                        ToastUtil.showToast("请完成其他项");
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (recod.isRequired()) {
                                            if (recod.getAnswer() == null) {
                                                ToastUtil.showToast(" 请完成其他项");
                                                return;
                                            } else {
                                                if (recod.getAnswer().getAnswers().size() == 0) {
                                                    ToastUtil.showToast("请完成其他项");
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            saveUserStyle(fieldsBeanX, fields);
                            Intent intent = new Intent(this, CompleteActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any mIsLike other than 1 skips the check of all groups, saves only
                            // the current page, and opens RecentPhotoActivity.
                            saveUserStyle(fieldsBeanX, fields);
                            Intent intent = new Intent(this, RecentPhotoActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        return;
                    } else {
                        // refreshItem only advances index here, since the first load emptied
                        // mQuestionNumberBeans. The last page is kept in prevGroupLastPage before
                        // refreshPosition is reset, and the dots are rebuilt for the new group.
                        refreshItem();
                        prevGroupLastPage = refreshPosition;
                        refreshPosition = 0;
                        mDotAdapter.addList(recodeList.get(index).getPosition(), refreshPosition);
                        mDotAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Moving within a group clears prevGroupLastPage, so a later Prev steps back
                    // one page and does not jump groups.
                    prevGroupLastPage = -1;
                    refreshPosition++;
                    onPageTurning();
                }
                // Runs after the view has moved, yet it saves the page that was just left, because
                // fieldsBeanX and fields were read before the move.
                saveUserStyle(fieldsBeanX, fields);
                break;
            }
        }

    }

    //存储和传输用户偏好
    private void saveUserStyle(UserStyleBean.NodeBean.FieldsBeanX fieldsBeanX, List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> fields) {
        // Writes false under the USER_ID key before each save.
        SPUtil.put(this, Constant.USER_ID, false);
        // A field with no answer of its own is treated as a container. Only its answered
        // sub-fields are sent, and nothing is sent if none are answered.
        if (fieldsBeanX.getAnswer() == null) {
            mFieldsBeansList.clear();
            if (fields != null) {
                for (UserStyleBean.NodeBean.FieldsBeanX.FieldsBean field : fields) {
                    if (field.getAnswer() != null) {
                        mFieldsBeansList.add(field);
                    }
                }
            }
            if (mFieldsBeansList.size() > 0) {
                mImageTestPresenter.saveUserStyle(this, mFieldsBeansList);
            }
        } else {
            // A field with its own answer is sent alone as a one-item list.
            answerBeanList.clear();
            answerBeanList.add(fieldsBeanX);
            if (answerBeanList.size() > 0) {
                mImageTestPresenter.saveUserStyle(this, answerBeanList);
            }
        }
    }

    boolean isReverse;

    //正常翻页
    private void onPageTurning() {
        // Shows page refreshPosition of the current group, then redraws the dots for that group's
        // page count and moves the footer to index.
        mUserStyleAdapter.addList(recodeList, index, recodeList.get(index).getPosition() - 1 - refreshPosition);
        mUserStyleAdapter.notifyDataSetChanged();
        mDotAdapter.addList(recodeList.get(index).getPosition(), refreshPosition);
        mDotAdapter.notifyDataSetChanged();
        mFootAdapter.setPosition(index);
        mFootAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps every group after mQuestionNumberBeans has been emptied. It sizes the footer and maps
     * each field reply to its slot by display name.
     */
    List<QuestionNumberBean> questionNumberList = new ArrayList<>();

    //返回翻页
    private void onReturnPage(int count, boolean isPage) {
        isReverse = true;
        // When isPage is true the caller has already stepped index back, and the group opens on
        // its last page. Otherwise index is decremented here and refreshPosition is restored from
        // prevGroupLastPage.
        if (isPage) {
            refreshPosition = recodeList.get(index).getPosition() - 1;
        } else {
            refreshPosition = prevGroupLastPage;
            index--;
        }
        mUserStyleAdapter.addList(recodeList, index, recodeList.get(index).getPosition() - 1 - count);
        mUserStyleAdapter.notifyDataSetChanged();
        // Cleared only after use, since the branch above reads prevGroupLastPage.
        prevGroupLastPage = -1;
        mDotAdapter.addList(recodeList.get(index).getPosition(), refreshPosition);
        mDotAdapter.notifyDataSetChanged();
        mFootAdapter.setPosition(index);
        mFootAdapter.notifyDataSetChanged();
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Matched with contains because the keys query differs for each group, while the list
        // reply below is matched exactly.
        if (url.contains("https://api.shop.example/api/v1/user/userStyle/get?keys=")) {
            List<UserStyleBean> userStyleBeans = (List<UserStyleBean>) object;
            List<UserStyleBean.NodeBean.FieldsBeanX> mTestList = userStyleBeans.get(0).getNode().getFields();
            // Each reply is placed in the slot whose group has the same display name, so the order
            // of the replies does not matter. A reply that matches no group is not stored.
            for (int i = 0; i < questionNumberList.size(); i++) {
                if (userStyleBeans.get(0).getNode().getNameDisplay().equals(questionNumberList.get(i).getNameDisplay())) {
                    recodeList.set(i, new UserStyleRecode(mTestList.size(), mTestList));
                    // Reverses the list the record returns, in place, to match the indexing used
                    // everywhere else.
                    Collections.reverse(recodeList.get(i).getRecodeList());
                    break;
                }
            }
            boolean isOk = true;
            for (UserStyleRecode userStyleRecode : recodeList) {
                if (userStyleRecode == null) {
                    isOk = false;
                }
            }
            // Binds the first screen only after every request has gone out, every slot is filled,
            // and the counts agree. A later reply that completes the set does the binding.
            if (mQuestionNumberBeans.size() == 0 && recodeList.size() == questionNumberList.size() && isOk) {
                // Moves index from its starting value to the first group. With the default of -1
                // this is group 0, page 0.
                index++;
                mUserStyleAdapter.addList(recodeList, index, recodeList.get(index).getPosition() - 1);
                mDotAdapter.addList(recodeList.get(index).getPosition(), refreshPosition);
                mFootAdapter.setPosition(index);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mFootAdapter.notifyDataSetChanged();
                        mDotAdapter.notifyDataSetChanged();
                        mUserStyleAdapter.notifyDataSetChanged();
                        // Ends the loading state once the first page is bound.
                        mLoadPager.checkData("");
                    }
                });
            }
        } else if (url.equals("https://api.shop.example/api/v1/user/userStyle/list")) {
            mQuestionNumberBeans = (List<QuestionNumberBean>) object;
            // Copies the entries before refreshItem empties mQuestionNumberBeans.
            questionNumberList.addAll(mQuestionNumberBeans);
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Each footer item gets an equal share of the screen width. A 1080 px screen
                    // with 4 groups gives 270 px each.
                    int i = UIUtil.getScreenWidth(ImageTestActivity3.this) / questionNumberList.size();
                    mFootAdapter.setList(questionNumberList, i);
                    mFootAdapter.notifyDataSetChanged();
                    // The last group is the one at size - 1, read before refreshItem removes the
                    // entries.
                    itemIndex = mQuestionNumberBeans.size() - 1;
                    refreshItem();
                }
            });
        }
    }

    /**
     * Does two jobs depending on whether mQuestionNumberBeans still has entries. On the first call
     * it adds the slots and sends one request per group. Later calls find the list empty and
     * advance to page 0 of the next group.
     */
    private void refreshItem() {
        if (mQuestionNumberBeans.size() != 0) {
            for (int i = 0; i < mQuestionNumberBeans.size(); i++) {
                // Slots are added before any request goes out, so Success can call set(i, ...) at
                // any group's index.
                recodeList.add(null);
            }
            ListIterator<QuestionNumberBean> listIterator = mQuestionNumberBeans.listIterator();
            try {
                while (listIterator.hasNext()) {
                    // Group names are URL-encoded as UTF-8 to form the keys query value.
                    String mEncode = URLEncoder.encode(listIterator.next().getName(), "utf-8");
                    mImageTestPresenter.getUserStyle(this, "https://api.shop.example/api/v1/user/userStyle/get?keys=" + mEncode, null);
                    // Each entry is removed after its request is sent, and this is what empties
                    // the list.
                    listIterator.remove();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Binds the first page of the next group but leaves refreshPosition and the dots to
            // the caller, which in onClick saves and resets them afterwards.
            index++;
            mUserStyleAdapter.addList(recodeList, index, recodeList.get(index).getPosition() - 1);
            mUserStyleAdapter.notifyDataSetChanged();
            mFootAdapter.setPosition(index);
            mFootAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void Failure(Call call, IOException e) {
        new AppException(e);
        // Leaves the loading state even when the request fails.
        mLoadPager.checkData("");
    }

    @Override
    public void SuccessException(int code, String msg, String url) {
        mLoadPager.checkData("");
    }


    /**
     * Brings a row to the top of the list when it is on screen. Otherwise it starts a smooth
     * scroll toward it.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // Turns the adapter position into a child index among the visible views. With first =
            // 3 and position 5, child 2's top offset is scrolled by, which puts that row at the
            // top.
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // Off-screen rows below the visible range use a smooth scroll, and the target is kept
            // in mToPosition with mShouldScroll set.
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

}
