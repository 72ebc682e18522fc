/*
 * Second step of changing the bound phone: the user enters a new number, requests an SMS code for
 * it and submits that code. The code is submitted together with the auth token that step 1 passed
 * under "rebind_phone_auth_token". Requests go through PhoneBindPresenter, which reports back
 * through the BindPhoneView callbacks, and showCountdown runs the same 60-second resend countdown
 * as step 1 on a shared handler and counter. The get-code button is enabled by typing only for an
 * 11-digit number while no countdown runs, and setButtonEnabled opens UserInfoEditActivity flagged
 * as a rebind. Phone messages appear under the number field and code errors under the code field.
 */
package com.tortemex.news2.usercenter.activity;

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

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.UserInfoEditActivity;
import com.tortemex.news2.widget.IfengTop;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.BindPhoneView;
import unnamed.KeyboardUtil;
import unnamed.LoginPresenter;
import unnamed.PhoneBindPresenter;

/**
 * 输入新号码页面
 */
@NBSInstrumented
public class ChangePhoneStep2Activity extends AppBaseActivity implements View.OnClickListener, BindPhoneView {

    
    private IfengTop topBar;

    
    private EditText phoneInput;
    private ImageView clearPhoneButton;
    private EditText smsCodeInput;
    private TextView getSmsCodeButton;
    private View phoneLine;
    private View smsCodeLine;
    private TextView phoneErrorHint;
    private TextView passwordErrorHint;
    private TextView commitButton;
    private LoginPresenter presenter;

    /**
     * Token from step 1's successful SMS check; it is sent with the new code through
     * onPhoneEntered.
     */
    private String authToken;
    
