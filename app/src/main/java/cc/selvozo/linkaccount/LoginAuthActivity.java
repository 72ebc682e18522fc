/*
 * Shows a login screen with the phone number from the starting intent, an operator slogan, a login
 * button, an optional switch link and a privacy-consent line, all styled from the shared
 * AuthUIConfig held by LinkAccount. onCreate reads the intent in initFromIntent, which builds the
 * whole view tree in buildUi; buildUi runs again on configuration changes and when a local
 * broadcast asks for an update. The activity and its caller talk only through
 * LocalBroadcastManager: it listens for LOGIN_ACTION codes that close it, stop the spinner or
 * refresh it, and it sends MAIN_ACTION codes for cancel, login, switch, missing number, SIM not
 * ready and colour conflicts. Each block gets its position from applyLayoutParams, which turns
 * optional dp offsets into margins and RelativeLayout alignment rules. Lifecycle methods also
 * report to the NBS instrumentation classes.
 */
package cc.selvozo.linkaccount;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.selvozo.linkaccount.token.PrivacyDialog;
import cc.selvozo.linkaccount.util.SimUtils;
import cc.selvozo.linkaccount.util.LogUtils;
import cc.selvozo.linkaccount.common.ViewBinding;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

@NBSInstrumented
public class LoginAuthActivity extends Activity {
    /**
     * 运营商类型 未知
     */
    public static final int DEFAULT_OPERATOR_TYPE = 0;
    /**
     * 默认号码栏字号
     */
    public static final int NUMBER_DEFAULT_TEXT_SIZE = 22;
    /**
     * 默认登录按钮默认值
     */
    public static final int LOG_BTN_DEFAULT_HEIGHT = 48;
    /**
     * 默认登录按钮字号
     */
    public static final int LOG_BTN_DEFAULT_TEXT_SIZE = 16;
    /**
     * 默认标语字号
     */
    public static final int SLOGAN_DEFAULT_TEXT_SIZE = 12;
    /**
     * 默认切换其他登录方式字号
     */
    public static final int SWITCH_DEFAULT_TEXT_SIZE = 14;
    /**
     * 默认隐私条款字号
     */
    public static final int PRIVACY_DEFAULT_TEXT_SIZE = 11;
    /**
     * 默认字号
     */
    public static final int FALLBACK_TEXT_SIZE = 12;
    /**
     * 未设置标记值
     */
    public static final int UNSET_VALUE = Integer.MIN_VALUE;

    public NBSTraceUnit _nbs_trace;

    private String mobileNumber;
    /**
     * The slogan and the first privacy link use the operator name, agreement title and agreement
     * URL; these initial values stay when operatorType is neither 1 nor 3.
     */
    private String operatorName = "中国联通";
    private String agreementName = "联通统一认证服务条款";
    private String agreementUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";

    /**
     * These containers are kept across buildUi calls and emptied on each rebuild instead of being
     * recreated.
     */
    private RelativeLayout rootLayout;
    private ScrollView scrollView;
    private RelativeLayout contentLayout;
    private RelativeLayout progressLayout;

    /**
     * 广播接收器
     */
    private BroadcastReceiver actionReceiver;

    /**
     * Converts a configured dp value to pixels, or uses iDefaultSize when the config holds
     * UNSET_VALUE; the default goes through the same dpToPx call. Offset callers pass 0 as the
     * default, so an unset offset gives a 0 px margin.
     */
    private int dpToPxOrDefault(Context mContext, int iDefaultSize, int iConfigSize) {
        int iReSize = iDefaultSize;
        if (iConfigSize != UNSET_VALUE) {
            iReSize = iConfigSize;
        }
        return SimUtils.dpToPx(mContext, iReSize);
    }

