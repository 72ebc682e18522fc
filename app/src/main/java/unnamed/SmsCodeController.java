/*
 * Requests an SMS code for a phone number and turns the server's reply into `SmsCallback` calls,
 * showing a graph code dialog when the server asks for one. Both `requestSmsCode` and the dialog
 * report to `onResult`, because the dialog is given this object as its listener. On success the
 * dialog closes and the callback gets a countdown. Replies that need the graph code keep the
 * dialog, reload its code and call `onRetryNeeded`. Any other failure closes the dialog, shows a
 * toast and reports failure.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.tortemex.news2.usercenter.activity.GraphCodeDialog;
import com.tortemex.news2.usercenter.activity.SmsRequester;

public class SmsCodeController implements SmsRequester.ResultCallback {
    private Activity activity;
    private GraphCodeDialog graphCodeDialog;
    private SmsCallback callback = null;
    private String phone = null;
    /**
     * Set true the first time the server asks for a graph code, and never reset in this class.
     */
    private boolean graphCodeNeeded = false;

    public SmsCodeController(Activity activity, SmsCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        if (graphCodeDialog != null) {
            graphCodeDialog.setMobile(phone);
        }
    }

    @Override
    public void onResult(boolean failed, SmsRequester.SMSWraper result) {
        // Once the activity is gone, results are dropped and no callback fires.
        if (TopicViewUtils.isActivityGone(activity)) {
            return;
        }
        if (failed || result == null) {
            if (callback != null) {
                callback.onSmsResult(false, "网络请求失败", -1);
            }
            return;
        }

        if (result.code == 1) {
            dismissGraphCodeDialog();
            // The countdown defaults to 6. A "ccl" of "60" gives 60, while a missing or
            // non-numeric value throws inside the try and keeps 6.
            int countdownSecond = 6;
            if (result.data != null) {
                try {
                    countdownSecond = Integer.parseInt(result.data.ccl);
                } catch (Exception ignored) {
                }
            }
            if (callback != null) {
                callback.onSmsResult(true, "短信发送成功", countdownSecond);
            }
        } else {
            String message;
            if (TextUtils.isEmpty(result.message)) {
                message = "短信发送失败";
            } else {
                message = result.message;
            }
            boolean keepOpen = false;
            if (graphCodeDialog != null) {
                graphCodeDialog.showHint(message);
            }
            // Keeps the dialog and reloads its code after a two-second delay.
            if (result.isValideFail()) {
                keepOpen = true;
                scheduleGraphCodeRefresh(keepOpen);
            } else if (result.needVerficationCode()) {
                graphCodeNeeded = true;
                keepOpen = true;
                if (graphCodeDialog == null) {
                    initGraphCodeDialog();
                }
                boolean dialogShowing = graphCodeDialog.isShowing();
                if (!dialogShowing) {
                    WindowUtil.showDialogSafely(graphCodeDialog);
                }
                scheduleGraphCodeRefresh(dialogShowing);
            } else {
                // The toast shows the raw server message, which may be empty, while the callback
                // below gets the default text.
                dismissGraphCodeDialog();
                SafeToast.showShortToastText(activity, result.message);
            }
            if (callback != null) {
                // When the dialog stays open, the caller gets `onRetryNeeded` instead of a failure
                // result.
                if (keepOpen) {
                    callback.onRetryNeeded();
                } else {
                    callback.onSmsResult(false, message, -1);
                }
            }
        }
    }

    /**
     * Stores the phone and passes it to any existing dialog before sending on channel "1" without
     * a captcha. The reply arrives in `onResult`.
     */
    public void requestSmsCode(String phone) {
        this.phone = phone;
        if (graphCodeDialog != null) {
            graphCodeDialog.setMobile(phone);
        }
        SmsRequester.RequestBuilder builder = new SmsRequester.RequestBuilder()
                .setMobile(phone)
                .setChannel("1")
                .setCallback(this)
                .setContext(activity)
                .setNeedCaptcha(false);
        builder.build().send();
    }

    public boolean isGraphCodeNeeded() {
        return graphCodeNeeded;
    }

    /**
     * Does nothing while the activity is null or finishing. Otherwise it creates the dialog when
     * needed, shows it and loads a code.
     */
    public void showGraphCodeDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (graphCodeDialog == null) {
            initGraphCodeDialog();
        }
        WindowUtil.showDialogSafely(graphCodeDialog);
        graphCodeDialog.loadCode(false);
    }

    /**
     * The dialog reports back through onResult. setMobile uses the phone at creation time; a later
     * setPhone or requestSmsCode updates an existing dialog.
     */
    private void initGraphCodeDialog() {
        if (graphCodeDialog == null) {
            graphCodeDialog = new GraphCodeDialog(activity);
        }
        graphCodeDialog.setOwnerActivity(activity);
        graphCodeDialog.setResultListener(this);
        graphCodeDialog.setMobile(phone);
    }

    /**
     * When delay is true, `loadCode(true)` runs on the dialog's `graphView` after 2000 ms.
     * Otherwise `loadCode(false)` runs at once.
     */
    private void scheduleGraphCodeRefresh(boolean delay) {
        if (graphCodeDialog == null) {
            initGraphCodeDialog();
        }
        if (delay) {
            graphCodeDialog.graphView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    graphCodeDialog.loadCode(true);
                }
            }, 2000);
        } else {
            graphCodeDialog.loadCode(false);
        }
    }

    private void dismissGraphCodeDialog() {
        if (graphCodeDialog != null) {
            graphCodeDialog.dismiss();
        }
    }

    public interface SmsCallback {
        /**
         * On failure, `countdownSeconds` is -1.
         */
        void onSmsResult(boolean success, String message, int countdownSeconds);

        void onRetryNeeded();
    }

}