    /**
     * Seconds left before another code may be requested; the phone watcher reads it so that typing
     * cannot re-enable the button during a countdown.
     */
    private int countdownSeconds = -1;
    private int intervalMillis = 1000;
    private Handler handler = new Handler();
    private int smsCodeLength = 4;

    
    /**
     * Starts a countdown only when none is running; the first tick comes one second later and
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
     * Counts down once per second and re-enables the button at 0; onDestroy removes any tick that
     * is still pending.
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
        authToken = getIntent().getStringExtra("rebind_phone_auth_token");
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
        setContentView(R.layout.activity_change_phone_step2);
        presenter = new PhoneBindPresenter(this, this);
        // Views must be found before unregisterTask attaches listeners that use them.
        registerTask();
        unregisterTask();
        
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void registerTask() {
        topBar = this.findViewById(R.id.top);
        
        phoneInput = this.findViewById(R.id.edt_login_nopasswd_phone);
        clearPhoneButton = this.findViewById(R.id.img_login_clear_phone);
        smsCodeInput = findViewById(R.id.edit_login_nopasswd_smscode);
        getSmsCodeButton = this.findViewById(R.id.tv_getSmscode);
        phoneLine = findViewById(R.id.phone_line);
        smsCodeLine = findViewById(R.id.smdcode_line);
        phoneErrorHint = this.findViewById(R.id.account_hint_error);
        passwordErrorHint = this.findViewById(R.id.account_hint_error_passwd);
        commitButton = this.findViewById(R.id.btn_commit);
    }

    /**
     * Wires the clicks, the clear-icon focus rule, both text watchers, the delayed keyboard and
     * the back button.
     */
    private void unregisterTask() {
        clearPhoneButton.setOnClickListener(this);
        getSmsCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // The clear icon is visible only while the number field has focus and is non-empty.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateClearIcon(clearPhoneButton, phoneInput.getText().toString());
                } else {
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon(clearPhoneButton, s.toString());
                // For example, 10 digits disable the get-code button, and the 11th digit enables
                // it unless countdownSeconds is still above 0; in that case CountdownTask enables
                // the button when it reaches 0.
                if (s.toString().length() != 11) {
                    getSmsCodeButton.setEnabled(false);
                } else if (countdownSeconds <= 0) {
                    getSmsCodeButton.setEnabled(true);
                }
                // Editing the number clears the phone error and rechecks whether commit can be
                // pressed.
                hideError(phoneErrorHint, phoneLine);
                commitButton.setEnabled(isInputValid());
            }
        });


        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Code edits clear only the code error.
                hideError(passwordErrorHint, smsCodeLine);
                commitButton.setEnabled(isInputValid());
            }
        });

        phoneInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.setKeyboardVisible(ChangePhoneStep2Activity.this, phoneInput, true);
            }
        }, 300);

        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {
            @Override
            public void onBackClick() {
                ChangePhoneStep2Activity.this.finish();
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
        // Presenter messages land under the number field, while showError(String) targets the code
        // field.
        showError(message, phoneErrorHint, phoneLine);
    }

    @Override
    public void showCountdown(String message, int dataFlg) {
        setSmsCodeLength(dataFlg);
        hideError(phoneErrorHint, phoneLine);
        // Hides the clear icon and moves the keyboard to the code field, then starts the countdown
        // unless one is already running.
        clearPhoneButton.setVisibility(View.INVISIBLE);
        KeyboardUtil.setKeyboardVisible(activity, smsCodeInput, true);
        onFollowNumChanged();
    }

    @Override
    public void showTip(String message) {
        if (!TextUtils.isEmpty(message)) {
            showError(message, phoneErrorHint, phoneLine);
        }
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        // On this screen the callback ignores enabled and always opens the user-info editor with
        // "user_rebind_phone_num" set to true.
        Intent intent = new Intent(this, UserInfoEditActivity.class);

        intent.putExtra("user_rebind_phone_num", true);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void showError(String errorMsg) {
        showError(errorMsg, passwordErrorHint, smsCodeLine);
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
        if (id == R.id.img_login_clear_phone) {
            // Clearing the text fires the phone watcher, which hides the icon and disables the
            // get-code button.
            phoneInput.setText("");
        } else if (id == R.id.tv_getSmscode) {
            // The button is disabled before the request so it cannot be sent twice; the trimmed
            // number goes to the presenter.
            getSmsCodeButton.setEnabled(false);
            String number = phoneInput.getText().toString().trim();
            presenter.onPhoneValidated(number, true, false);
        } else if (id == R.id.btn_commit) {
            String smsCode = smsCodeInput.getText().toString().trim();
            // There is no local length check here; the trimmed code and authToken go straight to
            // the presenter.
            presenter.onPhoneEntered(smsCode, authToken);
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
        if (presenter != null) {
            presenter.detachView();
        }
        // Removes pending CountdownTask posts so that no tick touches the views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void updateClearIcon(ImageView clearIcon, String number) {
        if (TextUtils.isEmpty(number)){
            clearIcon.setVisibility(View.INVISIBLE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps values in 1..6 and falls back to 4 otherwise: 0 or 7 becomes 4.
     */
    private void setSmsCodeLength(int dataFlg) {
        if (dataFlg <= 0 || dataFlg > 6) {
            dataFlg = 4;
        }
        smsCodeLength = dataFlg;
    }

    /**
     * Both trimmed fields must be non-empty; the 11-digit rule applies only to the get-code
     * button, not to commit.
     */
    private boolean isInputValid() {

        if (null == phoneInput || null == smsCodeInput) {
            return false;
        }

        String number = phoneInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        return !TextUtils.isEmpty(number) && !TextUtils.isEmpty(smsCode);
    }

    /**
     * Shows the message, shakes it and turns the given underline red; hideError undoes this while
     * keeping the hint's layout space.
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
        // Shakes the hint between -10 and +10 pixels in 5 passes of 50 ms, about 250 ms.
        Animation shakeX = new TranslateAnimation(-10.0f, 10f, 0, 0);
        shakeX.setDuration(50);
        shakeX.setRepeatCount(4);
        shakeX.setRepeatMode(Animation.REVERSE);
        shakeX.setInterpolator(new AccelerateDecelerateInterpolator());
        hint.startAnimation(shakeX);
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
