/*
 * Counts down on a TextView. While ticking, the view shows the whole seconds left and cannot be
 * clicked; when the count ends, it shows the get-again text and becomes clickable.
 */
package com.brinevik.box.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.view.base.MyApplication;

public class MyCountDownTimer extends CountDownTimer {

    private TextView authCode;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView authCode) {
        super(millisInFuture, countDownInterval);
        this.authCode = authCode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        authCode.setClickable(false);
        // Integer division truncates, so 4500 ms left shows "4s".
        authCode.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        authCode.setText(MyApplication.appContext.getResources().getString(R.string.get_the_validation_code_again));
        authCode.setClickable(true);
    }
}
