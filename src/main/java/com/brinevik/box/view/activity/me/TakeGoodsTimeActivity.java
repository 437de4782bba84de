/*
 * Collects a pickup address, a date and a one-hour time slot for an order, then sends them to the
 * server. createView reads the order id, any saved address and any saved pickup time from the
 * launching intent. initView then fills the screen and builds the slot list from the current hour.
 * Clicks open the address book for a result, a date picker or a slot picker, and their callbacks
 * rewrite the labels. The save button checks those labels, builds an EndFeedbackBean and hands it
 * to OrderPresenter, and the activity closes once the endFeedback request reports success.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.brinevik.box.R;
import com.brinevik.box.bean.AddressListBean;
import com.brinevik.box.bean.EndFeedbackBean;
import com.brinevik.box.bean.OrderPayBean;
import com.brinevik.box.clickListener.OptionsPickerClickListener;
import com.brinevik.box.clickListener.TimePickerClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.DialogUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.me.OrderPresenter;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own listener for view clicks and for both picker callbacks: showDate for the date
 * picker and period for the slot picker.
 */
public class TakeGoodsTimeActivity extends BaseActivity implements View.OnClickListener, TimePickerClickListener, OptionsPickerClickListener {


    /**
     * Address passed in by the caller; when it is null, the "edit info" prompt is shown instead of
     * the address block.
     */
    private OrderPayBean.SendBackAddressBean mSendBackAddressBean;
    private RelativeLayout mRlAllAddress, mPickGoodsTime, mPickGoodsDate;
    private String mReceiveName, mReceivePhone, mAddrLine1, mAddrLine2, mGoodsTime;
    private String mProvinceName, mCityName, mCountyName;
    private TimePickerView mPvCustomLunar;
    private OptionsPickerView<Object> mPvNoLinkOptions;
    /**
     * Slot strings shown by the options picker. selectTime clears and refills this same list, and
     * the picker is rebuilt from it on each click.
     */
    private ArrayList<Object> mList;
    /**
     * Previously chosen pickup time from the intent, expected as a date and a time separated by a
     * space.
     */
    private String mTakeTime;
    private String mDate;
    private LinearLayout mLlReturnGoods;


