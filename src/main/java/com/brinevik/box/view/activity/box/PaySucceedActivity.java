/*
 * Finishes an order after payment by collecting either a delivery schedule or a return pickup,
 * then sending it as an EndFeedbackBean through the order presenter. The IS_PAY extra picks the
 * mode once: 0 shows a frequency list and a next-delivery date picker, and any other value shows a
 * pickup date, an hour slot and a return address. The picker callbacks showDate and period write
 * the choices into shared fields and labels, and mList holds frequency labels in one mode and the
 * hour slots built by selectTime in the other. save() checks and sends those fields, and Success
 * either closes this screen or clears the stack and opens the home tab, depending on which button
 * started the save.
 */
package com.brinevik.box.view.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chihane.jdaddressselector.BottomDialog;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.brinevik.box.R;
import com.brinevik.box.bean.AddressListBean;
import com.brinevik.box.bean.EndFeedbackBean;
import com.brinevik.box.bean.OrderPayBean;
import com.brinevik.box.clickListener.OptionsPickerClickListener;
import com.brinevik.box.clickListener.TimePickerClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.utils.DialogUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.activity.me.MyAddressActivity;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.impl.OrderPresenterImpl;
import com.brinevik.box.view.presenter.me.OrderPresenter;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PaySucceedActivity extends BaseActivity implements View.OnClickListener, TimePickerClickListener,
        OptionsPickerClickListener {
    private LinearLayout mLlReturnGoods;
    private TextView mTvName;
    private TextView mTvPhoneNumber;
    private TextView mTvAddressLine;
    private RelativeLayout mChooseBatch;
    private RelativeLayout mChooseTime;
    private TextView mTvChooseTime;
    private TimePickerView mPvCustomLunar;
    private TextView mTvChooseBatch;
    private OptionsPickerView<Object> mPvNoLinkOptions;
    /**
     * Mode-dependent list shown by the options picker: frequency labels when mIsPay is 0,
     * otherwise the hour slots that selectTime rebuilds in place, so period() reads indexes
     * against whichever content it holds at that moment.
     */
    private ArrayList<Object> mList;
    /**
     * Slot text in the form "HH:mm~HH:mm" from period(); save() sends only the part after "~".
     */
    private String mGoodsTime;
    /**
     * Null until selectTime finds no slot left today, then 2; nothing in this class sets it back
     * to null, and a non-null value makes the pickup date picker start tomorrow.
     */
    private Integer mLateBatch = null;
    /**
     * Set by the button that calls save(), and read later in Success to choose between closing
     * this screen and returning to the home tab.
     */
    boolean isSave;
    private long mOrderId;
    private OrderPresenterImpl mOrderPresenter;
    private OrderPayBean.SendBackAddressBean mSendBackAddressBean;
    /**
     * 0 selects the delivery-frequency mode; any other value selects the return-pickup mode.
     */
    private int mIsPay;
    private LinearLayout llNonReturnGoods;
    private TextView mTvEditInfo;
    private RelativeLayout mPickGoodsDate;
    private TextView mTvPickGoodsDate;
    private RelativeLayout mPickGoodsTime;
    private TextView mTvPickGoodsTime;
    private RelativeLayout mRlAllAddress;
    private BottomDialog mDialog;
    private String mReceivePhone;
    private String mReceiveName;
    /**
     * Date text from showDate, used as the next delivery date in one mode and as the pickup date
     * in the other.
     */
    private String mNextMatchTime;
    private String mAddrLine1;
    private String mProvinceName;
    private String mCityName;
    private String mCountyName;
    private String mAddrLine2;
    private TextView mTvAddressLine2;
    /**
     * One-based position of the chosen entry in mList, set by period(); for example the second
     * frequency entry gives 2.
     */
    private int mDelayMonth;

    /**
     * Extras must be read before initView, because initView branches on mIsPay and copies the
     * address from mSendBackAddressBean.
     */
    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(PaySucceedActivity.this, R.layout.activity_pay_succeed, null);
        //标题
        setCommonTitle(view, getResources().getString(R.string.app_name));
        mOrderPresenter = new OrderPresenter();
        // Falls back to 0 when the extra is missing.
        mOrderId = getIntent().getLongExtra(Constant.ORDER_ID, 0);
        mSendBackAddressBean = (OrderPayBean.SendBackAddressBean) getIntent().getSerializableExtra(Constant.SENDBACK_ADDRESS);
        mIsPay = getIntent().getIntExtra(Constant.IS_PAY, 0);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Button mBtnOutLogin = view.findViewById(R.id.btOutLogin);
        mBtnOutLogin.setOnClickListener(this);
        Button mBtnSave = view.findViewById(R.id.btnSave);
        mBtnSave.setOnClickListener(this);

        mLlReturnGoods = view.findViewById(R.id.llReturnGoods);
        llNonReturnGoods = view.findViewById(R.id.llNonReturnGoods);
        mTvEditInfo = view.findViewById(R.id.tvEditInfo);
        mTvEditInfo.setOnClickListener(this);

        mTvPickGoodsDate = view.findViewById(R.id.tvPickGoodsDate);
        mPickGoodsDate = view.findViewById(R.id.pickGoodsDate);
        mPickGoodsDate.setOnClickListener(this);
        mTvPickGoodsTime = view.findViewById(R.id.tvPickGoodsTime);
        mPickGoodsTime = view.findViewById(R.id.pickGoodsTime);
        mPickGoodsTime.setOnClickListener(this);

        mTvChooseTime = view.findViewById(R.id.tvChooseTime);
        mChooseTime = view.findViewById(R.id.chooseTime);
        mChooseTime.setOnClickListener(this);
        mTvChooseBatch = view.findViewById(R.id.tvChooseBatch);
        mChooseBatch = view.findViewById(R.id.chooseBatch);
        mChooseBatch.setOnClickListener(this);
        mTvName = view.findViewById(R.id.tvName);
        mTvPhoneNumber = view.findViewById(R.id.tvPhoneNumber);
        mTvAddressLine = view.findViewById(R.id.tvAddressLine);
        mTvAddressLine2 = view.findViewById(R.id.tvAddressLine2);
        mRlAllAddress = view.findViewById(R.id.rlAllAddress);

        // Only one of the two layouts stays visible, and only that mode's pickers and list are set
        // up here.
        if (mIsPay == 0) {
            mLlReturnGoods.setVisibility(View.GONE);
            llNonReturnGoods.setVisibility(View.VISIBLE);

            // The entry order matters: period() turns the chosen entry's position into
            // mDelayMonth, so the first three give 1 to 3 and the on-demand entry gives 4.
            mList = new ArrayList<>();
            mList.add("1个月1次");
            mList.add("2个月1次");
            mList.add("3个月1次");
            mList.add(getResources().getString(R.string.users_make_appointments_on_demand));

            // Today's date string is split on "-" into year, month and day, with the month lowered
            // by one to the zero-based form that Calendar uses.
            Calendar selectedDate = Calendar.getInstance();
            Date date = selectedDate.getTime();
            String time = DialogUtil.getInstance().getTime(date);
            String[] presentTime = time.split("-");
            int year = Integer.parseInt(presentTime[0]);
            int month = Integer.parseInt(presentTime[1]) - 1;
            int day = Integer.parseInt(presentTime[2]);

            // The delivery date range starts at today's day of month plus 30 and ends at the same
            // point one year later.
            int[] start = {year, month, day + 30};
            int[] end = {year + 1, month, day + 30};
            // mLateBatch is still null in this mode, because selectTime only runs in the pickup
            // branch.
            mPvCustomLunar = DialogUtil.getInstance().initLunarPicker(this, this, start, end, mLateBatch);
            mPvNoLinkOptions = DialogUtil.getInstance().initNoLinkOptionsPicker(this, mList, this);
        } else {
            // The current hour (0 to 23) decides which pickup slots remain for today.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            String[] time = (df.format(new Date())).split(":");
            mList = new ArrayList<>();
            int hour = Integer.parseInt(time[0]);
            selectTime(hour);
            mLlReturnGoods.setVisibility(View.VISIBLE);
            llNonReturnGoods.setVisibility(View.GONE);
            // A supplied return address is copied into the fields that save() sends; without one,
            // the edit prompt replaces the address block.
            if (mSendBackAddressBean != null) {
                mReceiveName = mSendBackAddressBean.getReceiveName();
                mReceivePhone = mSendBackAddressBean.getReceivePhone();
                mAddrLine1 = mSendBackAddressBean.getAddrLine1();
                mAddrLine2 = mSendBackAddressBean.getAddrLine2();

                mProvinceName = mSendBackAddressBean.getProvinceName();
                mCityName = mSendBackAddressBean.getCityName();
                mCountyName = mSendBackAddressBean.getCountyName();
            } else {
                mTvEditInfo.setVisibility(View.VISIBLE);
                mRlAllAddress.setVisibility(View.GONE);
            }

            // When no address was supplied these fields are null, and the labels show empty text,
            // so the name check in save() asks for an address.
            mTvName.setText(mReceiveName);
            mTvPhoneNumber.setText(mReceivePhone);
            mTvAddressLine.setText(mAddrLine1);
            mTvAddressLine2.setText(mAddrLine2);
            mRlAllAddress.setOnClickListener(this);
        }
    }

    /**
     * Rebuilds mList with the one-hour slots between 08:00 and 19:00 that start at least three
     * hours after the given hour.
     */
    private void selectTime(int hour) {
        mList.clear();
        // For example, hour 10 gives 13 and keeps the six slots from 13:00~14:00 on, while hour 16
        // gives 19, so no slot is left today: the full list is loaded and mLateBatch becomes 2.
        // Hours 0 to 4 fall through to the final branch and also get the full list, without
        // touching mLateBatch.
        if ((hour + 3) >= 19) {
            mLateBatch = 2;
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
        } else if ((hour + 3) == 8) {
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
        } else if ((hour + 3) == 9) {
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
        } else if ((hour + 3) == 10) {
            mList.add("10:00~11:00");
            mList.add("11:00~12:00");
            mList.add("12:00~13:00");
            mList.add("13:00~14:00");
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if ((hour + 3) == 11) {
            mList.add("11:00~12:00");
            mList.add("12:00~13:00");
            mList.add("13:00~14:00");
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if ((hour + 3) == 12) {
            mList.add("12:00~13:00");
            mList.add("13:00~14:00");
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if ((hour + 3) == 13) {
            mList.add("13:00~14:00");
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if ((hour + 3) == 14) {
            mList.add("14:00~15:00");
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if ((hour + 3) == 15) {
            mList.add("15:00~16:00");
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if ((hour + 3) == 16) {
            mList.add("16:00~17:00");
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if ((hour + 3) == 17) {
            mList.add("17:00~18:00");
            mList.add("18:00~19:00");
        } else if ((hour + 3) == 18) {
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
    public void initData() throws Exception {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mLoadPager.checkData("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btOutLogin:
                // false means that a successful save clears every activity and opens the home tab.
                isSave = false;
                save();
                break;
            case R.id.btnSave:
                // true means that a successful save only shows a toast and closes this screen.
                isSave = true;
                save();
                break;
            // These two pickers are only built by initView when mIsPay is 0.
            case R.id.chooseBatch:
                mPvNoLinkOptions.show();
                break;
            case R.id.chooseTime:
                mPvCustomLunar.show();
                break;
            // The date picker is rebuilt on every click, so its range reflects today's date and
            // the current mLateBatch.
            case R.id.pickGoodsDate:
                Calendar selectedDate = Calendar.getInstance();
                Date date = selectedDate.getTime();
                String time = DialogUtil.getInstance().getTime(date);
                String[] presentTime = time.split("-");
                int year = Integer.parseInt(presentTime[0]);
                int month = Integer.parseInt(presentTime[1]) - 1;
                int day = Integer.parseInt(presentTime[2]);

                int[] start;
                // When no slot is left today the range starts tomorrow; otherwise it starts today.
                if (mLateBatch != null) {
                    start = new int[]{year, month, day + 1};
                } else {
                    start = new int[]{year, month, day};
                }

                // The end day is today's day of month plus 5.
                int[] end = {year, month, day + 5};
                mPvCustomLunar = DialogUtil.getInstance().initLunarPicker(this, this, start, end, mLateBatch);
                mPvCustomLunar.show();
                break;
            // The picker is rebuilt from mList each time, because showDate may have replaced the
            // slots since the last click.
            case R.id.pickGoodsTime:
                mPvNoLinkOptions = DialogUtil.getInstance().initNoLinkOptionsPicker(this, mList, this);
                mPvNoLinkOptions.show();
                break;
            // Both the address block and the edit prompt open the address list with request code 0
            // and pass the current second address line.
            case R.id.rlAllAddress:
                Intent intent2 = new Intent(PaySucceedActivity.this, MyAddressActivity.class);
                intent2.putExtra(Constant.ADDRESS, 1);
                intent2.putExtra("ADDRESS_SELECT", mAddrLine2);
                startActivityForResult(intent2, 0);
                break;
            case R.id.tvEditInfo:
                Intent intent3 = new Intent(PaySucceedActivity.this, MyAddressActivity.class);
                intent3.putExtra(Constant.ADDRESS, 1);
                intent3.putExtra("ADDRESS_SELECT", mAddrLine2);
                startActivityForResult(intent3, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: code 1 carries the chosen AddressListBean under
        // Constant.ADDRESS, and every other code leaves the address unchanged.
        switch (resultCode) {
            case 1:
                // The intent is used without a null check, so a code 1 result is expected to carry
                // data.
                AddressListBean addressListBean = (AddressListBean) data.getSerializableExtra(Constant.ADDRESS);
                //接收数据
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
                // Once an address is chosen, the edit prompt gives way to the address block.
                mTvEditInfo.setVisibility(View.GONE);
                mRlAllAddress.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Validates the inputs of the active mode, fills an EndFeedbackBean and hands it to the
     * presenter, whose success path ends in Success.
     */
    private void save() {
        EndFeedbackBean endFeedbackBean = new EndFeedbackBean();
        endFeedbackBean.setOrderId(mOrderId);

        if (mIsPay == 0) {
            // A choice counts as missing while the label still reads its placeholder, because
            // showDate and period replace the text with a formatted value.
            if (mTvChooseBatch.getText().toString().trim().equals("搭配频率")) {
                ToastUtil.showToast("请选择搭配频率");
                return;
            } else if (mTvChooseTime.getText().toString().trim().equals("下次配送日期")) {
                ToastUtil.showToast("请选择下次配送日期");
                return;
            }
            // Delivery mode sends only the date and the frequency position; the address fields are
            // ignored.
            endFeedbackBean.setNextMatchTime(mNextMatchTime);
            endFeedbackBean.setDelayMonth(mDelayMonth);
        } else {
            if (mTvPickGoodsDate.getText().toString().trim().equals("取货日期")) {
                ToastUtil.showToast("请选择取货日期");
                return;
            } else if (mTvPickGoodsTime.getText().toString().trim().equals("取货时间")) {
                ToastUtil.showToast("请选择取货时间");
                return;
            } else if (mTvName.getText().toString().trim().isEmpty()) {
                ToastUtil.showToast("请选择地址");
                return;
            }
            // The pickup moment is the chosen date plus the slot's end time; for example, slot
            // "13:00~14:00" adds " 14:00" to the date.
            endFeedbackBean.setTakeTime(mNextMatchTime + " " + mGoodsTime.split("~")[1]);
            OrderPayBean.SendBackAddressBean sendBackAddressBean = new OrderPayBean.SendBackAddressBean();
            sendBackAddressBean.setReceiveName(mReceiveName);
            sendBackAddressBean.setReceivePhone(mReceivePhone);

            sendBackAddressBean.setProvinceName(mProvinceName);  //省
            sendBackAddressBean.setCityName(mCityName);  //市
            sendBackAddressBean.setCountyName(mCountyName); //区县

            sendBackAddressBean.setAddrLine1(mAddrLine1); //详细地址1
            sendBackAddressBean.setAddrLine2(mAddrLine2); //详细地址2

            endFeedbackBean.setSendBackAddress(sendBackAddressBean);
        }
        // Both modes share the order id set above; the presenter reports back through Success.
        mOrderPresenter.endFeedback(this, this, endFeedbackBean);
    }

    @Override
    public void showDate(String time) {
        mNextMatchTime = time;
        mTvChooseTime.setText(getResources().getString(R.string.next_delivery_date, time));
        mTvPickGoodsDate.setText(getResources().getString(R.string.pick_date, time));
        // Only pickup mode has time slots; in next-delivery mode mList holds the frequencies.
        if (mIsPay == 0) {
            return;
        }
        // "yyyy-MM-dd" texts compare in date order. A later day means any slot is reachable, and
        // selectTime(5) loads the full list (5 + 3 = 8) and leaves mLateBatch as it is.
        if (time.compareTo(DialogUtil.getInstance().getTime(new Date())) > 0) {
            selectTime(5);
        } else {
            SimpleDateFormat hh = new SimpleDateFormat("HH:mm:ss");
            String now = hh.format(new Date());
            String pickTime = mTvPickGoodsTime.getText().toString();
            int hour = Integer.parseInt(now.split(":")[0]);
            // Today's list always starts 3 hours after the current hour.
            selectTime(hour);
            // Any text longer than the four-character placeholder checked in save() is taken as a
            // chosen slot, and the label is split at its first space to reach the slot.
            if (pickTime.length() > 4) {
                int slotStartHour = Integer.parseInt(pickTime.split(" ")[1].split("~")[0].split(":")[0]);
                // The chosen slot is dropped once it starts less than 3 hours from now. For
                // example, with slot 10:00~11:00 and the hour now 8, 8 > 10 - 3, so the label is
                // reset.
                if (hour > slotStartHour - 3) {
                    mTvPickGoodsTime.setText(getResources().getString(R.string.pick_time2));
                }
            }
        }
    }

    /**
     * Picker callback for the options list: it stores the chosen text and updates both labels,
     * since the same picker serves frequencies and slots.
     */
    @Override
    public void period(String period) {
        mTvChooseBatch.setText(getResources().getString(R.string.collocation_batch, period));
        mTvPickGoodsTime.setText(getResources().getString(R.string.pick_time, period));
        mGoodsTime = period;

        // Entries are matched by text, so if the text is not found in the current mList,
        // mDelayMonth keeps its earlier value.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).equals(period)) {
                mDelayMonth = i + 1;
                break;
            }
        }
    }

    /**
     * Only the end-feedback response is handled; responses for any other request are ignored.
     */
    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/order/endFeedback":
                // Set by the button that started the save.
                if (isSave) {
                    ToastUtil.showToast("保存成功");
                    finish();
                } else {
                    //清空栈中所有Activity
                    AppManager.getInstance().finishAllActivity();
                    //跳转到主页
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(Constant.CURRENT_TAB_POSITION, 0);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
