/*
 * Checks the user's current phone before it can be changed. The screen shows the current number
 * masked and lets the user request an SMS code for it through PhoneBindPresenter, which reports
 * back through the BindPhoneView callbacks. On success, showCountdown starts a 60-second resend
 * countdown, which CountdownTask runs on the shared handler and counter. Next posts the typed
 * code, with account and device fields, to the SMS-check endpoint, and a reply with code 200 opens
 * ChangePhoneStep2Activity carrying the returned auth token. Every other verification outcome ends
 * in the red error hint under the code field, and a clickable phrase in the invalid-phone hint
 * opens the feedback page.
 */
package com.tortemex.news2.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.FeedbackActivity;
import com.tortemex.news2.bean.CheckSmsBean;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.usercenter.utils.UserSecureParam;
import com.tortemex.news2.widget.IfengTop;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.BindPhoneView;
import unnamed.DataLoader;
import unnamed.DeviceUtil2;
import unnamed.KeyboardUtil;
import unnamed.LoginPresenter;
import unnamed.PhoneBindPresenter;
import unnamed.ShuMeiSdkController;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;

/**
 * 验证当前手机号页面
 */
@NBSInstrumented
public class ChangePhoneStep1Activity extends AppBaseActivity implements View.OnClickListener, BindPhoneView {

    
    private IfengTop topBar;

    
    private TextView phoneTipView;
    private EditText smsCodeInput;
    private TextView getSmsCodeButton;
    private View smsCodeLine;
    private TextView errorHint;
    private TextView nextStepButton;
    
    /**
     * Hint text whose contact phrase unregisterTask turns into a coloured, clickable link.
     */
    private TextView phoneInvalidHint;

    private LoginPresenter presenter;

    /**
     * The current bound number, read from the "user_phone_num" extra in initPageStatistic; it is
     * masked for display, sent when a code is requested and sent as "mobile" when the code is
     * verified.
     */
    private String userPhone;
    
    /**
     * Seconds left in the resend countdown; -1 before the first request and 0 once a countdown has
     * ended, and both values let onFollowNumChanged start a new one.
     */
    private int countdownSeconds = -1;
    private int intervalMillis = 1000;
    private Handler handler = new Handler();
    /**
     * Expected code length, 4 until showCountdown passes a value in 1..6; verifySmsCode rejects
     * typed codes of any other length.
     */
    private int smsCodeLength = 4;

    
    /**
     * Starts the resend countdown unless one is already running. The first tick is posted one
     * interval ahead and the counter is then set to 60, so that tick reads 60, decrements it and
     * shows 59.
     */
    private void onFollowNumChanged() {
        if (countdownSeconds > 0) {
            return;
        }
        CountdownTask countdownTask = new CountdownTask();
        handler.postDelayed(countdownTask, intervalMillis);
        countdownSeconds = 60;
    }

