/*
 * Builds a two-page phone registration screen inside a vertical layout. The first page collects
 * the phone number, an image captcha and consent to the terms; the second collects the SMS code
 * and a password entered twice. Clicks, keyboard actions, text changes and the show-password
 * checkbox all call back into this one object. It validates the input, then sends requests through
 * RequestManager, whose listeners are given this layout. State is shared through accountInfo,
 * which the device-info constructor also attaches to deviceInfo. The public static accessors
 * expose private fields and the countdown counter to those listeners and to CountdownHandler.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.activity.UserAccountManagerActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserAccountInfoUnit;
import com.tortemex.news2.bean.UserDeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConfig;
import unnamed.CaptchaImageListener;
import unnamed.CountdownHandler;
import unnamed.NetworkUtils;
import unnamed.RegisterResponseListener;
import unnamed.RequestManager;
import unnamed.DeviceUtil2;
import unnamed.SendCodeResponseListener;
import unnamed.SlideViewAdapter;
import unnamed.ToastHelper;

public class IfengUserAccountLayout extends LinearLayout implements TextWatcher,
                                                                   View.OnClickListener,
                                                                   CompoundButton.OnCheckedChangeListener,
                                                                   TextView.OnEditorActionListener {

    /**
     * Assigned only by the UserDeviceInfo constructor. It supplies the application context for
     * requests and toasts, starts the terms activity and handles back navigation.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * One instance per layout, shared with deviceInfo. This class stores the SMS code and password
     * here and reads the phone number from it, but never sets the phone number itself.
     */
    private UserAccountInfoUnit accountInfo;
    private ToastHelper toaster;

    private ImageView backButton;

    /**
     * Holds two pages: index 0 is the phone page and index 1 is the SMS/password page. slideToNext
     * and slideToPrevious move between them.
     */
    private SlideSwitchView slideSwitch;
    private SlideViewAdapter slideAdapter;

    /**
     * 手机注册
     */
    private ViewSwitcher viewSwitcher;
    private TextView codeHintView;
    private ClearEditText phoneEdit;
    private ClearEditText imageCodeEdit;
    private ImageView captchaImage;
    private TextView refreshCaptchaButton;
    private TextView sendCodeButton;
    private ClearEditText mmsCaptchaEdit;
    private TextView resetButton;
    private TextView countdownView;
    private ClearEditText passwordEdit;
    private ClearEditText confirmPasswordEdit;
    private LinearLayout showPasswordLayout;
    private CheckBox showPasswordCheckBox;
    private TextView submitButton;
    private TextView privacyLink;

    private UserDeviceInfo deviceInfo;
    private CheckBox agreeCheckBox;
    private TextView agreementText;

    /**
     * Seconds left in the resend countdown, starting at 60. This class only exposes it; it is
     * changed through setCountdownSeconds and decrementCountdownSeconds.
     */
    private int countdownSeconds = 60;
    /**
     * Built with this layout so the handler can reach its fields through the static accessors
     * below.
     */
    private Handler countdownHandler = new CountdownHandler(this);

    /**
     * Assigns the value and returns it, so a caller can reset the counter and use the value in one
     * expression.
     */
    public static int setCountdownSeconds(IfengUserAccountLayout layout, int seconds) {
        layout.countdownSeconds = seconds;
        return seconds;
    }

    public static TextView getResendButton(IfengUserAccountLayout layout) {
        return layout.resetButton;
    }

    /**
     * Lets a listener reload a captcha into any ImageView. loadCaptcha uses request tag 1 only
     * when the view is captchaImage.
     */
    public static void refreshCaptcha(IfengUserAccountLayout layout, ImageView view) {
        layout.loadCaptcha(view);
    }

    public static TextView getCountdownView(IfengUserAccountLayout layout) {
        return layout.countdownView;
    }

    public static int getCountdownSeconds(IfengUserAccountLayout layout) {
        return layout.countdownSeconds;
    }

    public static ToastHelper getToaster(IfengUserAccountLayout layout) {
        return layout.toaster;
    }

    public static ImageView getCaptchaImage(IfengUserAccountLayout layout) {
        return layout.captchaImage;
    }

    public static ClearEditText getImageCodeEdit(IfengUserAccountLayout layout) {
        return layout.imageCodeEdit;
    }

    public static UserAccountInfoUnit getAccountInfo(IfengUserAccountLayout layout) {
        return layout.accountInfo;
    }

    public static TextView getCodeHintView(IfengUserAccountLayout layout) {
        return layout.codeHintView;
    }

    public static Handler getCountdownHandler(IfengUserAccountLayout layout) {
        return layout.countdownHandler;
    }

    /**
     * Post-decrement returns the value held before the decrement. For example, with 60 stored it
     * returns 60 and leaves 59.
     */
    public static int decrementCountdownSeconds(IfengUserAccountLayout layout) {
        return layout.countdownSeconds--;
    }

    public static SlideSwitchView getSlideSwitch(IfengUserAccountLayout layout) {
        return layout.slideSwitch;
    }

    public static Context getLayoutContext(IfengUserAccountLayout layout) {
        return layout.context;
    }

    /**
     * Only inflates the views. context, deviceInfo, toaster and accountInfo stay unassigned on
     * this path.
     */
    public IfengUserAccountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public IfengUserAccountLayout(Context context, UserDeviceInfo deviceInfo) {
        super(context);
        this.context = context;
        this.deviceInfo = deviceInfo;
        try {
            // URL-encodes si in place on the caller's deviceInfo, before submitPassword formats it
            // into the register URL. An encoding failure is only logged and leaves the raw value.
            // Passing the same object to a second layout would encode it again.
            this.deviceInfo.setSi(URLEncoder.encode(deviceInfo.getSi(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        toaster = ToastHelper.getInstance(context);
        inflater = LayoutInflater.from(context);
        // Vertical orientation makes the action bar, which is inflated first, sit above the
        // register layout.
        setOrientation(LinearLayout.VERTICAL);
        accountInfo = new UserAccountInfoUnit();
        this.deviceInfo.setUserAccount(accountInfo);
        initViews();
    }

    /**
     * Order matters here. The action bar and register layout are inflated into this view in turn.
     * The two pages are inflated with no parent and handed to the adapter, which places them. Only
     * after that are listeners wired.
     */
    private void initViews() {

        // Night mode picks background colour c15; otherwise c11 is used.
        int backgroundColor = AppConfig.isNightMode
                ? R.color.c15 : R.color.c11;
        setBackgroundColor(getResources().getColor(backgroundColor));
        View actionBar = inflater.inflate(R.layout.square_action_bar, this);
        ((TextView) actionBar.findViewById(R.id.txt_action_bar_title)).setText("手机注册");
        backButton = (ImageView) actionBar.findViewById(R.id.btn_action_bar_back);
        
        View v = inflater.inflate(R.layout.user_account_register, this);
        slideSwitch = (SlideSwitchView) v.findViewById(R.id.user_account_slide);
        slideAdapter = new SlideViewAdapter(context);
        // 手机注册
        final View phonePage = inflater.inflate(R.layout.user_account_layout_input_phone, null);
        slideAdapter.addPage(phonePage);

        // Page 1 is a ScrollView wrapping viewSwitcher. Every second-page view below is looked up
        // through viewSwitcher.
        ScrollView inputPage = (ScrollView) inflater.inflate(R.layout.user_account_input_layout, null);
        viewSwitcher = (ViewSwitcher) inputPage.findViewById(R.id.layout_user_account_view_switcher);
        slideAdapter.addPage(inputPage);
        slideSwitch.setAdapter(slideAdapter);
        

        phoneEdit = (ClearEditText) phonePage.findViewById(R.id.edit_user_phone);
        agreeCheckBox = (CheckBox) phonePage.findViewById(R.id.user_account_checkbox);
        agreementText = (TextView) phonePage.findViewById(R.id.user_account_agree);
        sendCodeButton = (TextView) phonePage.findViewById(R.id.txt_simple_title_right_button);
        sendCodeButton.setOnClickListener(this);
        phoneEdit.setOnEditorActionListener(this);
        if(AppConfig.isNightMode){
        	agreementText.setText(Html.fromHtml("<font color=white>我同意 </font><u>服务条款</u>"));
        }else {
        	agreementText.setText(Html.fromHtml("<font color=black>我同意 </font><u>服务条款</u>"));
		}

        imageCodeEdit = (ClearEditText) phonePage.findViewById(R.id.edit_user_img_verification);
        captchaImage = (ImageView) phonePage.findViewById(R.id.image_user_register_captcha);
        refreshCaptchaButton = (TextView) phonePage.findViewById(R.id.txt_user_image_refresh);
        refreshCaptchaButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        imageCodeEdit.setOnEditorActionListener(this);

        // The captcha is requested as soon as its ImageView exists, so the first page shows an
        // image without waiting for user action.
        loadCaptcha(captchaImage);

        codeHintView = (TextView) viewSwitcher.findViewById(R.id.txt_user_send_code_hint);
        mmsCaptchaEdit = (ClearEditText) viewSwitcher.findViewById(R.id.edit_user_verification);
        resetButton = (TextView) viewSwitcher.findViewById(R.id.txt_user_resend);
        countdownView = (TextView) viewSwitcher.findViewById(R.id.txt_user_countdown);
        resetButton.setOnClickListener(this);
        mmsCaptchaEdit.setOnEditorActionListener(this);

        passwordEdit = (ClearEditText) viewSwitcher.findViewById(R.id.edit_user_account_passwd);
        confirmPasswordEdit = (ClearEditText) viewSwitcher.findViewById(R.id.edit_user_account_passwd_ensure);
        showPasswordLayout = (LinearLayout) viewSwitcher.findViewById(R.id.layout_user_account_show_passwd);
        showPasswordCheckBox = (CheckBox) viewSwitcher.findViewById(R.id.user_account_show_passwd_btn);
        privacyLink = (TextView) viewSwitcher.findViewById(R.id.txt_user_account_privacy);
        // Underlines the privacy text by setting a paint flag instead of using HTML markup.
        privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Runs before the listener is attached, so this call cannot trigger onCheckedChanged.
        showPasswordCheckBox.setChecked(false);
        submitButton = (TextView) viewSwitcher.findViewById(R.id.btn_user_account_ensure);
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        showPasswordLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        passwordEdit.setOnEditorActionListener(this);
        confirmPasswordEdit.setOnEditorActionListener(this);

        // All five inputs share one watcher. onTextChanged recomputes both button states on every
        // keystroke in any of them.
        phoneEdit.addTextChangedListener(this);
        imageCodeEdit.addTextChangedListener(this);
        mmsCaptchaEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Ids not listed, such as the privacy text, fall through to default
        // and do nothing.
        switch (view.getId()) {
            case R.id.btn_action_bar_back:
            	// Back is handled only when the context is a UserAccountManagerActivity; any other
            	// context ignores the click.
            	if(context instanceof UserAccountManagerActivity) {
            		((UserAccountManagerActivity) context).onBackPressed();
            	}
            	break;
            case R.id.layout_user_account_show_passwd:
                toggleShowPassword();
                break;
            case R.id.user_account_agree:
                openAgreement();
                break;
            case R.id.txt_user_image_refresh:
                loadCaptcha(captchaImage);
                break;
            case R.id.txt_simple_title_right_button:
                sendVerificationCode();
                break;
            case R.id.txt_user_resend:
                resendCode();
                break;
            case R.id.btn_user_account_ensure:
                submitPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 打开服务条款
     */
    private void openAgreement() {
       Intent intent = new Intent(context, AdDetailActivity.class);
       intent.putExtra("URL", "file:///android_asset/register_" +"privacy" + ".html");
       intent.putExtra("USE_PARAMETER", false);
       context.startActivity(intent);
    }

    /**
     * 注册手机，发送验证码.
     */
    private void sendVerificationCode() {
        // The checks run in order: network, agreement, empty number, then format. The first one
        // that fails shows a toast and stops.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(context)
                    .showControl(R.drawable.no_network_icon, R.string.network_not_available, R.string.network_not_available_tip);
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            toaster.showIconText(R.drawable.account_warn_icon, "请同意“服务条款”");
            return;
        }
        String phoneNumber = phoneEdit.getText().toString();
        // Requires exactly 11 digits: a 1, then 3, 5, 7 or 8, then nine more. For example,
        // 13812345678 matches; 14812345678 fails on the second digit; 1381234567 fails on length.
        Pattern p = Pattern.compile("^[1][3578]\\d{9}$"); // 验证手机号
        Matcher m = p.matcher(phoneNumber);
        // Emptiness is tested before the pattern so an empty field gets its own message instead of
        // the format error.
        if (TextUtils.isEmpty(phoneNumber)) {
            toaster.showIconText(R.drawable.account_warn_icon, "手机号码不能为空");
        } else if (m.matches()) {
            // Sends request type 1 to registerPhoneUrl, with the number substituted in.
            // SendCodeResponseListener receives both this layout and the number, and handles the
            // reply.
            RequestManager.getInstance(context.getApplicationContext()).request(1,
                    String.format(AppConfig.registerPhoneUrl, phoneNumber),
                    new SendCodeResponseListener(this, phoneNumber), UserAccountCallbackUnit.class);
        } else {
            toaster.showIconText(R.drawable.account_warn_icon, "手机号码格式不对");
        }
    }

    /**
     * 短信验证
     */
    private void submitMmsCaptcha() {
        // Stores the SMS code in accountInfo and advances to the next slide without any
        // validation.
        final String mmsCaptcha = mmsCaptchaEdit.getText().toString();
        accountInfo.setMmsCaptcha(mmsCaptcha);
        slideSwitch.slideToNext();
    }

    /**
     * 重发验证码
     */
    private void resendCode() {
        // Returns to the phone page and fetches a fresh captcha. It clears the image code, SMS
        // code and both password fields, but keeps the phone number.
        slideSwitch.slideToPrevious();
        loadCaptcha(captchaImage);
        imageCodeEdit.setText("");
        mmsCaptchaEdit.setText("");
        passwordEdit.setText("");
        confirmPasswordEdit.setText("");
    }

    /**
     * 设置密码
     */
    private void submitPassword() {

        // The SMS code is stored before the network check, so accountInfo holds it even when no
        // request is sent.
        String mmsCaptcha = mmsCaptchaEdit.getText().toString();
        accountInfo.setMmsCaptcha(mmsCaptcha);

        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(context)
                    .showControl(R.drawable.no_network_icon, R.string.network_not_available, R.string.network_not_available_tip);
            return;
        }
        String password = passwordEdit.getText().toString();
        // The password checks run in order: both fields filled, fields equal, length, then
        // character range. Each failure shows its own toast and returns.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPasswordEdit.getText())) {
            toaster.showIconText(R.drawable.account_warn_icon, "请设置密码");
            return;
        }

        String password2 = confirmPasswordEdit.getText().toString();

        if (!password.equals(password2)) {
            toaster.showIconText(R.drawable.account_warn_icon, "密码不一致请重新输入");
            return;
        }

        // Allowed lengths are 6 to 16 inclusive. For example, "abc123" (6 characters) passes,
        // while a 17-character password fails.
        if (password.length() < 6 || password.length() > 16) {
            toaster.showIconText(R.drawable.account_warn_icon, "密码不能少于6位或者大于16位");
            return;
        }
        // 只允许 '!'(0x21) 到 '}'(0x7d) 之间的字符
        Pattern p = Pattern.compile("[\\x21-\\x7d]+");

        // matches() requires every character to be in range. A space (0x20), '~' (0x7e) or any
        // non-ASCII character rejects the password; for example, "pass word" fails.
        if (!p.matcher(password).matches()) {
            toaster.showIconText(R.drawable.account_warn_icon, "密码格式不正确");
            return;
        }

        // The raw password goes into accountInfo; only the encoded copy is placed in the URL.
        accountInfo.setPassword(password);
        String encodedPassword = password;
        try {
            // Percent-encoding keeps characters such as & and + from breaking the query string;
            // for example, "a&b" becomes "a%26b". If encoding fails, the raw password is used.
            encodedPassword = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The argument order must follow the placeholders in registerUrl: phone, password, SMS
        // code, x, y, si and MAC address.
        final String url = String.format(AppConfig.registerUrl,
                accountInfo.getPhoneNum(),//手机号
                encodedPassword, //密码
                accountInfo.getMmsCaptcha(),//短信验证码
                deviceInfo.getX(),
                deviceInfo.getY(),
                deviceInfo.getSi(),
                deviceInfo.getUrlEncodeMacAddress()); //macAddress
        // Uses the same request type 1 as the send-code call; the reply is passed to
        // RegisterResponseListener with this layout.
        RequestManager.getInstance(context.getApplicationContext()).request(1, url,
                new RegisterResponseListener(this), UserAccountCallbackUnit.class);
    }

    /**
     * 加载验证码图片
     */
    private void loadCaptcha(ImageView view) {
        // Always fetches captchaUrl. It tags the request 1 for the main captcha view and 2 for any
        // other view, and reports to CaptchaImageListener.
        RequestManager.getInstance(context.getApplicationContext()).loadImage(view == captchaImage ? 1 : 2,
                AppConfig.captchaUrl, view, new CaptchaImageListener(this));
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (i) {
            case EditorInfo.IME_ACTION_NEXT:
                switch (textView.getId()) {
                    case R.id.edit_user_account_passwd:
                        // Marks the confirm field as selected; this sets the selected state, not
                        // input focus.
                        confirmPasswordEdit.setSelected(true);
                        break;
                    default:
                        break;
                }
                break;
            case EditorInfo.IME_ACTION_DONE:
                switch (textView.getId()) {
                    // Done on the phone field runs the same checks as the send-code button, even
                    // while that button is disabled.
                    case R.id.edit_user_phone:
                        sendVerificationCode();
                        break;
                    case R.id.txt_user_send_code_hint:
                        submitMmsCaptcha();
                        break;
                    // Done on the confirm field submits the password directly, whatever the submit
                    // button's enabled state.
                    case R.id.edit_user_account_passwd_ensure:
                        submitPassword();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void dismissDropDowns() {
        // Does nothing below Honeycomb. The null checks cover calls made before initViews has
        // assigned the fields.
        if (!DeviceUtil2.isHoneycombOrLater()) {
            return;
        }
        if (phoneEdit != null) {
            phoneEdit.dismissDropDown();
        }
        if (mmsCaptchaEdit != null) {
            mmsCaptchaEdit.dismissDropDown();
        }
        if (passwordEdit != null) {
            passwordEdit.dismissDropDown();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send-code is enabled only when both the phone number and image code are non-empty. For
        // example, typing a number with an empty image code keeps it disabled.
        sendCodeButton.setEnabled(!TextUtils.isEmpty(phoneEdit.getText().toString())
                && !TextUtils.isEmpty(imageCodeEdit.getText().toString()));
        // Submit needs the SMS code and both password fields to be non-empty; their contents are
        // not checked here.
        submitButton.setEnabled(!TextUtils.isEmpty(mmsCaptchaEdit.getText().toString())
                && !TextUtils.isEmpty(passwordEdit.getText().toString())
                && !TextUtils.isEmpty(confirmPasswordEdit.getText().toString()));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * 切换是否显示密码
     */
    private void toggleShowPassword() {
        // Flips the checkbox, which fires onCheckedChanged. Tapping the surrounding layout
        // therefore acts like tapping the checkbox itself.
        if (showPasswordCheckBox.isChecked()) {
            showPasswordCheckBox.setChecked(false);
        } else {
            showPasswordCheckBox.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Checked shows both fields as plain text; unchecked masks them. Both fields always switch
        // together.
        if (b) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
