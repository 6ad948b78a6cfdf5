/*
 * Requests an SMS code for a phone number and, only after the server accepts it, runs a 60-second
 * countdown that reports each remaining second to the same listener. Each sender holds at most one
 * timer: a new countdown cancels the old one, and cancel() stops it and may be called again
 * without harm.
 */
package com.hd.smartCharge.usercenter.presenter;

import android.os.CountDownTimer;

import cn.alrebex.it.common.http.HttpCallback;

import com.hd.smartCharge.usercenter.net.UUCBaseResponse;
import com.hd.smartCharge.usercenter.net.UucRequest;

/**
 * Sends an SMS verification code to a phone and counts the 60 seconds until another may be
 * asked for; the pages' presenters share it.
 */
final class VerifyCodeSender {

    static final int COUNTDOWN_SECONDS = 60;

    interface Listener {
        void onSent();

        void onFailed(int code, String message);

        void onTick(long secondsLeft);

        void onFinish();
    }

    private CountDownTimer timer;

    void send(String phone, final Listener listener) {
        new UucRequest<Object>("v1/sms/send_code")
                .addParam("phone", phone)
                .enqueue(new HttpCallback<UUCBaseResponse<Object>>() {
                    @Override
                    public void onSuccess(UUCBaseResponse<Object> response) {
                        listener.onSent();
                        // Runs after onSent, so the listener sees the confirmation before the
                        // first tick; a failed request starts no countdown.
                        startCountdown(listener);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    private void startCountdown(final Listener listener) {
        cancel();
        timer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds, e.g. 59,001 ms left gives (59001 + 999) / 1000 = 60.
                listener.onTick((millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
        timer.start();
    }

    void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