    /**
     * One countdown tick. It decrements the shared counter, shows the remaining seconds with the
     * button disabled and reposts itself after intervalMillis; at 0 it restores the resend text
     * and enables the button. Starting from 60, the button comes back after 60 ticks, about 60
     * seconds.
     */
    public class CountdownTask implements Runnable {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                getSmsCodeButton.setText(R.string.ifeng_resend);
                getSmsCodeButton.setEnabled(true);
            } else {
                getSmsCodeButton.setEnabled(false);
                getSmsCodeButton.setText(String.format(getString(R.string.ifeng_resend_with_second), countdownSeconds));
                handler.postDelayed(this, intervalMillis);
            }
        }
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        // userPhone is set only here, and registerTask and the click handlers read it, so this has
        // to run before them.
        userPhone = getIntent().getStringExtra("user_phone_num");
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_step1);
        // The presenter receives this activity both as its context and as the BindPhoneView it
        // reports results to.
        presenter = new PhoneBindPresenter(this, this);
        // Views must be looked up before initListeners attaches listeners to them.
        registerTask();
        initListeners();
        
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Looks up the views and appends the masked current number to the tip. It then builds the
     * clickable invalid-phone hint through unregisterTask.
     */
    private void registerTask() {
        topBar = this.findViewById(R.id.top);
        
        phoneTipView = findViewById(R.id.tv_user_phone_tip);
        String tipTxt = getResources().getString(R.string.text_change_phone_tip);
        tipTxt += maskPhoneNumber(userPhone);
        phoneTipView.setText(tipTxt);

        smsCodeInput = findViewById(R.id.edit_login_nopasswd_smscode);
        getSmsCodeButton = this.findViewById(R.id.tv_getSmscode);
        smsCodeLine = findViewById(R.id.smdcode_line);
        errorHint = this.findViewById(R.id.account_hint_error_passwd);
        nextStepButton = findViewById(R.id.btn_next_step);
        phoneInvalidHint = findViewById(R.id.tv_phone_invalid);
        unregisterTask();
    }

    private void unregisterTask() {

        String phoneInvalidHintText = IfengNewsApp.getInstance().getResources().getString(R.string.text_phone_invalid);
        int textColor = IfengNewsApp.getInstance().getResources().getColor(R.color.day_F54343_night_D33939);
        // The span covers the four characters of the last "联系客服" in the resource text. The text
        // must contain that phrase; otherwise the start is -1 and setSpan rejects the range.
        int contactKefuStart = phoneInvalidHintText.lastIndexOf("联系客服");
        int contactKefuEnd = contactKefuStart + 4;

        SpannableString spannableString = new SpannableString(phoneInvalidHintText);
        //设置高亮文字颜色
        spannableString.setSpan(new ForegroundColorSpan(textColor), contactKefuStart, contactKefuEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // A tap on the phrase opens the feedback page, and updateDrawState drops the default
        // underline and shadow so that only the colour marks the link.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //取消下滑线
                ds.clearShadowLayer(); //取消文本阴影
            }
            @Override
            public void onClick(@NonNull View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openFeedbackPage();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, contactKefuStart, contactKefuEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        //填充文本
        phoneInvalidHint.setText(spannableString);
        // A transparent highlight hides the pressed background, and LinkMovementMethod is what
        // delivers taps to the ClickableSpan.
        phoneInvalidHint.setHighlightColor(getResources().getColor(R.color.transparent));
        phoneInvalidHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initListeners() {
        getSmsCodeButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);

        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears a shown error and re-evaluates whether Next can be pressed.
                hideError(errorHint, smsCodeLine);
                nextStepButton.setEnabled(isInputValid());
            }
        });

        // Raises the keyboard on the code field 300 ms after setup rather than during onCreate.
        smsCodeInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.setKeyboardVisible(ChangePhoneStep1Activity.this, smsCodeInput, true);
            }
        }, 300);

        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {
            @Override
            public void onBackClick() {
                ChangePhoneStep1Activity.this.finish();
            }

            @Override
            public void onTextClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    @Override
    public void showErrorMessage(String message) {
        showError(message, errorHint, smsCodeLine);
    }

    @Override
    public void showCountdown(String message, int dataFlg) {
        // Records the code length given in dataFlg, clears the error, focuses the keyboard and
        // starts the countdown. While a countdown is running, onFollowNumChanged ignores the call,
        // so the timer is not restarted.
        setSmsCodeLength(dataFlg);
        hideError(errorHint, smsCodeLine);
        KeyboardUtil.setKeyboardVisible(activity, smsCodeInput, true);
        onFollowNumChanged();
    }

    @Override
    public void showTip(String message) {
        // Empty tips are ignored, and other tips use the same red display as errors.
        if (!TextUtils.isEmpty(message)) {
            showError(message, errorHint, smsCodeLine);
        }
    }

    /**
     * Keeps the first three and last four digits with four stars between them, so 13800001234
     * becomes 138****1234. A number that fails the cell-phone check yields an empty string, and
     * the tip then shows no number.
     */
    private String maskPhoneNumber(String number) {
        String maskStr = "";
        if (StringUtil.isValuedChineseCellPhoneNumber(number)) {
            maskStr = number.substring(0, 3) + "****" + number.substring(number.length() - 4, number.length());
        }

        return maskStr;
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // The get-code button's enabled state follows the flag passed in.
        getSmsCodeButton.setEnabled(visible);
    }

    @Override
    public void onClick(View v) {
        //NBS Statistics
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.tv_getSmscode) {
            // The button is disabled before the request so repeated taps cannot send it twice;
            // setProgressVisible and the countdown decide when it is enabled again.
            getSmsCodeButton.setEnabled(false);
            presenter.onPhoneValidated(userPhone, true, false);
        } else if (id == R.id.btn_next_step) {
            // The trimmed code goes through the local length check and then server verification in
            // verifySmsCode.
            String smsCode = smsCodeInput.getText().toString().trim();
            verifySmsCode(smsCode);
        }
        //NBS Statistics
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void finish() {
        super.finish();
        // Slides out to the right, mirroring the in_from_right transition used when screens are
        // opened from here.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so that it no longer holds this view after destruction.
        if (presenter != null) {
            presenter.detachView();
        }
        // Removes pending CountdownTask posts so that no tick touches the views after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * Keeps values in 1..6 as given and falls back to 4 otherwise: 6 stays 6, while 0 or 7 becomes
     * 4.
     */
    private void setSmsCodeLength(int dataFlg) {
        if (dataFlg <= 0 || dataFlg > 6) {
            dataFlg = 4;
        }
        smsCodeLength = dataFlg;
    }

    /**
     * True when both the current number and the trimmed code are non-empty; the code length is
     * checked only when Next is pressed.
     */
    private boolean isInputValid() {

        if (null == smsCodeInput) {
            return false;
        }

        String sms = smsCodeInput.getText().toString().trim();
        return !TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(sms);
    }

    /**
     * Shows the message, shakes it and turns the underline red. hideError reverses this and uses
     * INVISIBLE, so the hint keeps its layout space and nothing shifts.
     */
    private void showError(String message, TextView hint, View line) {
        hint.setVisibility(View.VISIBLE);
        hint.setText(message);
        shake(hint);
        line.setBackgroundColor(getResources().getColor(R.color.day_80F54343_night_D33939));
    }

    private void hideError(TextView hint, View line) {
        hint.setVisibility(View.INVISIBLE);
        line.setBackgroundColor(getResources().getColor(R.color.day_EEEEEE_night_313133));
    }

    public void shake(TextView hint) {
        // Moves the hint horizontally between -10 and +10 pixels. Each pass takes 50 ms, and 4
        // reversing repeats give 5 passes, about 250 ms.
        Animation shakeX = new TranslateAnimation(-10.0f, 10f, 0, 0);
        shakeX.setDuration(50);
        shakeX.setRepeatCount(4);
        shakeX.setRepeatMode(Animation.REVERSE);
        shakeX.setInterpolator(new AccelerateDecelerateInterpolator());
        hint.startAnimation(shakeX);
    }
    
    private void verifySmsCode(String checkSmsCode) {
        // Local check first: an empty code, or one whose length differs from smsCodeLength (for
        // example 4 digits when 6 are expected), shows a mismatch error and sends nothing.
        if (TextUtils.isEmpty(checkSmsCode) || checkSmsCode.length() != smsCodeLength) {
            showError("手机验证码不匹配", errorHint, smsCodeLine);
        } else {
            // The request body holds the stored uid and token, the product id, the device id, the
            // current number and the code. digital_union_id and nextdata are added only when they
            // are non-empty.
            Map<String, String> params = new HashMap<>();
            params.put("guid", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid"));
            params.put("token", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token"));
            params.put("proid", UrlUtil.getProductId());
            params.put("deviceid", DeviceUtil2.getDeviceIdentifier(IfengNewsApp.getInstance()));
            params.put("mobile", userPhone);
            params.put("sms", checkSmsCode);
            String digitalUnionId = AppConfig.digitalUnionId;
            if (!TextUtils.isEmpty(digitalUnionId)) {
                params.put("digital_union_id", digitalUnionId);
            }
            if (ShuMeiSdkController.isEnabled()) {
                String deviceId = ShuMeiSdkController.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    params.put("nextdata", deviceId);
                }
            }
            // The uid is also appended to the URL query, after the common parameters.
            String url = UrlUtil.appendCommonParams(AppConfig.smsCheckUrl);
            url += "&guid=" + UserAccountPrefs.getInstance().getString("uid");
            try {
                // If encryption throws, params keeps the plain map, and the check below decides
                // whether the request may go out; a failed check shows the generic failure and
                // sends nothing.
                params = UserSecureParam.encryptParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!UserSecureParam.isSecureParams(params)) {
                showError(getResources().getString(R.string.text_check_sms_code_fail), errorHint, smsCodeLine);
                return;
            }

            new DataLoader.LoadTask<>(params, ApiUrls.checkSmsParser(), new DataLoader.LoadListener<CheckSmsBean>() {
                @Override
                public void onSuccess(CheckSmsBean checkSmsBean) {
                    handleSuccess(checkSmsBean);
                }

                @Override
                public void onFailure(CheckSmsBean checkSmsBean) {
                    handleFailure(checkSmsBean);
                }

                void handleSuccess(CheckSmsBean checkSmsBean) {
                    // Only code 200 with a data object counts as success. The auth token is handed
                    // to step 2 under "rebind_phone_auth_token", the key that step 2 reads in its
                    // initPageStatistic.
                    if (checkSmsBean != null && checkSmsBean.getCode() == 200 && checkSmsBean.getData() != null) {
                        Intent intent = new Intent(ChangePhoneStep1Activity.this, ChangePhoneStep2Activity.class);
                        intent.putExtra("rebind_phone_auth_token", checkSmsBean.getData().getAuthtoken());
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        showError(getResources().getString(R.string.text_check_sms_code_fail), errorHint, smsCodeLine);
                    }
                }

                void handleFailure(CheckSmsBean checkSmsBean) {
                    showError(getResources().getString(R.string.text_check_sms_code_fail), errorHint, smsCodeLine);
                }
            }, url).execute();
        }
    }
    
    private void openFeedbackPage() {
        // Clears shouldRestart on the app and fills the feedback URL template with the uid and 0.
        // It appends the common query and passes the result to FeedbackActivity as the "URL"
        // extra.
        IfengNewsApp.shouldRestart = false;
        Intent intentWeb = new Intent();
        String uid = UserAccountPrefs.getInstance().getString("uid");
        intentWeb.setClass(this, FeedbackActivity.class);
        String url = String.format(AppConfig.feedbackUrlTemplate, uid, 0);
        url += "&" + UrlUtil.getCommonQuery();
        intentWeb.putExtra("URL", url);
        startActivity(intentWeb);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void showError(String errorMsg) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //NBS Statistics
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle hooks wrap the super calls with the tracing agent's begin and end markers.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
