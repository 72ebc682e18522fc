/*
 * Screen where the user binds a phone number by SMS code, acting as the BindPhoneView that a
 * PhoneBindPresenter reports back to. The flow goes: an 11-digit number enables the get-code
 * button, the tap goes to the presenter, and showCountdown starts a 60-tick resend countdown that
 * shares the count field and the handler with the text watcher. Submitting sends the code to the
 * presenter, which ends the screen through setButtonEnabled with result 301. Intent extras read in
 * initPageStatistic switch on a third-party mode; in that mode the presenter calls differ, and
 * leaving the screen returns 302 with the login type.
 */
package com.tortemex.news2.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.usercenter.UserLogin;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.BindPhoneView;
import unnamed.KeyboardUtil;
import unnamed.LoginPresenter;
import unnamed.PhoneBindPresenter;
import unnamed.ShareReporter;
import unnamed.ToastHelper;

@NBSInstrumented
public class BindActivity extends AppBaseActivity implements View.OnClickListener, BindPhoneView {
    /**
     * Views are bound in registerTask, so they are null until onCreate has run.
     */
    private EditText phoneEdit;
    private ImageView  clearPhoneIcon;
    private TextView loginButton;
    private EditText smsCodeEdit;
    private TextView getCodeButton;
    private TextView phoneError;
    private TextView smsCodeError;
    private View phoneLine;
    private View smsCodeLine;
    private LoginPresenter presenter;

    /**
     * Only true when the intent also carried a non-null thirdPartyType; initPageStatistic enforces
     * this.
     */
    private boolean thirdPartyLogin;
    private UserLogin.LoginType thirdPartyType;


    //倒计时控制一下
    private int count = -1;
    /**
     * Built without a looper argument, so it posts to the thread that constructs the activity; it
     * carries only ResendCountdown ticks, which onDestroy removes.
     */
    private Handler handler = new Handler();
    /**
     * Countdown tick interval in milliseconds.
     */
    private int time = 1000;
    /**
     * Ensures the bind_2 page statistic is started only on the first countdown.
     */
    private boolean fisrt = true;