    private TextView mTvEditInfo, mTvName, mTvAddressLine, mTvAddressLine2, mTvPickGoodsTime, mTvPickGoodsDate, mTvPhoneNumber;
    private Button mBtSave;
    private long mOrderId;
    private OrderPresenter mOrderPresenter;
    /**
     * Null while same-day pickup is still possible. selectTime sets it to 2 once the hour it is
     * given is 16 or later, and the shown code never sets it back. It moves the date picker's
     * first day to tomorrow and is also passed to the picker.
     */
    private Integer mTodayClosed = null;

    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_take_goods_time, null);
        setCommonTitle(view, "上门取货信息");
        mSendBackAddressBean = (OrderPayBean.SendBackAddressBean) getIntent().getSerializableExtra(Constant.SENDBACK_ADDRESS);
        mTakeTime = getIntent().getStringExtra(Constant.TAKE_TIME);
        // Defaults to 0 when the caller sends no order id.
        mOrderId = getIntent().getLongExtra(Constant.ORDER_ID, 0);
        mOrderPresenter = new OrderPresenter();
        initView(view);
        return view;
    }


    private void initView(View view) {
        mTvEditInfo = view.findViewById(R.id.tvEditInfo);
        mTvName = view.findViewById(R.id.tvName);
        mTvPhoneNumber = view.findViewById(R.id.tvPhoneNumber);
        mTvAddressLine = view.findViewById(R.id.tvAddressLine);
        mTvAddressLine2 = view.findViewById(R.id.tvAddressLine2);
        mRlAllAddress = view.findViewById(R.id.rlAllAddress);
        mTvPickGoodsDate = view.findViewById(R.id.tvPickGoodsDate);
        mPickGoodsDate = view.findViewById(R.id.pickGoodsDate);
        mTvPickGoodsTime = view.findViewById(R.id.tvPickGoodsTime);
        mPickGoodsTime = view.findViewById(R.id.pickGoodsTime);
        mLlReturnGoods = view.findViewById(R.id.llReturnGoods);
        mTvEditInfo.setOnClickListener(this);
        mPickGoodsTime.setOnClickListener(this);
        mPickGoodsDate.setOnClickListener(this);
        mRlAllAddress.setOnClickListener(this);

        // Copies each address field into its own member, because the save step builds a fresh
        // SendBackAddressBean from these members rather than reusing the incoming one.
        if (mSendBackAddressBean != null) {
            mReceiveName = mSendBackAddressBean.getReceiveName();
            mReceivePhone = mSendBackAddressBean.getReceivePhone();
            mAddrLine1 = mSendBackAddressBean.getAddrLine1();
            mAddrLine2 = mSendBackAddressBean.getAddrLine2();
            mProvinceName = mSendBackAddressBean.getProvinceName();
            mCityName = mSendBackAddressBean.getCityName();
            mCountyName = mSendBackAddressBean.getCountyName();

            mTvName.setText(mReceiveName);
            mTvPhoneNumber.setText(mReceivePhone);
            mTvAddressLine.setText(mAddrLine1);
            mTvAddressLine2.setText(mAddrLine2);
            mTvEditInfo.setVisibility(View.GONE);
            mRlAllAddress.setVisibility(View.VISIBLE);

        } else {
            mTvEditInfo.setVisibility(View.VISIBLE);
            mRlAllAddress.setVisibility(View.GONE);
        }

        // The text before the first space fills the date label and the text after it fills the
        // time label. Each value follows the same placeholder text that the save check compares
        // against.
        if (mTakeTime != null) {
            String[] split = mTakeTime.split(" ");
            mTvPickGoodsDate.setText("取货日期 " + split[0]);
            mTvPickGoodsTime.setText("取货时间 " + split[1]);
        } else {
            mTvPickGoodsDate.setText("取货日期");
            mTvPickGoodsTime.setText("取货时间");
        }

        // Only the hour is used. At 14:25:10 the split gives "14", so selectTime(14) offers slots
        // from 17:00 on.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String format = df.format(new Date());
        String[] time = format.split(":");
        mList = new ArrayList<>();
        int hour = Integer.parseInt(time[0]);
        selectTime(hour);

        mBtSave = view.findViewById(R.id.btSave);
        mBtSave.setOnClickListener(this);
    }


    @Override
    public void initData() throws Exception {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the activity becomes visible, including when the address screen returns.
        mLoadPager.checkData("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the prompt and the filled address block open the address book for a result. The
            // current second address line is passed under ADDRESS_SELECT, and the answer arrives
            // in onActivityResult with result code 1.
            case R.id.tvEditInfo:
                Intent intent = new Intent(this, MyAddressActivity.class);
                intent.putExtra(Constant.ADDRESS, 1);
                intent.putExtra("ADDRESS_SELECT", mAddrLine2);
                startActivityForResult(intent, 0);
                break;

            case R.id.rlAllAddress:
                intent = new Intent(this, MyAddressActivity.class);
                intent.putExtra(Constant.ADDRESS, 1);
                intent.putExtra("ADDRESS_SELECT", mAddrLine2);
                startActivityForResult(intent, 0);
                break;


            case R.id.btSave:
                String time = mTvPickGoodsTime.getText().toString();
                String date = mTvPickGoodsDate.getText().toString();
                // An unchanged label still equals its placeholder exactly, which is how an
                // unpicked date or time is detected. An empty name means no address was chosen.
                if (date.equals("取货日期")) {
                    ToastUtil.showToast("请选择取货日期");
                } else if (time.equals("取货时间")) {
                    ToastUtil.showToast("请选择取货时间");
                } else if (mTvName.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast("请选择地址");
                } else {
                    EndFeedbackBean endFeedbackBean = new EndFeedbackBean();
                    endFeedbackBean.setOrderId(mOrderId);
                    // Labels hold a prefix, a space, then the value, so index 1 is the value. For
                    // a slot only its end is kept: "取货时间 09:00~10:00" gives "10:00", which is sent
                    // after the date value. A time without "~", such as the saved time from the
                    // intent, is sent unchanged.
                    String allTime = time.split(" ")[1];
                    if (allTime.contains("~")) {
                        endFeedbackBean.setTakeTime(date.split(" ")[1] + " " + allTime.split("~")[1]);
                    } else {
                        endFeedbackBean.setTakeTime(date.split(" ")[1] + " " + allTime);
                    }

                    // A new address object is built from the member fields, so it carries
                    // whichever address came last, either from the intent or from the address
                    // book.
                    OrderPayBean.SendBackAddressBean sendBackAddressBean = new OrderPayBean.SendBackAddressBean();
                    sendBackAddressBean.setReceiveName(mReceiveName);
                    sendBackAddressBean.setReceivePhone(mReceivePhone);
                    sendBackAddressBean.setProvinceName(mProvinceName);
                    sendBackAddressBean.setCityName(mCityName);
                    sendBackAddressBean.setCountyName(mCountyName);
                    sendBackAddressBean.setAddrLine1(mAddrLine1);
                    sendBackAddressBean.setAddrLine2(mAddrLine2);
                    endFeedbackBean.setSendBackAddress(sendBackAddressBean);

                    // The reply comes back through Success, which finishes the activity for this
                    // request.
                    mOrderPresenter.endFeedback(this, this, endFeedbackBean);
                }

                break;
            case R.id.pickGoodsDate:

                Calendar selectedDate = Calendar.getInstance();
                Date currentDate = selectedDate.getTime();
                // DialogUtil's date string is split on '-' into year, month and day. The month is
                // lowered by one to the zero-based form java.util.Calendar uses.
                String currentTime = DialogUtil.getInstance().getTime(currentDate);
                String[] presentTime = currentTime.split("-");
                int year = Integer.parseInt(presentTime[0]);
                int month = Integer.parseInt(presentTime[1]) - 1;
                int day = Integer.parseInt(presentTime[2]);
                int[] start;
                // When today is closed the range starts tomorrow. In both cases it ends five days
                // after today.
                if (mTodayClosed != null) {
                    start = new int[]{year, month, day + 1};
                } else {
                    start = new int[]{year, month, day};
                }
                int[] end = new int[]{year, month, day + 5};
                mPvCustomLunar = DialogUtil.getInstance().initLunarPicker(this, this, start, end, mTodayClosed);
                mPvCustomLunar.show();

                break;

            case R.id.pickGoodsTime:
                // The picker is rebuilt on every click, so it reads mList as selectTime last left
                // it.
                mPvNoLinkOptions = DialogUtil.getInstance().initNoLinkOptionsPicker(this, mList, this);
                mPvNoLinkOptions.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the address book is handled, and the request code is not
        // checked. Any other result, such as backing out with RESULT_CANCELED, leaves the address
        // unchanged.
        switch (resultCode) {
            case 1:
                // The chosen address overwrites every address member and its label, and the prompt
                // is hidden in favour of the address block.
                AddressListBean addressListBean = (AddressListBean) data.getSerializableExtra(Constant.ADDRESS);
                mProvinceName = addressListBean.getProvinceName();
                mCityName = addressListBean.getCityName();
                mCountyName = addressListBean.getCountyName();
                mReceiveName = addressListBean.getReceiveName();
                mTvName.setText(mReceiveName);
                mReceivePhone = addressListBean.getReceivePhone();
                mTvPhoneNumber.setText(mReceivePhone);
                mAddrLine1 = addressListBean.getAddrLine1();
                mTvAddressLine.setText(mAddrLine1);
                mAddrLine2 = addressListBean.getAddrLine2();
                mTvAddressLine2.setText(mAddrLine2);
                mTvEditInfo.setVisibility(View.GONE);
                mRlAllAddress.setVisibility(View.VISIBLE);
                break;
        }

    }


    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Only the endFeedback response is acted on, and finishing returns the user to the screen
        // that opened this one. Responses for any other URL are ignored.
        switch (url) {
            case "https://api.shop.example/api/v1/order/endFeedback":
                finish();
                break;
        }
    }

    /**
     * Called by the date picker with a yyyy-MM-dd date.
     */
    @Override
    public void showDate(String time) {
        // Writes the date into the date label through the pick_date string. The save step later
        // reads it back by taking the text after the first space.
        mTvPickGoodsDate.setText(getResources().getString(R.string.pick_date, time));
        // A later day than today gets the full 08:00 to 19:00 list, by passing hour 5, whose first
        // slot is 5 + 3 = 8. Unlike an hour from 16 on, it leaves today open.
        if (time.compareTo(DialogUtil.getInstance().getTime(new Date())) > 0) {
            selectTime(5);
        } else {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            String nowTime = timeFormat.format(new Date());
            // Read before selectTime rebuilds the list, so the slot already shown can be checked
            // against today's new limit.
            String pickTime = mTvPickGoodsTime.getText().toString();
            int nowHour = Integer.parseInt(nowTime.split(":")[0]);
            // Today's list always starts three hours after the current hour.
            selectTime(nowHour);
            // The bare placeholder "取货时间" is four characters, so anything longer means a slot is
            // shown.
            if (pickTime.length() > 4) {
                // The start hour is pulled from the label: "取货时间 14:00~15:00" splits to
                // "14:00~15:00", then "14:00", then 14.
                int pickStartHour = Integer.parseInt(pickTime.split(" ")[1].split("~")[0].split(":")[0]);
                // The chosen slot must start at least three hours after the current hour. At
                // 12:xx, a 14:00 slot (14 - 3 = 11 < 12) is cleared.
                if (nowHour > (pickStartHour - 3)) {
                    mTvPickGoodsTime.setText(getResources().getString(R.string.pick_time2));
                }
            }
        }
    }

    private void selectTime(int hour) {
        // Cleared first, so each call replaces the slots instead of adding to them.
        mList.clear();
        // From hour 16 on, no same-day slot is bookable, so the full day's list is offered
        // and mTodayClosed marks that today is closed.
        if (hour + 3 >= 19) {
            mTodayClosed = 2;
            mList.add("08:00~09:00");
            mList.add("09:00~10:00");
            mList.add("10:00~11:00");
            mList.add("11:00~12:00");
            mList.add("12:00~13:00");
            mList.add("13:00~14:00");
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if (hour + 3 == 8) {
            mList.add("08:00~09:00");
            mList.add("09:00~10:00");
            mList.add("10:00~11:00");
            mList.add("11:00~12:00");
            mList.add("12:00~13:00");
            mList.add("13:00~14:00");
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if (hour + 3 == 9) {
            mList.add("09:00~10:00");
            mList.add("10:00~11:00");
            mList.add("11:00~12:00");
            mList.add("12:00~13:00");
            mList.add("13:00~14:00");
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if (hour + 3 == 10) {
            mList.add("10:00~11:00");
            mList.add("11:00~12:00");
            mList.add("12:00~13:00");
            mList.add("13:00~14:00");
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if (hour + 3 == 11) {
            mList.add("11:00~12:00");
            mList.add("12:00~13:00");
            mList.add("13:00~14:00");
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if (hour + 3 == 12) {
            mList.add("12:00~13:00");
            mList.add("13:00~14:00");
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if (hour + 3 == 13) {
            mList.add("13:00~14:00");
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if (hour + 3 == 14) {
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if (hour + 3 == 15) {
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if (hour + 3 == 16) {
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if (hour + 3 == 17) {
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if (hour + 3 == 18) {
            mList.add("18:00~19:00");
        } else {
            mList.add("08:00~09:00");
            mList.add("09:00~10:00");
            mList.add("10:00~11:00");
            mList.add("11:00~12:00");
            mList.add("12:00~13:00");
            mList.add("13:00~14:00");
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        }
    }

    @Override
    public void period(String period) {
        // Receives the slot text chosen in the options picker and shows it through the pick_time
        // string. showDate and the save step later read it back from this label.
        mTvPickGoodsTime.setText(getResources().getString(R.string.pick_time, period));
    }
}