    /**
     * Picks a layout dimension for the login block. An unset config with a real default gives that
     * default in dp, scaled in landscape; if the default is also unset, the result is
     * MATCH_PARENT. A configured MATCH_PARENT or WRAP_CONTENT is returned as is, so these negative
     * constants keep their meaning instead of being multiplied as dp. Example: height unset,
     * default 48, landscape with scale 0.85 gives 48 * 0.85 = 40.8, truncated to 40 dp before
     * conversion.
     */
    private int resolveSize(Context mContext, int iConfigSize, int iDefaultSize, boolean isLandscape, float scale) {
        if (iConfigSize == UNSET_VALUE) {
            if (iDefaultSize != UNSET_VALUE) {
                return SimUtils.dpToPx(mContext, scaleSize(isLandscape, iDefaultSize, scale));
            } else {
                return ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            if (iConfigSize == ViewGroup.LayoutParams.MATCH_PARENT) {
                return ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (iConfigSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                return SimUtils.dpToPx(mContext, iConfigSize);
            }
        }
    }

    // 横屏时按比例缩小
    private int scaleSize(boolean isLandscape, int size, float scale) {
        // The int cast truncates, so 22 * 0.75 = 16.5 becomes 16 and 12 * 0.75 = 9.0 stays 9;
        // portrait returns the size unchanged.
        if (isLandscape) {
            return (int) (size * scale);
        } else {
            return size;
        }
    }

    /**
     * Colours the status bar with a colour resource id from the config. The translucent flag is
     * cleared first, because applyStatusBarStyle added it and a translucent bar does not show the
     * set colour. The draws-system-bar-backgrounds flag is needed for setStatusBarColor to take
     * effect. Below API 21 nothing changes.
     */
    private void applyStatusBarColor(int statusBarColor) {
        // 设置状态栏颜色
        Window window = getWindow();
        // 只在Android L以上使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //清除半透明Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns at the end of this method
        // closes the creation measurement.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // Window flags are set before any content view exists; initFromIntent then builds the UI
        // through buildUi, so the first layout already runs under these flags.
        applyStatusBarStyle(LinkAccount.getInstance().getAuthUIConfig().isStatusBarLight());
        initFromIntent(getIntent());

        // This receiver takes commands from the caller; it is registered below and unregistered in
        // onDestroy. Each case posts its work with runOnUiThread, so view and lifecycle calls
        // happen on the main thread. A missing intent or an unknown code is ignored; a missing
        // code reads as -1.
        this.actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if (intent != null) {
                    switch (intent.getIntExtra("code", -1)) {
                        // Code 40202 closes the screen without sending any MAIN_ACTION reply.
                        case 40202:
                            LoginAuthActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoginAuthActivity.this.finish();
                                }
                            });
                            return;
                        // Code 40208 hides the spinner and re-enables the login button, undoing
                        // what the login click did. Both are looked up by id because buildUi may
                        // have replaced the views since this receiver was created.
                        case 40208:
                            LoginAuthActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoginAuthActivity.this.findViewById(R.id.linkaccount_progress_view).setVisibility(View.GONE);
                                    LoginAuthActivity.this.findViewById(R.id.linkaccount_login_btn).setEnabled(true);
                                }
                            });
                            return;
                        // Code 40218 re-reads the number and operator from the broadcast intent
                        // itself and rebuilds the UI, so the caller can change what the open
                        // screen shows.
                        case 40218:
                            LoginAuthActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.logInner("更新 Auth Activity");
                                    LoginAuthActivity.this.initFromIntent(intent);
                                }
                            });
                            return;
                        default:
                            return;
                    }
                }
            }
        };
        // It registers with the application context's LocalBroadcastManager, the same instance the
        // activity sends its MAIN_ACTION replies on, so both directions stay inside the app
        // process.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cc.linkedme.linkaccount.LOGIN_ACTION");
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).registerReceiver(this.actionReceiver, intentFilter);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Loads the phone number and operator from an intent, then rebuilds the UI. operatorType 1 or
     * 3 switches the operator name, agreement title and agreement URL. Any other value, including
     * the default 0, leaves the current values in place.
     */
    private void initFromIntent(Intent intent) {
        if (intent != null) {
            this.mobileNumber = intent.getStringExtra("mobile");
            int operatorType = intent.getIntExtra("operatorType", DEFAULT_OPERATOR_TYPE);
            if (operatorType == 1) {
                this.operatorName = "中国移动";
                this.agreementName = "中国移动认证服务条款";
                this.agreementUrl = "https://wap.cmpassport.com/resources/html/contract.html";
            } else if (operatorType == 3) {
                this.operatorName = "中国电信";
                this.agreementName = "天翼账号服务与隐私协议";
                this.agreementUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
            }
        }
        // Without a number the caller gets code 40204 and the activity finishes.
        if (TextUtils.isEmpty(this.mobileNumber)) {
            LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(new Intent().setAction("cc.linkedme.linkaccount.MAIN_ACTION").putExtra("code", 40204));
            finish();
        }
        // The screen counts as landscape when the requested orientation is one of the two
        // landscape values. If it is neither, the current display decides: a 2340x1080 px display
        // reports landscape even when no orientation was requested.
        boolean isLandscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (!isLandscape) {
            WindowManager windowManager = getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            isLandscape = metrics.widthPixels > metrics.heightPixels;
        }
        buildUi(isLandscape);
    }

    /**
     * Makes content draw under the status bar and chooses dark or light status bar icons. On API
     * 21+ it lays out full screen, and from API 23 it adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only
     * when isStatusBarLight is true. The mask in the else branch leaves just the full-screen flag.
     * Below API 19 it returns without touching the flags, and API 19 and 20 only get a translucent
     * status bar.
     */
    private void applyStatusBarStyle(boolean isStatusBarLight) {
        int flag;
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isStatusBarLight) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
                }
            }
            // On API 21+ both flags are added; applyStatusBarColor later clears the translucent
            // one when buildUi sets the bar colour.
            flag = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        } else {
            flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.addFlags(flag);
    }


    /**
     * The whole UI is rebuilt for the new orientation in the same activity instance. Android only
     * calls this for configuration changes the activity declares it handles itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        buildUi(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * In dialog mode this sizes and places the window from the config. Unset width and height
     * default to 80% and 70% of the display, so 1080x2340 gives 864x1638 px; a configured value is
     * used as raw pixels with no dp conversion. Offsets, gravity and dim amount are copied as
     * given, and FLAG_DIM_BEHIND darkens what lies behind the window. Outside dialog mode the
     * window is left untouched.
     */
    private void applyDialogWindow() {
        // 弹窗模式
        AuthUIConfig authUIConfig = LinkAccount.getInstance().getAuthUIConfig();
        if (authUIConfig.isDialog()) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            WindowManager windowManager = getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            int width = (int) (displayMetrics.widthPixels * 0.8);
            int height = (int) (displayMetrics.heightPixels * 0.7);
            params.width = authUIConfig.getDialogWidth() == UNSET_VALUE ? width : authUIConfig.getDialogWidth();
            params.height = authUIConfig.getDialogHeight() == UNSET_VALUE ? height : authUIConfig.getDialogHeight();
            params.x = authUIConfig.getDialogOffsetX();
            params.y = authUIConfig.getDialogOffsetY();
            params.gravity = authUIConfig.getDialogGravity();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = authUIConfig.getDialogDimAmount();
            window.setAttributes(params);
        }
    }

    /**
     * Returns the system status bar height in px from the framework dimen status_bar_height. It
     * returns 0 in dialog mode, below API 21, or when the resource id is 0. The value feeds the
     * toolbar top margin, the back button's top offset and, when the nav bar is hidden, the top
     * margin of every block in applyLayoutParams.
     */
    private int getStatusBarHeight() {
        int height = 0;
        AuthUIConfig mAuthConfig = LinkAccount.getInstance().getAuthUIConfig();
        if (!mAuthConfig.isDialog() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //根据资源ID获取响应的尺寸值
            int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }


    /**
     * Builds the complete view tree from the current AuthUIConfig and sets it as content;
     * initFromIntent, onConfigurationChanged and the 40218 broadcast all call it. The four
     * container fields are reused and emptied, while every inner block is created anew. The root
     * holds the scroll view, then the toolbar, then the back button. The scroll view holds the
     * content layout, which contains the logo, number, slogan, login, switch and privacy blocks,
     * the custom views and the progress overlay. Later children draw above earlier ones.
     */
    private void buildUi(final boolean isLandscape) {
        applyDialogWindow();

        final AuthUIConfig uiConfig = LinkAccount.getInstance().getAuthUIConfig();
        // A text colour equal to the background colour would make that text invisible, so the
        // caller gets code 40217 and the activity finishes. The colours are compared as resolved
        // ARGB ints, so two different resource ids with the same value also match.
        if (ContextCompat.getColor(this, uiConfig.getNumberColor()) == ContextCompat.getColor(this, uiConfig.getBackgroundColor()) ||
                ContextCompat.getColor(this, uiConfig.getSloganTextColor()) == ContextCompat.getColor(this, uiConfig.getBackgroundColor()) ||
                ContextCompat.getColor(this, uiConfig.getPrivacyColor()) == ContextCompat.getColor(this, uiConfig.getBackgroundColor()) ||
                ContextCompat.getColor(this, uiConfig.getBaseColor()) == ContextCompat.getColor(this, uiConfig.getBackgroundColor())) {
            notifyConfigError();
            finish();
        }

        // The reused containers must be emptied because a view can have only one parent and the
        // rebuilt blocks are added to them again below.
        if (this.rootLayout == null) {
            this.rootLayout = new RelativeLayout(this);
        } else {
            this.rootLayout.removeAllViews();
        }
        // The background is chosen in this order: a drawable object, then a drawable resource
        // looked up by name, then the plain background colour.
        if (uiConfig.getBackgroundImgDrawable() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.rootLayout.setBackground(uiConfig.getBackgroundImgDrawable());
            } else {
                this.rootLayout.setBackgroundDrawable(uiConfig.getBackgroundImgDrawable());
            }
        } else if (!TextUtils.isEmpty(uiConfig.getBackgroundImgPath())) {
            int drawableId = getResources().getIdentifier(uiConfig.getBackgroundImgPath(), "drawable", getPackageName());
            this.rootLayout.setBackgroundResource(drawableId);
        } else {
            this.rootLayout.setBackgroundColor(ContextCompat.getColor(this, uiConfig.getBackgroundColor()));
        }
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        applyStatusBarColor(uiConfig.getStatusBarColor());

        RelativeLayout toolbarLayout = new RelativeLayout(this);
        toolbarLayout.setId(R.id.linkaccount_toolbar_view);
        // The toolbar is 48 dp tall and pushed down by the status bar height, because the window
        // draws under the status bar.
        int toolbarHeight = SimUtils.dpToPx(this, 48.0F);
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
        toolbarParams.setMargins(0, getStatusBarHeight(), 0, 0);
        boolean isTransparentNav = uiConfig.isNavTransparent();
        toolbarLayout.setBackgroundColor(isTransparentNav ? Color.TRANSPARENT : ContextCompat.getColor(this, uiConfig.getNavColor()));
        TextView toolbarTextView = new TextView(this);
        RelativeLayout.LayoutParams toolbarTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbarTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        toolbarTextView.setText(uiConfig.getNavText());
        toolbarTextView.setTextSize(uiConfig.getNavTextSize());
        toolbarTextView.setTextColor(ContextCompat.getColor(this, uiConfig.getNavTextColor()));
        final ImageView backButton = new ImageView(this);
        // The back button wraps its content unless the config gives a dp width or height.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, uiConfig.getNavBackWidth()),
                dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, uiConfig.getNavBackHeight())
        );
        if (uiConfig.getNavBackImgDrawable() != null) {
            backButton.setImageDrawable(uiConfig.getNavBackImgDrawable());
        } else {
            String navBackImgPath = uiConfig.getNavBackImgPath();
            // In dialog mode the default back icon name is swapped for the close icon name; any
            // other icon name is kept.
            if (uiConfig.isDialog() && TextUtils.equals(navBackImgPath, "linkaccount_back")) {
                navBackImgPath = "linkaccount_close";
            }
            backButton.setImageResource(getResources().getIdentifier(navBackImgPath, "drawable", getPackageName()));
        }
        backButton.setVisibility(uiConfig.isNavBackHidden() ? View.GONE : View.VISIBLE);
        // Tapping back reports cancel code 40203 before finishing, the same as the hardware back
        // key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LoginAuthActivity.this.notifyCancel();
                LoginAuthActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Only the title goes into the toolbar; the back button is added to the root layout later,
        // so it can be positioned on its own.
        toolbarLayout.addView(toolbarTextView, toolbarTextParams);
        toolbarLayout.setVisibility(uiConfig.isNavHidden() ? View.GONE : View.VISIBLE);
        // The scroll view keeps the content reachable on short or landscape screens. fillViewport
        // stretches the content to the full visible height, so the vertical rules set in
        // applyLayoutParams measure against that area.
        if (this.scrollView == null) {
            this.scrollView = new ScrollView(this);
            this.scrollView.setVerticalScrollBarEnabled(false);
        } else {
            this.scrollView.removeAllViews();
        }
        this.scrollView.setFillViewport(true);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (this.contentLayout == null) {
            this.contentLayout = new RelativeLayout(this);
        } else {
            this.contentLayout.removeAllViews();
        }

        RelativeLayout logoLayout = new RelativeLayout(this);
        logoLayout.setId(R.id.linkaccount_logo_view);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An unset logo padding goes through scaleSize with size 0, which gives 0 in either
        // orientation, so the logo gets no padding.
        int logoPaddingTop = uiConfig.getLogoPaddingTop();
        if (logoPaddingTop == UNSET_VALUE) {
            logoPaddingTop = scaleSize(isLandscape, 0, 0.5f);
        }
        int logoPaddingBottom = uiConfig.getLogoPaddingBottom();
        if (logoPaddingBottom == UNSET_VALUE) {
            logoPaddingBottom = scaleSize(isLandscape, 0, 0.5f);
        }
        logoLayout.setPadding(0, SimUtils.dpToPx(this, logoPaddingTop), 0, SimUtils.dpToPx(this, logoPaddingBottom));
        ImageView logoImageView = new ImageView(this);
        // A positive configured dp size wins for the logo; otherwise landscape uses a fixed 60 dp
        // and portrait wraps the image.
        RelativeLayout.LayoutParams logoImageParams = new RelativeLayout.LayoutParams(
                (uiConfig.getLogoWidth() > 0) ? SimUtils.dpToPx(this, uiConfig.getLogoWidth()) : isLandscape ? SimUtils.dpToPx(this, 60) : ViewGroup.LayoutParams.WRAP_CONTENT,
                (uiConfig.getLogoHeight() > 0) ? SimUtils.dpToPx(this, uiConfig.getLogoHeight()) : isLandscape ? SimUtils.dpToPx(this, 60) : ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (uiConfig.getLogoImgDrawable() != null) {
            logoImageView.setImageDrawable(uiConfig.getLogoImgDrawable());
        } else {
            logoImageView.setImageResource(getResources().getIdentifier(uiConfig.getLogoImgPath(), "drawable", getPackageName()));
        }
        logoImageView.setVisibility(uiConfig.isLogoHidden() ? View.GONE : View.VISIBLE);
        logoLayout.addView(logoImageView, logoImageParams);
        RelativeLayout numberLayout = new RelativeLayout(this);
        numberLayout.setId(R.id.linkaccount_phone_view);
        RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView phoneTextView = new TextView(this);
        RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(
                (uiConfig.getNumberWidth() > 0) ? SimUtils.dpToPx(this, uiConfig.getNumberWidth()) : ViewGroup.LayoutParams.WRAP_CONTENT,
                (uiConfig.getNumberHeight() > 0) ? SimUtils.dpToPx(this, uiConfig.getNumberHeight()) : ViewGroup.LayoutParams.WRAP_CONTENT
        );
        phoneTextView.setText(this.mobileNumber);
        phoneTextView.setTextColor(ContextCompat.getColor(this, uiConfig.getNumberColor()));
        // The number text defaults to 22 sp in portrait and 16 sp in landscape; a configured size
        // is used unscaled.
        phoneTextView.setTextSize((uiConfig.getNumberSize() == UNSET_VALUE) ? scaleSize(isLandscape, NUMBER_DEFAULT_TEXT_SIZE, 0.75f) : uiConfig.getNumberSize());
        numberLayout.addView(phoneTextView, phoneParams);
        RelativeLayout sloganLayout = new RelativeLayout(this);
        sloganLayout.setId(R.id.linkaccount_slogan_view);
        RelativeLayout.LayoutParams sloganParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView sloganTextView = new TextView(this);
        RelativeLayout.LayoutParams sloganTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The slogan names the operator chosen in initFromIntent.
        sloganTextView.setText(String.format("%s提供认证服务", this.operatorName));
        sloganTextView.setTextColor(ContextCompat.getColor(this, uiConfig.getSloganTextColor()));
        // The slogan defaults to 12 sp, or 9 sp in landscape.
        sloganTextView.setTextSize((uiConfig.getSloganSize() == UNSET_VALUE) ? scaleSize(isLandscape, SLOGAN_DEFAULT_TEXT_SIZE, 0.75f) : uiConfig.getSloganSize());
        sloganLayout.addView(sloganTextView, sloganTextParams);

        // The progress layout is a field because the login click and the 40208 broadcast toggle
        // its visibility; it starts hidden on every rebuild.
        if (this.progressLayout == null) {
            this.progressLayout = new RelativeLayout(this);
        } else {
            this.progressLayout.removeAllViews();
        }

        this.progressLayout.setId(R.id.linkaccount_progress_view);
        this.progressLayout.setVisibility(View.GONE);
        this.progressLayout.bringToFront();
        final RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Without a custom loading view, a ProgressBar tinted with the nav colour is used, and its
        // layout is later stretched over the login block. A custom loading view is centred in the
        // content area instead.
        if (uiConfig.getLoadingView() == null) {
            ProgressBar progressBar = new ProgressBar(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.nav_bg)));
            }
            this.progressLayout.addView(progressBar, barParams);
        } else {
            progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            View loadingView = uiConfig.getLoadingView();
            // The custom loading view is the same object on every rebuild, so it is detached from
            // its previous parent first. The cast expects that parent to be a RelativeLayout, as
            // the progress layout built here is.
            if (loadingView.getParent() != null) {
                RelativeLayout parent = (RelativeLayout) loadingView.getParent();
                parent.removeView(loadingView);
            }
            this.progressLayout.addView(loadingView, barParams);
        }
        RelativeLayout loginLayout = new RelativeLayout(this);
        loginLayout.setId(R.id.linkaccount_login_view);
        RelativeLayout.LayoutParams loginLayoutParams;
        // The login block is MATCH_PARENT wide when no width is set, because its default is
        // UNSET_VALUE. Its height defaults to 48 dp, or 40 dp in landscape.
        loginLayoutParams = new RelativeLayout.LayoutParams(
                resolveSize(this, uiConfig.getLogBtnWidth(), UNSET_VALUE, isLandscape, 1.0f),
                resolveSize(this, uiConfig.getLogBtnHeight(), LOG_BTN_DEFAULT_HEIGHT, isLandscape, 0.85f));
        final Button loginButton = new Button(this);
        loginButton.setId(R.id.linkaccount_login_btn);
        RelativeLayout.LayoutParams loginButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loginButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (uiConfig.getLogBtnBackgroundDrawable() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                loginButton.setBackground(uiConfig.getLogBtnBackgroundDrawable());
            } else {
                loginButton.setBackgroundDrawable(uiConfig.getLogBtnBackgroundDrawable());
            }
        } else {
            loginButton.setBackgroundResource(getResources().getIdentifier(uiConfig.getLogBtnBackgroundPath(), "drawable", getPackageName()));
        }
        loginButton.setText(uiConfig.getLogBtnText());
        // The button text defaults to 16 sp, or 12 sp in landscape.
        loginButton.setTextSize((uiConfig.getLogBtnTextSize() == UNSET_VALUE) ? scaleSize(isLandscape, LOG_BTN_DEFAULT_TEXT_SIZE, 0.75f) : uiConfig.getLogBtnTextSize());
        loginButton.setTextColor(ContextCompat.getColor(this, uiConfig.getLogBtnTextColor()));
        // Without a ready SIM the caller gets code 40216. With consent checked, the button is
        // disabled, the spinner shown and code 40206 sent; otherwise a toast asks for consent. The
        // button stays disabled until a 40208 broadcast or a rebuild creates a new one.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!SimUtils.isSimReady(LoginAuthActivity.this)) {
                    LoginAuthActivity.this.notifyNetworkDisabled();
                } else if (((CheckBox) LoginAuthActivity.this.findViewById(R.id.linkaccount_privacy_checkbox)).isChecked()) {
                    loginButton.setEnabled(false);
                    LoginAuthActivity.this.progressLayout.setVisibility(View.VISIBLE);
                    LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(new Intent().setAction("cc.linkedme.linkaccount.MAIN_ACTION").putExtra("code", 40206));
                } else {
                    Toast.makeText(LinkAccount.getInstance().getApplicationContext(), "请先同意条款", Toast.LENGTH_SHORT).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        loginLayout.addView(loginButton, loginButtonParams);
        RelativeLayout otherLayout = new RelativeLayout(this);
        otherLayout.setId(R.id.linkaccount_other_view);
        RelativeLayout.LayoutParams otherLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView switchTextView = new TextView(this);
        RelativeLayout.LayoutParams switchTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        switchTextView.setText(uiConfig.getSwitchText());
        switchTextView.setTextColor(ContextCompat.getColor(this, uiConfig.getSwitchTextColor()));
        // Switching runs the optional config click handler first, then sends code 40205 and closes
        // the screen.
        switchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (uiConfig.getSwitchClicker() != null) {
                    uiConfig.getSwitchClicker().onClick(switchTextView);
                }
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(new Intent().setAction("cc.linkedme.linkaccount.MAIN_ACTION").putExtra("code", 40205));
                LoginAuthActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The switch text defaults to 14 sp, or 10 sp in landscape (14 * 0.75 = 10.5, truncated).
        switchTextView.setTextSize((uiConfig.getSwitchTextSize() == UNSET_VALUE) ? scaleSize(isLandscape, SWITCH_DEFAULT_TEXT_SIZE, 0.75f) : uiConfig.getSwitchTextSize());
        switchTextView.setVisibility(uiConfig.isSwitchHidden() ? View.GONE : View.VISIBLE);
        otherLayout.addView(switchTextView, switchTextParams);
        RelativeLayout privacyLayout = new RelativeLayout(this);
        privacyLayout.setId(R.id.linkaccount_privacy_view);
        RelativeLayout.LayoutParams privacyLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        CheckBox checkBox = new CheckBox(this);
        checkBox.setId(R.id.linkaccount_privacy_checkbox);
        // The checkbox image comes from a drawable name in the config, resolved against this app's
        // package.
        int checkboxDrawableId = getResources().getIdentifier(uiConfig.getCheckboxDrawable(), "drawable", getPackageName());
        checkBox.setButtonDrawable(ContextCompat.getDrawable(LinkAccount.getInstance().getApplicationContext(), checkboxDrawableId));
        RelativeLayout.LayoutParams checkboxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The checkbox aligns its top with the privacy text, and the text sits to the right of the
        // checkbox, so each refers to the other by id.
        checkboxParams.addRule(RelativeLayout.ALIGN_TOP, R.id.linkaccount_privacy_textview);
        // A hidden checkbox is forced to checked, so the login click treats consent as given.
        if (uiConfig.isCheckboxHidden()) {
            checkBox.setChecked(true);
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(uiConfig.isCheckboxChecked());
        }

        TextView privacyTextView = new TextView(this);
        privacyTextView.setId(R.id.linkaccount_privacy_textview);
        // The 10 sp set here is replaced further down by the config size or the 11 sp default.
        privacyTextView.setTextSize(10.0F);
        privacyTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        privacyTextView.setPadding(SimUtils.dpToPx(this, 2), 0, 0, 0);
        RelativeLayout.LayoutParams privacyTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyTextViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.linkaccount_privacy_checkbox);
        // Each agreement title is wrapped in 《》. For the two titles from the config, the result is
        // longer than 2 characters only when the name is non-empty, and only then is that title
        // added with its decorator.
        String privacyA = "《" + this.agreementName + "》";
        String privacyB = "《" + uiConfig.getPrivacyOneName() + "》";
        String privacyC = "《" + uiConfig.getPrivacyTwoName() + "》";

        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        final String firstDecorator = uiConfig.getFirstDecorator();
        String secondDecorator = uiConfig.getSecondDecorator();
        String thirdDecorator = uiConfig.getThirdDecorator();
        String fourthDecorator = uiConfig.getFourthDecorator();

        String pBText = "";
        if (privacyB.length() > 2) {
            pBText = secondDecorator + privacyB;
        }
        String pCText = "";
        if (privacyC.length() > 2) {
            pCText = thirdDecorator + privacyC;
        }
        // An empty fourth decorator is replaced by a default sentence that includes the app name
        // from SimUtils.
        if (TextUtils.isEmpty(fourthDecorator)) {
            fourthDecorator = "并授权" + SimUtils.getAppName() + "获取本机号码";
        }
        // The text is built in this order: firstDecorator, the operator agreement, the optional
        // second title with its decorator, the optional third title with its decorator, then
        // fourthDecorator. The span offsets below depend on this order.
        spannableStringBuilder.append(firstDecorator).append(privacyA).append(pBText).append(pCText).append(fourthDecorator);
        // Tapping a span opens its agreement URL in a PrivacyDialog styled with the nav colour,
        // back icon and nav text colour; an empty URL makes the tap do nothing. updateDrawState
        // paints the link in the privacy colour without an underline.
        final ClickableSpan clickableSpanA = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (!TextUtils.isEmpty(agreementUrl)) {
                    (new PrivacyDialog(LoginAuthActivity.this,
                            agreementUrl,
                            uiConfig.getNavColor(),
                            uiConfig.getNavBackImgPath(),
                            uiConfig.getNavBackImgDrawable(),
                            uiConfig.getNavTextColor()
                    )).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginAuthActivity.this, uiConfig.getPrivacyColor()));
                ds.setUnderlineText(false);
            }
        };

        // Works like the first span, but opens the first agreement URL from the config.
        ClickableSpan clickableSpanB = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (!TextUtils.isEmpty(uiConfig.getPrivacyOneUrl())) {
                    (new PrivacyDialog(LoginAuthActivity.this,
                            uiConfig.getPrivacyOneUrl(),
                            uiConfig.getNavColor(),
                            uiConfig.getNavBackImgPath(),
                            uiConfig.getNavBackImgDrawable(),
                            uiConfig.getNavTextColor()
                    )).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginAuthActivity.this, uiConfig.getPrivacyColor()));
                ds.setUnderlineText(false);
            }
        };

        // Works like the first span, but opens the second agreement URL from the config.
        ClickableSpan clickableSpanC = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (!TextUtils.isEmpty(uiConfig.getPrivacyTwoUrl())) {
                    (new PrivacyDialog(LoginAuthActivity.this,
                            uiConfig.getPrivacyTwoUrl(),
                            uiConfig.getNavColor(),
                            uiConfig.getNavBackImgPath(),
                            uiConfig.getNavBackImgDrawable(),
                            uiConfig.getNavTextColor()
                    )).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginAuthActivity.this, uiConfig.getPrivacyColor()));
                ds.setUnderlineText(false);
            }
        };

        // Take firstDecorator of length 4, privacyA of length 8, secondDecorator of length 1 and
        // privacyB of length 6. Then aStart is 4 and aEnd is 12, and pBText has length 7, so
        // bStart is 13 and bEnd is 19. The second span skips its decorator and covers only the
        // title.
        final int aStart = firstDecorator.length();
        final int aEnd = firstDecorator.length() + privacyA.length();
        final int bStart = firstDecorator.length() + secondDecorator.length() + privacyA.length();
        final int bEnd = firstDecorator.length() + privacyA.length() + pBText.length();
        // cStart likewise skips thirdDecorator after the end of the second part. When pBText is
        // empty its length is 0, so the offsets still point at the third title.
        final int cStart = (firstDecorator.length() + thirdDecorator.length() + privacyA.length()) + pBText.length();
        final int cEnd = (firstDecorator.length() + privacyA.length() + pBText.length()) + pCText.length();

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, uiConfig.getPrivacyColor()));
        // The spans for the optional titles are set only when those titles were appended;
        // otherwise their ranges would point at text that is not there.
        if (privacyC.length() > 2) {
            spannableStringBuilder.setSpan(clickableSpanC, cStart, cEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(foregroundColorSpan, cStart, cEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (privacyB.length() > 2) {
            spannableStringBuilder.setSpan(clickableSpanB, bStart, bEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(foregroundColorSpan, bStart, bEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The operator agreement link is always present.
        spannableStringBuilder.setSpan(clickableSpanA, aStart, aEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan, aStart, aEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyTextView.setText(spannableStringBuilder);
        privacyTextView.setTextColor(ContextCompat.getColor(this, uiConfig.getBaseColor()));
        // A transparent highlight hides the tap flash. LinkMovementMethod is what routes taps to
        // the ClickableSpan onClick methods.
        privacyTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setText(spannableStringBuilder);
        // Left gravity replaces the centred default only when the config asks for it.
        if (uiConfig.isPrivacyGravityLeft()) {
            privacyTextView.setGravity(Gravity.LEFT);
        }
        // The privacy text is not scaled for landscape: it uses the config size or 11 sp.
        privacyTextView.setTextSize((uiConfig.getPrivacyTextSize() == UNSET_VALUE) ? PRIVACY_DEFAULT_TEXT_SIZE : uiConfig.getPrivacyTextSize());
        privacyLayout.addView(checkBox, checkboxParams);
        privacyLayout.addView(privacyTextView, privacyTextViewParams);
        // Each block is added before applyLayoutParams runs on it, because that method starts from
        // the layout params the block received here and would fail on a view without any.
        this.contentLayout.addView(logoLayout, logoParams);
        this.contentLayout.addView(numberLayout, numberParams);
        this.contentLayout.addView(sloganLayout, sloganParams);
        this.contentLayout.addView(loginLayout, loginLayoutParams);
        this.contentLayout.addView(otherLayout, otherLayoutParams);
        this.contentLayout.addView(privacyLayout, privacyLayoutParams);
        // Each block gets its final margins and alignment from its four configured offsets.
        applyLayoutParams(this, logoLayout, dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, uiConfig.getLogoWidth()), dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, uiConfig.getLogBtnHeight()),
                uiConfig.getLogoOffsetX(), uiConfig.getLogoOffsetY(), uiConfig.getLogoOffsetRightX(), uiConfig.getLogoOffsetBottomY());
        applyLayoutParams(this, numberLayout, dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, uiConfig.getNumberWidth()), dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, uiConfig.getNumberHeight()),
                uiConfig.getNumberOffsetX(), uiConfig.getNumberOffsetY(), uiConfig.getNumberOffsetRightX(), uiConfig.getNumberOffsetBottomY());
        applyLayoutParams(this, sloganLayout, dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, UNSET_VALUE), dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, UNSET_VALUE),
                uiConfig.getSloganOffsetX(), uiConfig.getSloganOffsetY(), uiConfig.getSloganOffsetRightX(), uiConfig.getSloganOffsetBottomY());
        applyLayoutParams(this, loginLayout, dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, uiConfig.getLogBtnWidth()), dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, uiConfig.getLogBtnHeight()),
                uiConfig.getLogBtnOffsetX(), uiConfig.getLogBtnOffsetY(), uiConfig.getLogBtnOffsetRightX(), uiConfig.getLogBtnOffsetBottomY());
        applyLayoutParams(this, otherLayout, dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, UNSET_VALUE), dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, UNSET_VALUE),
                uiConfig.getSwitchOffsetX(), uiConfig.getSwitchOffsetY(), uiConfig.getSwitchOffsetRightX(), uiConfig.getSwitchOffsetBottomY());
        applyLayoutParams(this, privacyLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                uiConfig.getPrivacyOffsetX(), uiConfig.getPrivacyOffsetY(), uiConfig.getPrivacyOffsetRightX(), uiConfig.getPrivacyOffsetBottomY());

        // Custom views from the config keep whatever layout params they carry and are not
        // positioned here. Each is detached from a previous parent first, because the same view
        // objects come back on every rebuild.
        final List<ViewBinding> customViewList = uiConfig.getCustomViewList();
        if (customViewList != null && customViewList.size() > 0) {
            for (int i = 0; i < customViewList.size(); i++) {
                final ViewBinding customView = customViewList.get(i);
                View view = customView.getView();
                if (view.getParent() != null) {
                    RelativeLayout parent = (RelativeLayout) view.getParent();
                    parent.removeView(view);
                }
                final View.OnClickListener listener = customView.getClickListener();
                // The view's own click listener is replaced by a wrapper that calls the configured
                // listener, if there is one, inside the NBS click hooks.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                this.contentLayout.addView(view);
            }
        }
        // The progress layout is added after the custom views, so it draws above them. Its
        // alignment rules are added to the same params object after addView, and they still apply
        // because layout reads them only when measuring, after setContentView. With the default
        // ProgressBar the overlay spans the full width and the login block's vertical band.
        this.contentLayout.addView(this.progressLayout, progressLayoutParams);
        if (uiConfig.getLoadingView() == null) {
            progressLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.linkaccount_login_view);
            progressLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.linkaccount_login_view);
        }
        // The scroll view is placed below the toolbar by a rule added to scrollParams before
        // setContentView. The back button goes in last, so it draws above the toolbar.
        this.scrollView.addView(this.contentLayout);
        this.rootLayout.addView(this.scrollView, scrollParams);
        this.rootLayout.addView(toolbarLayout, toolbarParams);
        this.rootLayout.addView(backButton, backParams);
        int backOffsetX;
        int backOffsetY;
        int bundWidth = dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, uiConfig.getNavBackWidth());
        int bundHeight = dpToPxOrDefault(this, ViewGroup.LayoutParams.WRAP_CONTENT, uiConfig.getNavBackWidth());
        int bundOffsetRightX;
        int bundOffsetBottomY;
        // In dialog mode with no back-button offsets set, the button defaults to 12 dp from the
        // top and 12 dp from the right. applyLayoutParams turns that into ALIGN_PARENT_TOP and
        // ALIGN_PARENT_RIGHT.
        if (uiConfig.isDialog()
                && uiConfig.getNavBackOffsetX() == UNSET_VALUE
                && uiConfig.getNavBackOffsetY() == UNSET_VALUE
                && uiConfig.getNavBackOffsetRightX() == UNSET_VALUE
                && uiConfig.getNavBackOffsetBottomY() == UNSET_VALUE) {
            // 弹窗模式下默认放在右上角
            backOffsetX = UNSET_VALUE;
            backOffsetY = 12;
            bundOffsetRightX = 12;
            bundOffsetBottomY = UNSET_VALUE;
        } else {
            int navBackOffsetY = uiConfig.getNavBackOffsetY();
            backOffsetX = uiConfig.getNavBackOffsetX();
            backOffsetY = navBackOffsetY;

            // Outside dialog mode, the back button's top offset (0 when unset) gains the status
            // bar height converted to dp. The button sits in the root layout rather than in the
            // toolbar that carries that margin. Example: a 24 dp status bar and an unset offset
            // give a 24 dp top offset, which also makes the button align to the parent top.
            if (!uiConfig.isDialog()) {
                backOffsetY = (navBackOffsetY == UNSET_VALUE ? 0 : navBackOffsetY) + SimUtils.pxToDp(this, getStatusBarHeight());
            }
            bundOffsetRightX = uiConfig.getNavBackOffsetRightX();
            bundOffsetBottomY = uiConfig.getNavBackOffsetBottomY();
        }
        applyLayoutParams(this, backButton, bundWidth, bundHeight, backOffsetX, backOffsetY, bundOffsetRightX, bundOffsetBottomY);
        scrollParams.addRule(RelativeLayout.BELOW, R.id.linkaccount_toolbar_view);
        // setContentView runs on every rebuild with the same root layout object.
        setContentView(this.rootLayout, rootParams);
    }

    // 按偏移量设置外边距，并根据设置了哪些偏移量决定对齐方式
    public void applyLayoutParams(Context context, View cv, int cvWidth, int cvHeight, int cvOffsetX, int cvOffsetY, int cvOffsetRightX, int cvOffsetBottomY) {
        int cvRealOffsetX = dpToPxOrDefault(context, 0, cvOffsetX);
        int cvRealOffsetY = dpToPxOrDefault(context, 0, cvOffsetY) + (LinkAccount.getInstance().getAuthUIConfig().isNavHidden() ? getStatusBarHeight() : 0);
        int cvRealOffsetRightX = dpToPxOrDefault(context, 0, cvOffsetRightX);
        int cvRealOffsetBottomY = dpToPxOrDefault(context, 0, cvOffsetBottomY);
        // Copying the params the view got in addView keeps its width and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cv.getLayoutParams());
        layoutParams.setMargins(cvRealOffsetX, cvRealOffsetY, cvRealOffsetRightX, cvRealOffsetBottomY);
        // With top 20 dp, bottom 20 dp and the nav bar shown, the margins are equal, giving
        // CENTER_VERTICAL. With the nav bar hidden, the top margin also holds the status bar
        // height, so the margins differ and the view aligns to the bottom.
        if (cvOffsetBottomY == UNSET_VALUE) {
            if (cvOffsetY != UNSET_VALUE) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
        } else if (cvOffsetY != UNSET_VALUE && cvRealOffsetY == cvRealOffsetBottomY) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // Left 16 dp with right unset gives ALIGN_PARENT_LEFT. Left unset with right 16 dp gives
        // ALIGN_PARENT_RIGHT. Left and right both 16 dp give CENTER_HORIZONTAL with 16 dp margins
        // on both sides.
        if ((cvOffsetX == UNSET_VALUE && cvOffsetRightX == UNSET_VALUE) || (cvOffsetX != UNSET_VALUE && cvOffsetRightX != UNSET_VALUE && cvRealOffsetX == cvRealOffsetRightX)) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (cvOffsetX == UNSET_VALUE || cvOffsetRightX == UNSET_VALUE) {
            if (cvOffsetX == UNSET_VALUE || cvOffsetRightX != UNSET_VALUE) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        cv.setLayoutParams(layoutParams);
    }

    /**
     * Code 40203 tells the caller the user backed out; both the back button and the back key send
     * it.
     */
    private void notifyCancel() {
        Intent cancelAction = new Intent();
        cancelAction.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        cancelAction.putExtra("code", 40203);
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(cancelAction);
    }

    /**
     * Code 40216 is sent when the login tap finds the SIM not ready.
     */
    private void notifyNetworkDisabled() {
        Intent pauseAction = new Intent();
        pauseAction.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        pauseAction.putExtra("code", 40216);
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(pauseAction);
    }

    /**
     * Code 40217 reports the colour conflict found at the start of buildUi.
     */
    private void notifyConfigError() {
        Intent pauseAction = new Intent();
        pauseAction.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        pauseAction.putExtra("code", 40217);
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(pauseAction);
    }

    @Override
    public void onBackPressed() {
        // By default the super call finishes the activity; the caller then gets code 40203.
        super.onBackPressed();
        notifyCancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, which is why the receiver instance is kept
        // in a field.
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).unregisterReceiver(this.actionReceiver);
    }

    /**
     * These lifecycle and key hooks only report to the NBS instrumentation around the super calls
     * and add no screen behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
