/*
 * Dialog that counts down the payment window of the newest unpaid order. On construction, a
 * background task scans the cached pay values, handles orders that have already expired and
 * returns the seconds left. That result starts a one-second CountDownTimer, which updates the
 * label, reports expiry at the last tick and dismisses the dialog at the end. The payValue field
 * is shared between the scan and the expiry report.
 */
package app.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.bean.db.PayValue;

import background.BackgroundCallback;
import pay.store.PayDao;
import task.AsyncExecutor;
import task.AsyncTasks;
import app.util.PayValueCache;

public class PayCountdownDialog extends Dialog {

    private TextView timeView;

    private CountDownTimer countdownTimer;

    private OnCountdownEndListener endListener;

    /**
     * Holds the last order the scan looked at; reportExpiredOrder saves this one.
     */
    private PayValue payValue;

    public interface OnCountdownEndListener {
        void onCountdownEnd();
    }

    public PayCountdownDialog(Context context) {
        this(context, R.style.ProgressDialog);
    }

    private PayCountdownDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.reloading_item);
        Window window = getWindow();

        if (window != null) {
            //不需要与输入法交互
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            //居中
            window.setGravity(Gravity.CENTER);
            ///设置宽高
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        timeView = findViewById(R.id.tvPayShow);
        // 启动倒计时
        loadRemainingTime();
    }

    private void reportExpiredOrder() {
        // Saving runs on a separate executor so the timer's tick callback does not wait on the
        // store.
        new AsyncExecutor().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (payValue != null) {
                    PayValueCache.savePayValue(payValue);
                }
            }
        });
    }

    private void loadRemainingTime() {
        AsyncTasks.submit(new BackgroundCallback<PayDao, String>(PayValueCache.getStore()) {

            @Override
            public String doInBackground(PayDao store) {
                PayValueCache.setStore(store);
                int totalData = PayValueCache.getAllPayValues().size();
                // Walks backwards from the last cached entry and stops at the first unpaid order
                // still inside the limit.
                for (int i = totalData - 1; i >= 0; i--) {
                    payValue = (PayValue) PayValueCache.getAllPayValues().get(i);
                    // 只提醒未支付的订单
                    if (payValue.getOrderState() == 0) {
                        // Age in seconds: an order created 30 s ago gives 30, which is then
                        // compared with cacheLimit.
                        long distance = (int) (System.currentTimeMillis() / 1000) - payValue.getCreatTime() / 1000;
                        if (distance > PayValueCache.cacheLimit) {
                            // An unpaid order past the limit is saved and the listener is told,
                            // then the scan goes on to older entries.
                            PayValueCache.savePayValue(payValue);
                            if (endListener != null) {
                                endListener.onCountdownEnd();
                            }
                        } else {
                            // Seconds left in the window; with a 120 s limit, that same order has
                            // 90 left.
                            long remaining = PayValueCache.cacheLimit - ((int) (System.currentTimeMillis() / 1000) - payValue.getCreatTime() / 1000);
                            return String.valueOf(remaining);
                        }
                    }
                }
                // With no unpaid order still in time, the duration is zero, so the timer finishes
                // at once and onFinish dismisses the dialog.
                return "0";
            }

            @Override
            public void onResult(String result) {
                startCountdown(Long.parseLong(result));
            }
        });
    }

    private void startCountdown(long duration) {
        countdownTimer = new CountDownTimer(duration * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated; the last tick before the end shows 0 and triggers
                // the expiry report.
                String time = String.valueOf((int) (millisUntilFinished / 1000));
                if (time.equals("0")) {
                    reportExpiredOrder();
                    if (endListener != null) {
                        endListener.onCountdownEnd();
                    }
                }
                showRemaining(time);
            }

            @Override
            public void onFinish() {
                // Dismissing also cancels and clears the timer through the override below.
                dismiss();
            }
        };
        countdownTimer.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void restartCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Restarts from a fixed 120 seconds, not from the order's remaining time.
        startCountdown(120);
    }

    public void setEndListener(OnCountdownEndListener listener) {
        this.endListener = listener;
    }

    public void showRemaining(String str) {
        timeView.setText(timeView.getContext().getString(R.string.google_pay_order_loading, str));
    }
}