    /**
     * Replaces the stored intent so later getIntent calls see the newest extras.
     */
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        // The page is tagged bind_1 here; onFollowNumChanged later retags it bind_2 once a code
        // has been requested.
        statisticPageBean.setId(StatisticUtil.SpecialPageId.bind_1.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
        // Created before registerTask wires the clicks, because onClick passes user actions to it.
        presenter = new PhoneBindPresenter(this, this);
        registerTask();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void registerTask() {
        findViewById(R.id.back).setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.edt_login_nopasswd_phone);
        clearPhoneIcon = (ImageView) findViewById(R.id.img_login_clear_phone);
        getCodeButton = (TextView) findViewById(R.id.tv_login_nopasswd_getSmscode);
        smsCodeEdit = (EditText) findViewById(R.id.edit_login_nopasswd_smscode);
        phoneError = (TextView) findViewById(R.id.account_hint_error);
        smsCodeError = (TextView) findViewById(R.id.account_hint_error_passwd);
        loginButton = (TextView) findViewById(R.id.btn_account_phone_num_login);
        phoneLine = findViewById(R.id.phone_line);
        smsCodeLine = findViewById(R.id.smdcode_line);

        getCodeButton.setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // The clear icon shows only while the phone field has focus and holds text.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    updateClearIcon(clearPhoneIcon, phoneEdit.getText().toString());
                } else {
                    // 此处为失去焦点时的处理内容
                    clearPhoneIcon.setVisibility(View.INVISIBLE);
                }
            }

        });

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon(clearPhoneIcon, s.toString());
                int length = s.toString().length();
                // Only 11-character input enables the code button. Even then, it stays disabled
                // while a countdown runs (count > 0). Because count starts at -1, the button can
                // be enabled before any code has been sent.
                if (length != 11) {
                    getCodeButton.setEnabled(false);
                } else {
                    if (count <= 0) {
                        getCodeButton.setEnabled(true);
                    }
                }
                hideError(phoneError, phoneLine);
                // Each edit to either field re-checks canSubmit, so the submit button tracks
                // whether both fields are filled.
                loginButton.setEnabled(canSubmit());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        smsCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                hideError(smsCodeError, smsCodeLine);
                loginButton.setEnabled(canSubmit());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });
        // The 300 ms delay gives the layout time to attach before the soft keyboard is requested
        // for the phone field.
        phoneEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.setKeyboardVisible(BindActivity.this, phoneEdit, true);
            }
        }, 300);
    }

    private void updateClearIcon(ImageView iv, String text) {
        if (TextUtils.isEmpty(text)) {
            iv.setVisibility(View.INVISIBLE);
        } else {
            iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        getIntent();
        // The type extra is put only when a type was passed to start, so a missing type forces
        // third-party mode off.
        thirdPartyLogin = (boolean) getIntentExtra("bind_new_third_login", false);
        thirdPartyType = (UserLogin.LoginType) getExtraValue("bind_new_third_party_name");
        if (thirdPartyType == null) {
            thirdPartyLogin = false;
        }
    }


    @Override
    public void showErrorMessage(String msg) {
        showError(msg, phoneError, phoneLine);
    }

    /**
     * Called by the presenter once the code has been requested. It clears the phone error, hides
     * the clear icon, moves the keyboard to the code field and starts the countdown.
     */
    @Override
    public void showCountdown(String msg, int time) {
        hideError(phoneError, phoneLine);
        clearPhoneIcon.setVisibility(View.GONE);
        KeyboardUtil.setKeyboardVisible(activity, smsCodeEdit, true);
        onFollowNumChanged();
    }

    /**
     * Returns early while a countdown runs (count > 0), so repeated calls never post a second
     * ticker. Otherwise it sets count to 60 and posts the first tick one interval later.
     */
    private void onFollowNumChanged() {
        if(count>0){
            return;
        }
        if (fisrt) {
            this.statisticPageBean.setId(StatisticUtil.SpecialPageId.bind_2.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
            fisrt = false;
        }
        ResendCountdown resendCountdown = new ResendCountdown();
        handler.postDelayed(resendCountdown, time);
        count = 60;
    }

    @Override
    public void showTip(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showError(msg, phoneError, phoneLine);
        }
    }

    @Override
    public void setButtonEnabled(boolean success) {
        if (!success) {
            ToastHelper.getInstance(this).showMessage(getResources().getString(R.string.ifeng_binding_success));
        }
        setResult(301);
        ShareReporter.reportTask(this, 11, "");
        finish();
    }

    @Override
    public void showError(String msg) {
        showError(msg, smsCodeError, smsCodeLine);
    }

    /**
     * Shared by the phone and code errors: it shows the text, shakes it and turns the matching
     * underline red. hideError undoes this with the normal line color.
     */
    private void showError(String msg, TextView textView, View lineView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(msg);
        shakeView(textView);
        lineView.setBackgroundColor(getResources().getColor(R.color.day_80F54343_night_D33939));
    }

    private void hideError(TextView textView, View lineView) {
        textView.setVisibility(View.INVISIBLE);
        lineView.setBackgroundColor(getResources().getColor(R.color.day_EEEEEE_night_313133));
    }

    @Override
    public void setProgressVisible(boolean isEnabled) {
        getCodeButton.setEnabled(isEnabled);
    }


    /**
     * Self-reposting tick. For example, with count 60, the first run gives 59, disables the button
     * and shows 59 seconds in the resend text, then reposts. The run that brings count to 0 shows
     * the plain resend label, re-enables the button and stops reposting.
     */
    public class ResendCountdown implements Runnable {

        @Override
        public void run() {
            count--;
            if (count <= 0) {
                getCodeButton.setText(R.string.ifeng_resend);
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setText(String.format(getString(R.string.ifeng_resend_with_second), count));
                handler.postDelayed(this, time);
            }

        }
    }

    /**
     * In third-party mode, the presenter gets the stored type and then an SmsLogin request with
     * the code; otherwise the code goes through onLoginStateMessage. Either way the btnbind action
     * is recorded against bind_1.
     */
    public void submitBinding(String smsCode) {
        if (thirdPartyLogin) {
            presenter.setLoginType(thirdPartyType);
            presenter.onLoginTypeSelectedWithData(UserLogin.LoginType.SmsLogin, smsCode);
        } else {
            presenter.onLoginStateMessage(smsCode);
        }
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.btnbind)
                .addId(StatisticUtil.SpecialPageId.bind_1.toString())
                .builder().runStatistics();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_account_phone_num_login:
                // Only the phone number is validated here; the code field being non-empty is
                // already required by canSubmit for the button to be enabled.
                if (validatePhone(phoneEdit.getText().toString())) {
                    submitBinding(smsCodeEdit.getText().toString());
                }
                break;
            case R.id.tv_login_nopasswd_getSmscode://发送短信验证码
                // Disabled at once to stop repeated taps. setProgressVisible lets the presenter
                // change it again.
                getCodeButton.setEnabled(false);
                String phone = phoneEdit.getText().toString().trim();
                // The trimmed number is passed, and the last argument is true only outside
                // third-party mode.
                presenter.onPhoneValidated(phone, true, !thirdPartyLogin);

                ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.btnchk)
                        .addId(StatisticUtil.SpecialPageId.bind_1.toString())
                        .builder().runStatistics();

                break;
            case R.id.img_login_clear_phone:
                phoneEdit.setText("");
                break;
            case R.id.img_account_smscode_clear:
                smsCodeEdit.setText("");
                break;
            case R.id.back:
                ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.exitbdp)
                        .addId(StatisticUtil.SpecialPageId.bind_1.toString())
                        .builder().runStatistics();
                // In third-party mode unregisterTask has already finished with result 302; a plain
                // finish happens only otherwise.
                if (!unregisterTask()) {
                    finish();
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Empty input and numbers that StringUtil rejects each show their own message and return
     * false. A valid number hides the error text and returns true.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showError("手机号不能为空", phoneError, phoneLine);
            return false;
        } else if (!StringUtil.isValuedChineseCellPhoneNumber(phone)) {
            showError("请输入有效手机号", phoneError, phoneLine);
            return false;
        } else {
            phoneError.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    /**
     * Every close, including those from setButtonEnabled and unregisterTask, plays the left-in,
     * right-out transition.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so its callbacks stop reaching this destroyed view.
        if (presenter != null) {
            presenter.detachView();
        }
        // Drops any pending countdown tick so it cannot touch the views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    public static void start(@NonNull Context context, UserDeviceInfo userDeviceInfo) {
        start(context, userDeviceInfo, false, null);
    }

    /**
     * The third-party extras are written only when type is non-null, which initPageStatistic
     * relies on. An Activity context starts for result with request code 300, so it can receive
     * 301 or 302; any other context gets no result.
     */
    public static void start(@NonNull Context context, UserDeviceInfo userDeviceInfo, boolean isThirdPartyLogin, UserLogin.LoginType type) {
        Intent intent = new Intent(context, BindActivity.class);
        intent.putExtra("device_info", userDeviceInfo);
        if (type != null) {
            intent.putExtra("bind_new_third_login", isThirdPartyLogin);
            intent.putExtra("bind_new_third_party_name", type);
        }
        if(context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, 300);
        }else{
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // In third-party mode, back returns 302 with the type instead of the default back
        // handling.
        if (!unregisterTask()) {
            super.onBackPressed();
        }
    }

    private boolean unregisterTask() {
        // The isFinishing check stops a second finish and result overwrite if the screen is
        // already closing.
        if (thirdPartyLogin && thirdPartyType != null && !isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra("bind_new_third_party_name", thirdPartyType);
            setResult(302, intent);
            finish();
            return true;
        }
        return false;
    }

    private boolean canSubmit() {
        // The null check covers text-change calls made before registerTask has bound both fields.
        if (phoneEdit == null || smsCodeEdit == null) {
            return false;
        }
        String phone = phoneEdit.getText().toString().trim();
        String smsCode = smsCodeEdit.getText().toString().trim();

        // Whitespace-only input counts as empty because both values are trimmed.
        return !(TextUtils.isEmpty(phone) || TextUtils.isEmpty(smsCode));
    }

    public void shakeView(TextView view) {
        // The view moves 10 px either side, 50 ms per pass; four reverse repeats give five passes,
        // about 250 ms in total.
        int duration = 50;
        Animation translateAnimation = new TranslateAnimation(-10, 10, 0, 0);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(4);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(translateAnimation);
    }


    /**
     * Reports the key to the NBS instrumentation and then keeps the default key handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass()
                .getName());
        return super.onKeyDown(keyCode, event);
    }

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
        // The state monitor is told before super.onStart, and the start-end mark is recorded after
        // it.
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
