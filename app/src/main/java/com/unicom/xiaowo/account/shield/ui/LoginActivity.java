/*
 * Shows the one-click login screen and turns the user's taps into results sent through
 * AuthResultDispatcher. onCreate reads a UiIdProvider and an AuthUiConfig from SdkManager2. It
 * then inflates either a host-supplied layout (when useStaticIds is set) or the SDK's own named
 * layout, and initViews wires the navigation bar, the number and submit views, and the agreement
 * check box. A submit tap checks the box and token expiry, then calls UniAuthHelper, loaded
 * through PluginClassLoader, by reflection and hands it a Proxy listener that forwards results to
 * the dispatcher. Each lifecycle method also forwards to an optional delegate object by
 * reflection, and onDestroy detaches the plugin views that initViews added.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Set;

import unnamed.ActivityHelper;
import unnamed.AuthResultDispatcher;
import unnamed.AuthUiConfig;
import unnamed.CallbackRegistry;
import unnamed.DensityUtil2;
import unnamed.FeatureSwitch;
import unnamed.LogUtil;
import unnamed.PluginClassLoader;
import unnamed.ResourceResolver;
import unnamed.SdkManager2;
import unnamed.SafeToast;
import unnamed.UiIdProvider;
import unnamed.ViewCallbackInfo;

public class LoginActivity extends Activity {
    /**
     * Set to this activity in onCreate before any resource lookup, and captured by every click
     * listener built below.
     */
    private Context context;

    private View submitView;
    private TextView numberView;
    private TextView openIdView;
    private CheckBox checkBox;
    private TextView privacyView;
    /**
     * On the configured path this is cast to TextView for styling, so the layout must give it that
     * type; on the static path any View works.
     */
    private View switchView;
    private UnicomLoadingView loadingView;
    private View navButton;
    /**
     * Obtained from SdkManager2 in onCreate and may be null, in which case invokeDelegate makes
     * every lifecycle forward a no-op.
     */
    private Object delegate;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once when the activity object is constructed, before onCreate, and it picks the setup
     * branch in every init method. When true, views are found through viewIds and styling is left
     * to the host layout. When false, views are found by resource name and styled from uiConfig.
     */
    private boolean useStaticIds = FeatureSwitch.getSecondFlag();
    /**
     * Both viewIds and uiConfig are assigned in onCreate before initViews runs, and every init
     * method dereferences them.
     */
    private UiIdProvider viewIds;
    private AuthUiConfig uiConfig;
    /**
     * Only assigned on the configured path in initNavBar; addPluginViews adds type-1 plugin views
     * here.
     */
    private RelativeLayout navLayout;
    /**
     * Only assigned on the configured path in initLoginViews; it receives every plugin view whose
     * type is not 1.
     */
    private RelativeLayout mainLayout;

    private void prepareRequest() {
    }

    // Calls UniAuthHelper.uploadLog from the dynamically loaded SDK.
    private String uploadLogViaSdk(Context context, String logCode) {
    // Any failure, such as the class or method not being found in the plugin dex or the call
    // throwing, is logged, and an empty string is returned instead.
    try {
        // The class is loaded from PluginClassLoader's DexClassLoader on each call rather than
        // cached.
        Class helperClass = PluginClassLoader.getLoader().loadClass("com.unicom.xiaowo.login.UniAuthHelper");
        // getInstance is static, so Method.invoke ignores the target argument; passing the Class
        // object is harmless.
        Object helper = helperClass.getMethod("getInstance", new Class[0]).invoke(helperClass, new Object[0]);
        return (String) helperClass.getMethod("uploadLog", new Class[]{Context.class, String.class}).invoke(helper, new Object[]{context, logCode});
    } catch (Exception e) {
        LogUtil.logError(e.getMessage());
    }
        // Every caller in this class ignores the returned string, so a failed upload only shows in
        // the log.
        return "";
    }

    /**
     * The order matters: addPluginViews uses navLayout and mainLayout, which initNavBar and
     * initLoginViews assign, so it must run after both of them.
     */
    private void initViews(){
        initNavBar();
        initLoginViews();
        initAgreement();
        if(useStaticIds) {
            bindViewListeners();
        }
        else {
            addPluginViews(context);
        }
    }

    /**
     * Shared scratch field reused by initNavBar, initAgreement and initLoginViews. Each use
     * re-reads the params from the view it is about to change, so no values carry over between
     * views.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private LinearLayout.LayoutParams checkLayoutParams;

    /**
     * The context parameter is not read; the log upload uses the field instead. The token result
     * arrives later and asynchronously through the proxy listener.
     */
    private void requestToken(Context context) {
        try {
            // Log code 1009 is uploaded before the request starts, so it is sent even if the
            // request itself fails.
            uploadLogViaSdk(this.context, "1009");
            prepareRequest();
            // The proxy dispatches only on the method name. A call named onResult passes its first
            // argument to the dispatcher as the token, and any other name sends a fixed failure
            // message.
            InvocationHandler handler = new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                        throws Throwable {
                    if ("onResult".equals(method.getName())) {
                        AuthResultDispatcher.getInstance().sendTokenResult((String) args[0]);
                    } else {
                        AuthResultDispatcher.getInstance().sendTokenFail("登录失败");
                    }
                    return null;
                }
            };
            // invokeRequestToken catches its own exceptions, so reflection failures there are
            // logged inside it and never reach the catch below.
            invokeRequestToken(handler);
        } catch (Exception e) {
            LogUtil.logError("requestToken error:" + e.getMessage());
        }
    }

    // Forwards a lifecycle call to the optional delegate by reflection.
    private void invokeDelegate(String methodName, Class<?>[] parameterTypes, Object[] args) {
        // With no delegate, every lifecycle forward returns at once.
        if (this.delegate == null) {
            return;
        }
        try {
            // getDeclaredMethod only finds methods declared on the delegate's own class, not
            // inherited ones. The parameter types must match exactly: for example, onNewIntent
            // needs (Context, Intent). setAccessible is not called, so a non-public method ends in
            // IllegalAccessException.
            this.delegate.getClass().getDeclaredMethod(methodName,parameterTypes).invoke(this.delegate, args);
        } catch (NoSuchMethodException e) {
            // Each reflection failure is only printed, so the calling lifecycle method still goes
            // on to its super call.
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (InvocationTargetException e4) {
            e4.printStackTrace();
        }
    }

    // Calls UniAuthHelper.requestToken with a ResultListener proxy backed by the given handler.
    private void invokeRequestToken(InvocationHandler handler) {
        try {
            // The same loader supplies both classes and defines the proxy, so the proxy implements
            // the exact ResultListener type that requestToken's signature expects.
            DexClassLoader classLoader = PluginClassLoader.getLoader();
            Class authHelperClass = classLoader.loadClass("com.unicom.xiaowo.login.UniAuthHelper");
            Class resultListenerClass = classLoader.loadClass("com.unicom.xiaowo.login.ResultListener");
            Object instance = authHelperClass.getMethod("getInstance", new Class[0]).invoke(authHelperClass, new Object[0]);
            // The proxy routes every ResultListener call to the handler built in requestToken.
            Object listener = Proxy.newProxyInstance(classLoader, new Class[]{resultListenerClass}, handler);
            authHelperClass.getMethod("requestToken", new Class[]{resultListenerClass}).invoke(instance, new Object[]{listener});
        } catch (Exception e) {
            // Failures are logged only, so no result reaches AuthResultDispatcher when the call
            // cannot be made.
            LogUtil.logError(e.getMessage());
        }
    }

    private void initNavBar(){
        try{
            // On the static path only the back button is looked up; the bar's look comes entirely
            // from the host layout.
            if (useStaticIds) {
                navButton = findViewById(viewIds.getBackButtonId());
            }
            else {
                 navLayout = findViewById(ResourceResolver.getId(context, "unicom_one_login_nav_layout"));
                // When getSwitchVisible is true, the whole bar is GONE and takes no space, yet the
                // button and title inside it are still configured below.
                if(uiConfig.getSwitchVisible()){
                    navLayout.setVisibility(View.GONE);
                }
                else{
                    navLayout.setBackgroundColor(uiConfig.getNavColor());
                    if(uiConfig.getNavBackVisible()) {
                        // The background color is still set, but alpha 0 makes the bar draw
                        // transparently.
                        navLayout.getBackground().setAlpha(0);
                    }
                    ViewGroup.LayoutParams params = navLayout.getLayoutParams();
                    // Bar height is getSwitchTop in dp converted to pixels; for example, 44
                    // becomes 132 px on a density-3 screen, assuming dpToPx multiplies by density.
                    params.height = DensityUtil2.dpToPx(uiConfig.getSwitchTop());
                    navLayout.setLayoutParams(params);
                }

                // The cast requires this id to be an ImageButton. Otherwise the ClassCastException
                // goes to the outer catch, and the rest of the setup, including the click
                // listener, is skipped.
                navButton = (ImageButton) findViewById(ResourceResolver.getId(context, "unicom_one_login_nav_iv"));
                navButton.setBackgroundColor(Color.TRANSPARENT);
                if(uiConfig.getNavButtonHidden()){
                    // INVISIBLE rather than GONE keeps the button's space, so views laid out
                    // against it do not move.
                    navButton.setVisibility(View.INVISIBLE);
                }
                else {
                    // Width, height and left margin come from the three config values below, each
                    // converted from dp; CENTER_VERTICAL centres the button in the bar.
                    layoutParams = (RelativeLayout.LayoutParams)navButton.getLayoutParams();
                    layoutParams.width = DensityUtil2.dpToPx(uiConfig.getSloganY());
                    layoutParams.height = DensityUtil2.dpToPx(uiConfig.getSloganWidth());
                    layoutParams.leftMargin = DensityUtil2.dpToPx(uiConfig.getNavWidth());
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    navButton.setLayoutParams(layoutParams);
                    ((ImageButton)navButton).setImageResource(ResourceResolver.getDrawable(context, uiConfig.getBackIcon()));
                }
                TextView navTitle = (TextView)findViewById(ResourceResolver.getId(context, "unicom_one_login_nav_title"));
                navTitle.setText(uiConfig.getTitleText());
                navTitle.setTextColor(uiConfig.getTitleColor());
                navTitle.setTextSize(uiConfig.getSwitchTextSize());
                navTitle.setTypeface(uiConfig.getTypefaceTitle());
            }
            // The listener is attached on both paths. On the static path, if getBackButtonId is
            // not in the layout, navButton is null and the outer catch swallows the error.
            navButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Log code 1010 is uploaded, then a cancel is sent; the activity is not
                    // finished here.
                    uploadLogViaSdk(context, "1010");
                    AuthResultDispatcher.getInstance().sendLoginCancel();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addPluginViews(Context context){
        try{
            // Plugin views are added only when the first feature flag is on and SdkManager2 has a
            // non-null callback map; otherwise the screen shows no extra views.
            if(!FeatureSwitch.getFirstFlag()){
                return;
            }
            HashMap<String, ViewCallbackInfo> callbacks = SdkManager2.getInstance().getViewCallbacks();
            if (callbacks == null) {
                return;
            }
            Set<String> keys = callbacks.keySet();
            for( String key:keys){
                // The callback is looked up again on every click, so an entry replaced in the map
                // later takes effect. The view that is clicked stays the one added here.
                // The try is per entry, so one failing view does not stop the others. addView
                // throws if the view still has a parent, for example when an earlier screen did
                // not detach it.
                try {
                    // Both getView and getViewType are read from the entry at the time of adding.
                    ViewCallbackInfo info = callbacks.get(key);
                    View customView = info.getView();
                    customView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // The context captured here is the method's parameter, which initViews
                            // passes as this activity.
                            callbacks.get(key).getCallback().onContextReady(context);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    // View type 1 goes into the navigation bar, others into the main layout.
                    if(callbacks.get(key).getViewType() == 1){
                        navLayout.addView(customView);
                    }
                    else{
                        mainLayout.addView(customView);
                    }
                }
                catch (Exception e){
                    LogUtil.logError(e.getMessage());
                }
            }
        }catch (Exception e){
            LogUtil.logError(e.getMessage());
        }
    }

    private void initAgreement() {
        try{
            if (this.useStaticIds) {
                // The static path always starts with the box checked, while the configured path
                // below takes the initial state from getPrivacyChecked.
                this.checkBox = (CheckBox) findViewById(viewIds.getCheckBoxId());
                this.checkBox.setChecked(true);
                this.privacyView = (TextView) findViewById(viewIds.getPrivacyId());
                this.privacyView.setText("星桥统一认证服务条款");
                this.privacyView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        try {
                               Intent intent = new Intent(context, AgreeMentActivity.class);
                            // The flag lets the agreement activity start from a context that is
                            // not an activity; the web_intent extra carries the terms page
                            // address.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("web_intent", "https://terms.example/authz/resource/html/disclaimer.html?fromsdk=true");
                            context.startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.logError(e.getMessage());
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                LinearLayout linearLayout = (LinearLayout) findViewById(ResourceResolver.getId(context,"unicom_one_login_privacy_ll"));
                // The cast requires the privacy row's parent to be a RelativeLayout.
                layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                layoutParams.width = DensityUtil2.dpToPx(uiConfig.getPrivacyWidth());
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the row's height follows its text.
                layoutParams.height = -2;
                // A zero value centres the row horizontally. A nonzero value pins it to the
                // parent's left edge with that value as the left margin; for example, 20 gives
                // ALIGN_PARENT_LEFT with a margin of dpToPx(20).
                if (uiConfig.getPrivacyLineY2() == 0) {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.leftMargin = DensityUtil2.dpToPx(uiConfig.getPrivacyLineY2());
                }
                // Zero anchors the row to the top, using getPrivacyAlign as the top margin. A
                // nonzero value anchors it to the bottom, with that value as the bottom margin.
                if (uiConfig.getPrivacyTextSize() == 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.topMargin = DensityUtil2.dpToPx(uiConfig.getPrivacyAlign());
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.bottomMargin = DensityUtil2.dpToPx(uiConfig.getPrivacyTextSize());
                }
                linearLayout.setLayoutParams(layoutParams);
                checkBox = (CheckBox) findViewById(ResourceResolver.getId(context,"unicom_one_login_check"));
                // The check box sits inside the LinearLayout row, so its params are LinearLayout
                // params, not the RelativeLayout ones above.
                checkLayoutParams = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
                checkLayoutParams.width = DensityUtil2.dpToPx(uiConfig.getPrivacyPrefixSize());
                checkLayoutParams.height = DensityUtil2.dpToPx(uiConfig.getPrivacyLinkSize());
                checkBox.setLayoutParams(checkLayoutParams);
                // The check box has no drawable state of its own here; its background is swapped
                // between the checked and unchecked icons whenever the state changes.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            checkBox.setBackgroundResource(ResourceResolver.getDrawable(context,uiConfig.getCheckedIcon()));
                        } else {
                            checkBox.setBackgroundResource(ResourceResolver.getDrawable(context,uiConfig.getPrivacyHint()));
                        }
                    }
                });
                // setChecked fires the listener only when the state actually changes. The
                // background is therefore also set directly, so the right icon shows even when the
                // initial state already matches.
                if (uiConfig.getPrivacyChecked()) {
                    checkBox.setChecked(true);
                    checkBox.setBackgroundResource(ResourceResolver.getDrawable(context,uiConfig.getCheckedIcon()));
                } else {
                    checkBox.setChecked(false);
                    checkBox.setBackgroundResource(ResourceResolver.getDrawable(context,uiConfig.getPrivacyHint()));
                }
                this.privacyView = (TextView) findViewById(ResourceResolver.getId(context,"unicom_one_login_param_tv"));
                privacyView.setTextColor(uiConfig.getPrivacyX());
                privacyView.setTextSize(uiConfig.getPrivacySuffixSize());
                // The label, the terms address, uiConfig and the context are handed to
                // ActivityHelper, which fills privacyView's content.
                ActivityHelper.bindPrivacyText(privacyView, "星桥统一认证服务条款", "https://terms.example/authz/resource/html/disclaimer.html?fromsdk=true", uiConfig, context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void removePluginViews(Context context){
        try{
            // The same flag and map checks as addPluginViews decide which views get removed.
            if(!FeatureSwitch.getFirstFlag()){
                return;
            }
            HashMap<String, ViewCallbackInfo> callbacks = SdkManager2.getInstance().getViewCallbacks();
            if (callbacks == null) {
                return;
            }
            Set<String> keys = callbacks.keySet();
            // The views must be detached here, because a view that still has a parent cannot be
            // added again on a later screen.
            for(String key:keys){
                try {
                    ViewCallbackInfo info = callbacks.get(key);
                    View customView = info.getView();
                    // The target layout is chosen from the entry's current view type.
                    if(callbacks.get(key).getViewType() == 1){
                        navLayout.removeView(customView);
                    }
                    else{
                        mainLayout.removeView(customView);
                    }
                }
                catch (Exception e){
                    LogUtil.logError(e.getMessage());
                }
            }
        } catch (Exception e){
            LogUtil.logError(e.getMessage());
        }
    }

    private void initLoginViews(){
        try{
            if(useStaticIds){
                numberView = (TextView)findViewById(viewIds.getNumberId());
                // The same masked number from SdkManager2 is shown on both paths.
                numberView.setText(SdkManager2.getInstance().getMaskedNumber());
                openIdView = (TextView)findViewById(viewIds.getLoginId());
                openIdView.setText("认证服务由星桥统一认证提供");
                submitView= findViewById(viewIds.getSubmitId());
                // The layout must declare this id as a UnicomLoadingView, or the cast fails and
                // the remaining setup, including both click listeners, is skipped.
                loadingView = (UnicomLoadingView)findViewById(viewIds.getLoadingId());
                switchView = findViewById(viewIds.getSwitchId());
            }
            else{
                RelativeLayout bgLayout = (RelativeLayout)findViewById(ResourceResolver.getId(context,"unicom_one_login_bg_layout"));
                bgLayout.setBackgroundResource(ResourceResolver.getDrawable(context,uiConfig.getBgImage()));
                // mainLayout must be assigned here for addPluginViews, which runs later in
                // initViews.
                mainLayout = (RelativeLayout)findViewById(ResourceResolver.getId(context,"unicom_one_login_main_layout"));
                switchView = findViewById(ResourceResolver.getId(context,"unicom_one_login_switch_tv"));
                numberView = (TextView)findViewById(ResourceResolver.getId(context,"unicom_one_login_number_tv"));
                openIdView = (TextView)findViewById(ResourceResolver.getId(context,"unicom_one_login_login_tv"));
                // The loading indicator is the view with the submit_iv id inside the submit
                // button.
                loadingView = (UnicomLoadingView)findViewById(ResourceResolver.getId(context,"unicom_one_login_submit_iv"));
                numberView.setText(SdkManager2.getInstance().getMaskedNumber());
                numberView.setTextColor(uiConfig.getPhoneColor());
                numberView.setTextSize(uiConfig.getPhoneTextSize());
                layoutParams = (RelativeLayout.LayoutParams) numberView.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -2;
                // Placement scheme: a nonzero getPhoneX pins the number to the left with that left
                // margin. In either case, a zero getPhoneX2 anchors it to the top with getPhoneTop
                // as the margin, and a nonzero getPhoneX2 anchors it to the bottom with that
                // margin. Example: phoneX 0, phoneX2 0, phoneTop 120 gives only ALIGN_PARENT_TOP
                // with topMargin dpToPx(120), leaving the horizontal position to the layout file.
                if (uiConfig.getPhoneX() != 0) {
                    layoutParams.leftMargin = DensityUtil2.dpToPx(uiConfig.getPhoneX());
                    if (uiConfig.getPhoneX2() == 0) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        layoutParams.topMargin = DensityUtil2.dpToPx(uiConfig.getPhoneTop());
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        layoutParams.bottomMargin = DensityUtil2.dpToPx(uiConfig.getPhoneX2());
                    }
                } else if (uiConfig.getPhoneX2() == 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.topMargin = DensityUtil2.dpToPx(uiConfig.getPhoneTop());
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.bottomMargin = DensityUtil2.dpToPx(uiConfig.getPhoneX2());
                }
                numberView.setLayoutParams(layoutParams);
                openIdView.setTextColor(uiConfig.getSloganColor());
                openIdView.setTextSize(uiConfig.getTitleSize());
                openIdView.setText("认证服务由星桥统一认证提供");
                layoutParams = (RelativeLayout.LayoutParams) openIdView.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -2;
                // The slogan follows the same scheme: getSloganY2 is the left margin, getSloganX
                // is the bottom margin, and getSloganWidth2 is the top margin.
                if (uiConfig.getSloganY2() != 0) {
                    layoutParams.leftMargin = DensityUtil2.dpToPx(uiConfig.getSloganY2());
                    if (uiConfig.getSloganX() == 0) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        layoutParams.topMargin = DensityUtil2.dpToPx(uiConfig.getSloganWidth2());
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        layoutParams.bottomMargin = DensityUtil2.dpToPx(uiConfig.getSloganX());
                    }
                } else if (uiConfig.getSloganX() == 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.topMargin = DensityUtil2.dpToPx(uiConfig.getSloganWidth2());
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.bottomMargin = DensityUtil2.dpToPx(uiConfig.getSloganX());
                }
                openIdView.setLayoutParams(layoutParams);
                // The cast requires this id to be a RelativeLayout.
                submitView = (RelativeLayout)findViewById(ResourceResolver.getId(context,"unicom_one_login_submit_layout"));
                submitView.setBackgroundResource(ResourceResolver.getDrawable(context,uiConfig.getButtonBg()));
                layoutParams = (RelativeLayout.LayoutParams) submitView.getLayoutParams();
                layoutParams.width = DensityUtil2.dpToPx(uiConfig.getButtonWidth());
                layoutParams.height = DensityUtil2.dpToPx(uiConfig.getButtonTop());
                // The button follows the same scheme, except that without a left margin it is
                // explicitly centred horizontally, instead of keeping the layout's horizontal
                // rule.
                if (uiConfig.getButtonX() != 0) {
                    layoutParams.leftMargin = DensityUtil2.dpToPx(uiConfig.getButtonX());
                    if (uiConfig.getButtonMarginX2() == 0) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        layoutParams.topMargin = DensityUtil2.dpToPx(uiConfig.getButtonTop2());
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        layoutParams.bottomMargin = DensityUtil2.dpToPx(uiConfig.getButtonMarginX2());
                    }
                } else {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    if (uiConfig.getButtonMarginX2() == 0) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.topMargin = DensityUtil2.dpToPx(uiConfig.getButtonTop2());
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.bottomMargin = DensityUtil2.dpToPx(uiConfig.getButtonMarginX2());
                    }
                }
                submitView.setLayoutParams(layoutParams);
                loadingView.setImageResource(ResourceResolver.getDrawable(context,uiConfig.getLoadingDot()));
                layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
                layoutParams.width = DensityUtil2.dpToPx(uiConfig.getDotWidth());
                // The loading view gets a right margin and no vertical rule here, so its vertical
                // placement comes from the layout file.
                layoutParams.rightMargin = DensityUtil2.dpToPx(uiConfig.getDotX());
                layoutParams.height =  DensityUtil2.dpToPx(uiConfig.getDotHeight());
                loadingView.setLayoutParams(layoutParams);

                ImageView logo = (ImageView)findViewById(ResourceResolver.getId(context,"unicom_one_login_logo"));
                // A hidden logo stays INVISIBLE and keeps its space; it is sized and placed only
                // when shown.
                if(uiConfig.getLogoHidden()){
                    logo.setVisibility(View.INVISIBLE);
                }
                else {
                    logo.setImageResource(ResourceResolver.getDrawable(context,uiConfig.getLogoImage()));
                    layoutParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();
                    layoutParams.width = DensityUtil2.dpToPx(uiConfig.getBackIconSize());
                    layoutParams.height = DensityUtil2.dpToPx(uiConfig.getBackIconPad());
                    // The logo follows the same placement scheme, with getDotX as the left margin,
                    // getLogoX as the bottom margin and getLogoTop as the top margin.
                    if (uiConfig.getDotX() != 0) {
                        layoutParams.leftMargin = DensityUtil2.dpToPx(uiConfig.getDotX());
                        if (uiConfig.getLogoX() == 0) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            layoutParams.topMargin = DensityUtil2.dpToPx(uiConfig.getLogoTop());
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            layoutParams.bottomMargin = DensityUtil2.dpToPx(uiConfig.getLogoX());
                        }
                    } else if (uiConfig.getLogoX() == 0) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.topMargin = DensityUtil2.dpToPx(uiConfig.getLogoTop());
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.bottomMargin = DensityUtil2.dpToPx(uiConfig.getLogoX());
                    }
                    logo.setLayoutParams(layoutParams);
                }
                ((TextView)switchView).setTextColor(uiConfig.getSloganHighlight());
                ((TextView)switchView).setText(uiConfig.getSwitchText());
                ((TextView)switchView).setTextSize(uiConfig.getSwitchTextX());
                ((TextView)switchView).setTypeface(uiConfig.getTypefaceSlogan());
                // When getNavHidden is true, the switch text is styled but made invisible, and its
                // placement is skipped.
                if(uiConfig.getNavHidden()){
                    switchView.setVisibility(View.INVISIBLE);
                }
                else {
                    layoutParams = (RelativeLayout.LayoutParams) switchView.getLayoutParams();
                    layoutParams.width = -2;
                    layoutParams.height = -2;
                    // The switch text follows the same scheme, with getSwitchX as the left margin,
                    // getNavHeight2 as the bottom margin and getNavWidth2 as the top margin.
                    if (uiConfig.getSwitchX() != 0) {
                        layoutParams.leftMargin = DensityUtil2.dpToPx(uiConfig.getSwitchX());
                        if (uiConfig.getNavHeight2() == 0) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            layoutParams.topMargin = DensityUtil2.dpToPx(uiConfig.getNavWidth2());
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            layoutParams.bottomMargin = DensityUtil2.dpToPx(uiConfig.getNavHeight2());
                        }
                    } else if (uiConfig.getNavHeight2() == 0) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.topMargin = DensityUtil2.dpToPx(uiConfig.getNavWidth2());
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.bottomMargin = DensityUtil2.dpToPx(uiConfig.getNavHeight2());
                    }
                    switchView.setLayoutParams(layoutParams);
                }


                TextView submitTextView = (TextView)findViewById(ResourceResolver.getId(context,"unicom_one_login_submit_tv"));
                submitTextView.setText(uiConfig.getButtonText());
                submitTextView.setTextColor(uiConfig.getButtonTextColor());
                submitTextView.setTextSize(uiConfig.getButtonTextSize());
                submitTextView.setTypeface(uiConfig.getTypefaceProtocol());
            }
           // Both listeners are attached on both paths, using the views found in either branch
           // above.
           switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Log code 1011 is uploaded before the switch-account result is sent.
                    uploadLogViaSdk(context,"1011");
                    AuthResultDispatcher.getInstance().sendSwitchAccount();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // With the agreement unchecked, only a toast is shown. The instrumentation
                    // exit is called before the early return so that every enter is paired with an
                    // exit.
                    if( !checkBox.isChecked()){
                        SafeToast.show(context,uiConfig.getPrivacyUncheckedTip());
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // An expired token sends a failure straight away, without calling the SDK.
                    if (SdkManager2.getInstance().isTokenExpired()) {
                        AuthResultDispatcher.getInstance().sendLoginFail("授权码已过期，请重新获取");
                    } else {
                        requestToken(context);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindViewListeners() {
        try{
            SparseArray<View.OnClickListener> listeners = viewIds.getClickListeners();
            // The SparseArray is walked by index, so listeners are bound in ascending id order.
            for (int i = 0; i < listeners.size(); i++) {
                int id = listeners.keyAt(i);
                View.OnClickListener listener = listeners.valueAt(i);
                // Entries with id 0 or a null listener are skipped, not treated as errors.
                if (id == 0 || listener == null) {
                    continue;
                }
                // Each id must exist in the current layout. A null from findViewById throws, and
                // because the try wraps the whole loop, the remaining entries are left unbound.
                findViewById(id).setOnClickListener(listener);
            }
        }catch (Exception e){
            LogUtil.logError(e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is sent first, then the delegate is told, and super.onBackPressed then
        // finishes the activity.
        AuthResultDispatcher.getInstance().sendLoginCancel();
        invokeDelegate("onBackPressed", new Class[]{Context.class}, new Object[]{this});
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is fetched first, so the forwards in later callbacks can reach it even if
        // the setup below fails.
        delegate = SdkManager2.getInstance().getLoginDelegate();
        // Translucent status and navigation bars are set on API 21 and above; onStart may later
        // clear either flag to show a configured color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // context must be set before ResourceResolver and the init methods run, because they use
        // it for every lookup.
        context = this;
        try {
            viewIds = SdkManager2.getInstance().getSdkConfig();
            uiConfig = SdkManager2.getInstance().getUiConfig();
            // The layout choice must match the branch that the init methods take, because each
            // branch looks up views only its own layout contains.
            if(useStaticIds) {
                setContentView(viewIds.getLayoutId());
            }
            else {
                setContentView(ResourceResolver.getLayout(context, "unicom_activity_one_login"));
            }
            initViews();
        } catch (Exception e) {
            // Any setup failure finishes the activity and returns, so neither the callback
            // registration nor the delegate's onCreate runs.
            LogUtil.logError(e.getMessage());
            finish();
            return;
        }
        // An empty Callback2 implementation is registered with CallbackRegistry on every
        // successful creation.
        CallbackRegistry.getInstance().setCallback(new CallbackRegistry.Callback2() {
        });
        invokeDelegate("onCreate", new Class[]{Context.class}, new Object[]{this});
    }

    @Override
    protected void onDestroy() {
        // Plugin views are detached, SdkManager2's current activity is cleared, and the loading
        // view is hidden. Errors are swallowed so that the delegate and super still run.
        try{
            removePluginViews(context);
            SdkManager2.getInstance().setCurrentActivity(null);
            if(loadingView != null) {
                // hide posts to the main looper, so the view changes happen after this call
                // returns.
                loadingView.hide();
            }
        }
        catch (Exception e){

        }
        invokeDelegate("onDestroy", new Class[]{Context.class}, new Object[]{this});
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The delegate's method must declare exactly (Context, Intent) to be found.
        invokeDelegate("onNewIntent", new Class[]{Context.class,Intent.class}, new Object[]{this,intent});
    }

    @Override
    protected void onPause() {
        // The delegate is told before super.onPause, unlike onResume, where it is told after
        // super.
        invokeDelegate("onPause", new Class[]{Context.class}, new Object[]{this});
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The UI config is re-applied on every resume, not only at creation.
        ActivityHelper.applyUiConfig(this, uiConfig, viewIds);
        invokeDelegate("onResume", new Class[]{Context.class}, new Object[]{this});
    }

    @Override
    protected void onStart() {
        super.onStart();
        try{
            // The translucent flags are added again on each start. A nonzero getDotX is then used
            // as a status bar color, which needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and the
            // translucent status flag cleared for the color to show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                if (uiConfig.getDotX() != 0) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(uiConfig.getDotX());
                }
                // The navigation bar works the same way, with getSloganY2 as the color and the
                // translucent navigation flag cleared.
                if (uiConfig.getSloganY2() != 0) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.setNavigationBarColor(uiConfig.getSloganY2());
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, getDotHidden asks for dark status bar icons. Otherwise 0
                // resets every system UI visibility flag.
                if (uiConfig.getDotHidden()) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(0);
                }
            }
        }
        catch (Exception e){
        }
        // Errors in the window setup above are ignored, so the delegate's onStart is always
        // forwarded.
        invokeDelegate("onStart", new Class[]{Context.class}, new Object[]{this});
    }
}
