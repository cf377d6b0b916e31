/*
 * Counts down on a TextView: each tick disables it and shows the remaining whole seconds, and
 * onFinish enables it again with the request-code label.
 */
package com.daldarix.upsdk.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CaptchasDownTimer extends CountDownTimer {

    private TextView mTvDownTimer;

    public CaptchasDownTimer(long millisInFuture, long countDownInterval, TextView tvDownTimer) {
        super(millisInFuture, countDownInterval);
        mTvDownTimer = tvDownTimer;
    }

    @Override
    public void onFinish() {
        mTvDownTimer.setEnabled(true);
        mTvDownTimer.setText("获取验证码");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTvDownTimer.setEnabled(false);
        // Integer division truncates, so 59,999 ms remaining shows as 59.
        mTvDownTimer.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
    }
}
