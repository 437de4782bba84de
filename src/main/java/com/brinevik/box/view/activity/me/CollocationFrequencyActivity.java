/*
 * Lets the user view and save how often outfits are matched, as a next match date plus a batch
 * interval. initData fetches the saved setting, and Success fills both labels on the main thread.
 * The date picker and the options picker report back through showDate and period, which update
 * mNextMatchTime and mDelayMonth. Save goes ahead only once both labels no longer show their
 * placeholder text, and then sends both values.
 */
package com.brinevik.box.view.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.brinevik.box.R;
import com.brinevik.box.bean.MatchFrequencyBean;
import com.brinevik.box.clickListener.OptionsPickerClickListener;
import com.brinevik.box.clickListener.TimePickerClickListener;
import com.brinevik.box.utils.DialogUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.me.MatchFrequencyPresenter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CollocationFrequencyActivity extends BaseActivity implements View.OnClickListener, TimePickerClickListener, OptionsPickerClickListener {


    private RelativeLayout mChooseTime;
    private RelativeLayout mChooseBatch;
    private TimePickerView pvCustomLunar;
    private MatchFrequencyPresenter mMatchFrequencyPresenter;
    private OptionsPickerView<Object> mPvNoLinkOptions;
    private List<Object> mList;
    private int position = -1;
    private String time = "";
    private TextView mTvTime;
    private TextView mTvBatch;
    /**
     * A 1-based position in mList, so 1 to 4, where 4 is the on-demand option; 0 from the server
     * means nothing has been chosen yet.
     */
    private int mDelayMonth;
    private String mNextMatchTime;
    private Button mSaveBtn;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_collocation_frequency, null);
        setCommonTitle(view, getResources().getString(R.string.collocation_frequency));
        initView(view);
        mMatchFrequencyPresenter = new MatchFrequencyPresenter();

        // 系统Calendar的月份是从0-11的，所以月份要减1

        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Date date = selectedDate.getTime();
        // The formatted date is split on "-" and read as year, month and day, so this code depends
        // on getTime producing that order.
        String[] presentTime = DialogUtil.getInstance().getTime(date).split("-");
        int year = Integer.parseInt(presentTime[0]);
        int month = Integer.parseInt(presentTime[1]) - 1;
        int day = Integer.parseInt(presentTime[2]);
        // The selectable range starts 30 days past today in the day field and ends a year later at
        // the same offset. For example, year Y, month index M and day 15 give start {Y, M, 45} and
        // end {Y+1, M, 45}.
        int[] start = new int[]{
                year, month, day + 30
        };
        int[] end = new int[]{
                year + 1, month, day + 30
        };

        //时间选择器
        pvCustomLunar = DialogUtil.getInstance().initLunarPicker(this, this, start, end, null);


        // The order of the entries matters, because period and the fetch handler convert between
        // an entry and mDelayMonth by index plus or minus one.
        mList = new ArrayList<>();
        mList.add("1个月1次");
        mList.add("2个月1次");
        mList.add("3个月1次");
        mList.add(getResources().getString(R.string.users_make_appointments_on_demand));
        mPvNoLinkOptions = DialogUtil.getInstance().initNoLinkOptionsPicker(this, mList, this);

        return view;
    }

    private void initView(View view) {
        mChooseTime = view.findViewById(R.id.chooseTime);
        mChooseTime.setOnClickListener(this);
        mChooseBatch = view.findViewById(R.id.chooseBatch);
        mChooseBatch.setOnClickListener(this);
        mSaveBtn = view.findViewById(R.id.saveBtn);
        mSaveBtn.setOnClickListener(this);
        mTvTime = view.findViewById(R.id.tvTime);
        mTvBatch = view.findViewById(R.id.tvBatch);
    }

    @Override
    public void initData() throws Exception {
        mMatchFrequencyPresenter.userMatchFrequency(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chooseTime:
                pvCustomLunar.show();
                break;
            case R.id.chooseBatch:
                mPvNoLinkOptions.show();
                break;
            case R.id.saveBtn:
                // Whether a value is present is judged by comparing each label with its
                // placeholder string, so a value filled in from the server also allows saving.
                if (mTvTime.getText().toString().equals(getResources().getString(R.string.choose_the_next_match_time))) {
                    ToastUtil.showToast(getResources().getString(R.string.please_choose_the_next_match_time));
                    return;
                }
                if (mTvBatch.getText().toString().equals(getResources().getString(R.string.choose_the_collocation_batch))) {
                    ToastUtil.showToast(getResources().getString(R.string.please_choose_the_collocation_batch));
                    return;
                }
                MatchFrequencyBean matchFrequencyBean = new MatchFrequencyBean();
                matchFrequencyBean.setNextMatchTime(mNextMatchTime);
                matchFrequencyBean.setDelayMonth(mDelayMonth);
                mMatchFrequencyPresenter.saveUserMatchFrequency(this, this, matchFrequencyBean);

                break;
            default:
                break;
        }
    }

    @Override
    public void showDate(String time) {
        this.mNextMatchTime = time;
        mTvTime.setText(getResources().getString(R.string.next_delivery_date, time));
    }


    /**
     * 无联动情况下
     */
    @Override
    public void period(String period) {
        mTvBatch.setText(getResources().getString(R.string.collocation_batch, period));
        // Finds the label by equality and stores its index plus one; for example, the second entry
        // gives 2. If nothing matches, mDelayMonth keeps its previous value.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).equals(period)) {
                mDelayMonth = i + 1;
                break;
            }
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/user/userMatchFrequency/get":
                final MatchFrequencyBean matchFrequencyBean = (MatchFrequencyBean) object;
                // The UI updates are posted with ThreadUtil.runOnMainThread, so the views are
                // changed on the main thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadPager.checkData("");
                        mNextMatchTime = matchFrequencyBean.getNextMatchTime();
                        // An empty date from the server leaves the placeholder showing, so Save
                        // keeps asking for a date.
                        if (!"".equals(mNextMatchTime)) {
                            mTvTime.setText(getResources().getString(R.string.next_delivery_date, mNextMatchTime));
                        }


                        mDelayMonth = matchFrequencyBean.getDelayMonth();
                        // A non-zero value picks entry value - 1; for example, 3 picks the third
                        // entry. Zero leaves the batch placeholder in place.
                        if (mDelayMonth != 0) {
                            String batch = (String) mList.get(mDelayMonth - 1);
                            mTvBatch.setText(getResources().getString(R.string.collocation_batch, batch));
                        }

                    }
                });
                break;
            case "https://api.shop.example/api/v1/user/userMatchFrequency/save":
                ToastUtil.showToast("保存成功");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picker references are dropped when the activity is destroyed.
        pvCustomLunar = null;
        mPvNoLinkOptions = null;
    }
}
