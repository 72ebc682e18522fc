/*
 * Shows which WeChat, QQ and Sina Weibo accounts are bound to the signed-in user, and lets the
 * user bind or unbind each one. onCreate sets the theme, finds the views and calls loadData.
 * loadData queues a bind-state request, and loadComplete stores the three SnsState fields that the
 * click handler and confirmUnbind later read. Binding first checks that a phone is bound, then
 * runs a third-party login whose account data bindAccount encrypts and posts. Unbinding posts the
 * encrypted guid, clears the local account and opens the login screen, and onActivityResult then
 * reloads the page or finishes with a result code.
 */
package com.tortemex.news2.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortemex.news2.IfengLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.usercenter.UserLogin;
import com.tortemex.news2.usercenter.bean.SnsBindState;
import com.tortemex.news2.usercenter.bean.UserBindResponse;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.HashMap;
import java.util.Map;

import unnamed.ShareLoginStore;
import unnamed.ProgressDialogHelper;
import unnamed.DialogHelper;
import unnamed.DebouncedClickListener;
import unnamed.AccountUtil;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.LoadableView;
import unnamed.DesCipher;
import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.ApiUrls;

/**
 * 页面功能：账号绑定页
 * 备注：Activity页面，通过IfengLoadableActivity实现页面状态管理
 */
public class SnsBindActivity extends IfengLoadableActivity<SnsBindState> {
    /**
     * Bind states from the last successful load; they stay null until loadComplete runs, and
     * isBound treats null as unbound, so a tap before loading finishes starts a bind instead of an
     * unbind.
     */
    private SnsBindState.SnsState wechatState;
    private SnsBindState.SnsState qqState;
    private SnsBindState.SnsState sinaState;
    private LoadableViewWrapper loadStateView;

    private View wechatLayout;
    private TextView wechatUserName;
    private CheckBox wechatSwitch;

    private View qqLayout;
    private TextView qqUserName;
    private CheckBox qqSwitch;

    private View sinaLayout;
    private TextView sinaUserName;
    private CheckBox sinaSwitch;

    /**
     * From an Activity the page is started for result with request code 112, so the caller
     * receives the codes passed to setResult in onActivityResult (301 or 102); from any other
     * Context it is started with plain startActivity.
     */
    public static void start(Context from, String fromId) {
        Intent intent = new Intent(from, SnsBindActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", fromId);
        if (from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, 112);
            ((Activity) from).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            from.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout picks
        // up the night or day style.
        if(AppConfig.nightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_account_bind);
        // initViews must run before loadData, because loadData calls getLoadableView, which
        // returns the loadStateView field assigned in initViews.
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        //页面状态的view
        loadStateView = (LoadableViewWrapper) findViewById(R.id.load_state_view);

        //微信绑定
        wechatLayout = findViewById(R.id.layout_wechat_bind);
        wechatUserName = (TextView) findViewById(R.id.txt_wechat_user_name);
        wechatSwitch = (CheckBox) findViewById(R.id.switch_wechat_state);
        // Each row layout shares one debounced listener, which decides the platform from the
        // clicked view's id.
        wechatLayout.setOnClickListener(clickListener);

        //QQ绑定
        qqLayout = findViewById(R.id.layout_qq_bind);
        qqUserName = (TextView) findViewById(R.id.txt_qq_user_name);
        qqSwitch = (CheckBox) findViewById(R.id.switch_qq_state);
        qqLayout.setOnClickListener(clickListener);

        //新浪绑定
        sinaLayout = findViewById(R.id.layout_sina_bind);
        sinaUserName = (TextView) findViewById(R.id.txt_sina_user_name);
        sinaSwitch = (CheckBox) findViewById(R.id.switch_sina_state);
        sinaLayout.setOnClickListener(clickListener);
    }

    /**
     * 获取数据的Bean
     * @return class Object
     */
    public Class<SnsBindState> getStateClass() {
        // Result bean type that loadData passes to its BeanRequest.
        return SnsBindState.class;
    }

    @Override
    public LoadableView getLoadableView() {
        // loadData calls showLoading on this wrapper before queuing the state request.
        return loadStateView;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, SnsBindState> request) {
        // Only delegates to the parent; unlike the bind request in bindAccount, the state request
        // does no result filtering here.
        super.postExecut(request);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, SnsBindState> request) {
        super.loadComplete(request);
        // Each platform's state is stored in its field before its row is redrawn, so the click
        // handler and confirmUnbind see the same data the rows show.
        SnsBindState bs = request.getResult();
        qqState = bs.getQQState();
        updateSnsView(qqState, qqUserName, qqSwitch);
        wechatState = bs.getWechatState();
        updateSnsView(wechatState, wechatUserName, wechatSwitch);
        sinaState = bs.getSinaState();
        updateSnsView(sinaState, sinaUserName, sinaSwitch);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, SnsBindState> request) {
        // Only delegates; the stored states and the rows keep their previous values.
        super.loadFail(request);
    }

    /**
     * Single refresh path: it is called on create, after a successful bind, and from
     * onActivityResult. It shows the loading state, then queues a GET whose callbacks return to
     * this activity because it passes itself as the listener.
     */
    private void loadData() {
        getLoadableView().showLoading();
        // The base URL is built first and account parameters are appended to it.
        String url = AccountUtil.appendAccountParams(UrlUtil.build(AppConfig.snsBindStateUrl));
        BeanRequest request = new BeanRequest<>(
                url, this, getStateClass(), ApiUrls.getSnsBindStateParser(), 259);
        IfengNewsApp.getInstance();
        IfengNewsApp.getRequestManager().addRequest(request);
    }

    /**
     * Created with a 2000 ms interval. For each platform a bound state opens the unbind
     * confirmation and an unbound state starts login-and-bind.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(2000L) {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.layout_wechat_bind:
                case R.id.switch_wechat_state:
                    if (isBound(wechatState)) {
                        confirmUnbind(UserLogin.LoginType.Wechat);
                    } else {
                        loginAndBind(UserLogin.LoginType.Wechat);
                    }
                    break;
                case R.id.layout_qq_bind:
                case R.id.switch_qq_state:
                    if (isBound(qqState)) {
                        confirmUnbind(UserLogin.LoginType.TenQQ);
                    } else {
                        loginAndBind(UserLogin.LoginType.TenQQ);
                    }
                    break;
                case R.id.layout_sina_bind:
                case R.id.switch_sina_state:
                    if (isBound(sinaState)) {
                        confirmUnbind(UserLogin.LoginType.SinaMicroBlog);
                    } else {
                        loginAndBind(UserLogin.LoginType.SinaMicroBlog);
                    }
                    break;
            }
        }
    };


    /**
     * 弹出框确认是否要解除绑定
     * @param type SinaMicroBlog，TenQQ,Wechat
     */
    private void confirmUnbind(UserLogin.LoginType type) {
        // Picks the stored state and statistic action for the type; any type other than Sina or QQ
        // is handled as WeChat.
        SnsBindState.SnsState bindSnsState = null;
        StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.setsns_wx;
        if (type == UserLogin.LoginType.SinaMicroBlog) {
            bindSnsState = sinaState;
            action = StatisticUtil.StatisticRecordAction.setsns_wb;
        } else if (type == UserLogin.LoginType.TenQQ) {
            bindSnsState = qqState;
            action = StatisticUtil.StatisticRecordAction.setsns_qq;
        } else {
            bindSnsState = wechatState;
            action = StatisticUtil.StatisticRecordAction.setsns_wx;
        }
        // Without a guid there is no bound account to remove, so no dialog is shown.
        if (bindSnsState == null || TextUtils.isEmpty(bindSnsState.getGuid())) {
            return;
        }
        // Copied into finals so the anonymous dialog listener can capture them.
        final SnsBindState.SnsState snsState = bindSnsState;
        final StatisticUtil.StatisticRecordAction statisticRecordAction = action;
        DialogHelper.showTwoButtonDialog(this, "解绑确认", getString(R.string.sns_unbind_dialog_title),
                getString(R.string.sns_account_unbind_submit), getString(R.string.sns_account_unbind_cancel),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The statistic is sent with sw "no" only when the confirm button is pressed, and
                // the unbind request follows right after.
                ActionStatistic.newActionStatistic().addType(statisticRecordAction).addSw("no").builder().runStatistics();
                unbind(snsState.getGuid());
            }
        }, null);
    }

    private void unbind(String unbindGuid) {
        // The guid goes into a single "ubguid=<guid>" string, which is encrypted into the one
        // secure_params POST field.
        String content = "ubguid=" + unbindGuid;
        String secureParams = DesCipher.getDefault().encrypt(content);
        Map<String, String> postMap = new HashMap<>();
        postMap.put("secure_params", secureParams);

        // The progress dialog is shown before the request is queued, and it is dismissed in both
        // loadComplete and loadFail.
        ProgressDialogHelper.getInstance().create(this, "账号解绑中，请稍候......");
        ProgressDialogHelper.getInstance().show();

        String url = AccountUtil.appendAccountParams(UrlUtil.build(AppConfig.snsUnbindUrl));
        BeanRequest request = new BeanRequest<>(url, new RequestListener<UserBindResponse>() {
            @Override
            public void postExecut(BeanRequest<?, ?, UserBindResponse> request) {
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, UserBindResponse> request) {
                ProgressDialogHelper.getInstance().dismiss();
                UserBindResponse responseBindBean = request.getResult();
                // On UNBIND_SUCCESS the local account is cleared and the login screen is opened
                // with request code 111. Any other code only shows the server message, and the
                // stored states are left unchanged.
                if (responseBindBean.getCode() == UserBindResponse.BindState.UNBIND_SUCCESS) {
                    AccountUtil.clearAccount(SnsBindActivity.this);
                    openAccountLogin();
                } else {
                    showMessage(responseBindBean.getMsg());
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, UserBindResponse> request) {
                ProgressDialogHelper.getInstance().dismiss();
            }
        }, UserBindResponse.class, ApiUrls.getUserBindResponseParser(), 257, false);
        request.setPost(true).setParams(postMap);
        IfengNewsApp.getRequestManager().addRequest(request);
    }

    private void openAccountLogin() {
        Intent intent = new Intent(this, AccountLoginActivity.class);
        // An empty referrer is passed to the login screen.
        intent.putExtra("ifeng.page.attribute.ref", "");
        startActivityForResult(intent, 111);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 添加绑定处理
     * @param type 绑定的类型
     */
    private void loginAndBind(UserLogin.LoginType type) {
        // Binding requires a bound phone. Without one, only the prompt is shown, and no statistic
        // or login follows.
        if(!UserAccountPrefs.getInstance().isPhoneBound()) {
            showMessage("当前帐号未绑定手机，快去绑定手机吧！");
            return;
        }
        // The action defaults to WeChat and is replaced for Sina or QQ. sw "yes" marks a bind
        // attempt, where the unbind flow sends "no".
        StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.setsns_wx;
        if (type == UserLogin.LoginType.SinaMicroBlog) {
            action = StatisticUtil.StatisticRecordAction.setsns_wb;
        } else if (type == UserLogin.LoginType.TenQQ) {
            action = StatisticUtil.StatisticRecordAction.setsns_qq;
        }
        ActionStatistic.newActionStatistic().addType(action).addSw("yes").builder().runStatistics();
        // Only onAccountReady acts, so a cancel, an error or a completed login callback leaves the
        // page unchanged.
        UserLogin.LoginCallback loginListener = new UserLogin.LoginCallback() {

            @Override
            public void onResult(Object object) {

            }

            @Override
            public void onAccountReady(UserAccountCallbackUnit unit) {
                // type is the enclosing method's parameter, captured by the anonymous callback.
                bindAccount(unit, type);
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onLoginSuccess(UserLoginBean lb, UserAccountCallbackUnit unit) {
            }

            @Override
            public void onLoginTypeSelected(UserLogin.LoginType loginType) {
            }

            @Override
            public void onRegisterSelected(UserLogin.LoginType loginType) {
            }

            @Override
            public void onCancel() {
            }
        };

        // The login dialog is configured with the platform, device info and the callback before
        // login() starts it.
        UserLogin.createLoginDialog(this).setLoginType(type).setDeviceInfo(AccountUtil.getDeviceInfo(this)).setCallback(loginListener).login();
    }

    /**
     * Maps the login type to a host key, used to look up the stored open id, and to an open-id
     * label for the collect parameter. For example, Wechat gives host "wxchat" and label "weixin".
     * Any other type leaves an empty host and the label "ifeng_sso".
     */
    void bindAccount(UserAccountCallbackUnit accountUnit, UserLogin.LoginType type) {
        String sourceHost = "";
        String openId = "ifeng_sso";
        switch (type) {
            case Wechat:
                sourceHost = "wxchat";
                openId = "weixin";
                break;
            case SinaMicroBlog:
                sourceHost = "sina";
                openId = "sinawb";
                break;
            case TenQQ:
                sourceHost = "tenqq";
                openId = "qq";
                break;
            default:
                break;
        }

        // The collect value combines the label, the open id stored for the host, the avatar image
        // and the nickname status, with an empty final argument.
        String bindCollect = AccountUtil.buildCollectParam(openId, ShareLoginStore.getOpenId(this, sourceHost), accountUnit.getData().getImage(),
                accountUnit.getData().getNicknameStatus(), "");
        String bindGuid = accountUnit.getData().getGuid();
        String bindName = accountUnit.getData().getUsername();
        String bindToken = accountUnit.getData().getToken();
        // The auth value is derived from the bound account's guid and token.
        String bindAuth = AccountUtil.buildBindAuth(bindGuid, bindToken);

        // Builds "bind_guid=…&bind_username=…&bind_token=…&bind_auth=…&bind_collect=…" in this
        // fixed order, then encrypts the whole string into secure_params as unbind does.
        StringBuilder entry = new StringBuilder();
        entry.append("bind_guid").append("=").append(bindGuid);
        entry.append("&").append("bind_username").append("=").append(bindName);
        entry.append("&").append("bind_token").append("=").append(bindToken);
        entry.append("&").append("bind_auth").append("=").append(bindAuth);
        entry.append("&").append("bind_collect").append("=").append(bindCollect);
        String content = entry.toString();
        String secureParams = DesCipher.getDefault().encrypt(content);
        Map<String, String> postMap = new HashMap<>();
        postMap.put("secure_params", secureParams);
        String url = AccountUtil.appendAccountParams(UrlUtil.build(AppConfig.snsBindUrl));
        BeanRequest request = new BeanRequest<>(url, new RequestListener<UserBindResponse>() {
            @Override
            public void postExecut(BeanRequest<?, ?, UserBindResponse> request) {
                // When the response, its data, or an empty data value is found, the result is set
                // to null before the outcome callbacks run.
                UserBindResponse userBindResponse = request.getResult();
                if(userBindResponse == null || userBindResponse.getData() == null || userBindResponse.getData().isEmpty()) {
                    request.setResult(null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, UserBindResponse> request) {
                UserBindResponse userBindResponse = request.getResult();
                // Three outcomes. BIND_SUCCESS shows the message and reloads the states.
                // USER_CHOOSE serializes the whole response to JSON and opens the account manager
                // for a user switch, together with the current user info. Any other code only
                // shows the message.
                if (UserBindResponse.BindState.BIND_SUCCESS == userBindResponse.getCode()) {
                    showMessage(userBindResponse.getMsg());
                    //重新刷新下当前绑定状态
                    loadData();
                } else if (UserBindResponse.BindState.USER_CHOOSE == userBindResponse.getCode()) {
                    Gson signatureBuilder = new Gson();
                    String signature = signatureBuilder.toJson(userBindResponse);
                    UserAccountManagerActivity.startForUserSwitch(SnsBindActivity.this, AccountUtil.getUserInfo(SnsBindActivity.this), signature);
                }   else {
                    showMessage(userBindResponse.getMsg());
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, UserBindResponse> request) {

            }
        }, UserBindResponse.class, ApiUrls.getUserBindResponseParser(), 257, false);
        request.setPost(true).setParams(postMap);
        IfengNewsApp.getRequestManager().addRequest(request);
    }

    /**
     * 更新绑定账号后的view
     */
    void updateSnsView(SnsBindState.SnsState snsState, TextView textView, CheckBox switchView) {
        // The text defaults to the unbound string and is replaced by the nickname only when the
        // state counts as bound.
        String userName =getString(R.string.state_unbind);

        boolean isCurSnsBound = isBound(snsState);
        if (isCurSnsBound) {
            userName = snsState.getNickname();
        }
        // The switch's checked state mirrors isBound, so it always matches the state stored for
        // that row.
        switchView.setChecked(isCurSnsBound);
        textView.setText(userName);
    }

    /**
     * A state counts as bound only when it is non-null and its status equals 1. Any other status,
     * or a null state, counts as unbound. Both the click handler and updateSnsView rely on this
     * test.
     */
    boolean isBound(SnsBindState.SnsState sinaState) {
        return (sinaState == null || sinaState.getStatus() != 1) ? false : true;
    }

    /**
     * 页面跳转返回处理，请求ACCOUNT_LOGIN返回值，返回正常则刷新列表，否则关闭自己
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 is checked before the request code, so it applies to any returning screen: the page
        // passes 301 on to its own caller and reloads.
        if(resultCode == 301) {
            setResult(301);
            //刷新当前绑定显示
            loadData();
        } else if(requestCode == 111) {
            // 刷新页面
            if(resultCode == 101) {
                // For request 111, the login screen opened after a successful unbind, only result
                // 101 reloads the bind states.
                loadData();
            } else {
                // Any other result from the login screen returns 102 to the caller and closes this
                // page.
                setResult(102);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
