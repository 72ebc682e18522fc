/*
 * An activity the WeChat Open SDK opens to hand over requests and responses. onCreate and
 * onNewIntent pass the intent to IWXAPI.handleIntent, which calls onReq or onResp here, and both
 * of those finish the activity. A show-message request or a mini-program launch response carries
 * an ext string that is opened as a URI inside this app, with the main tab activity as a fallback.
 * A successful response notifies the ShareManager listener after 500 ms, and auth responses go to
 * ShareManager. The other lifecycle overrides only wrap the base calls with instrumentation hooks.
 */
package com.tortemex.news2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.DeviceUtil2;
import unnamed.IfengLogger;
import unnamed.ShareManager;

@NBSInstrumented
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * Created in onCreate and reused by onNewIntent.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onReq(BaseReq req) {
        IfengLogger.logDebug(TAG, "resp.getType is " + req.getType());
        // Only show-message requests do anything; any other request just finishes the activity.
        if (ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX == req.getType()) {
            ShowMessageFromWX.Req showMessageReq = (ShowMessageFromWX.Req) req;
            String extMsg = showMessageReq.message.messageExt;
            //从微信点击拉混合页
            launchMiniProgram(extMsg);
        }
        // Finishes in every case, so the activity never stays on screen.
        finish();
    }

    private void launchMiniProgram(String extMsg) {
        // A null or empty ext string opens nothing.
        if (!TextUtils.isEmpty(extMsg)) {
            //app内链形式
            Uri uri = Uri.parse(extMsg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Limits resolution to this app's own activities.
            intent.setPackage(getPackageName());
            if (DeviceUtil2.isIntentResolvable(intent)) {
                startActivity(intent);
            } else {
                // When no activity in the app handles the URI, the main tab screen opens and
                // AppBaseActivity.pushState is set to 4.
                Intent mainIntent = new Intent(this, IfengTabMainActivity.class);
                startActivity(mainIntent);
                AppBaseActivity.pushState = 4;
            }
            IfengLogger.logDebug(TAG, "wechat miniprogram launch newsapp,extMsg : " + extMsg);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        //微信分享回调处理
        IfengLogger.logDebug(TAG, "resp.getType is " + resp.getType());
        // Denied and cancelled results do nothing here; only ERR_OK schedules the share callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            case BaseResp.ErrCode.ERR_OK:
                ShareManager manager = ShareManager.getInstance();
                if (manager != null && manager.getShareData() != null && manager.getListener() != null) {
                    // The Handler uses this thread's looper and is never cancelled, so the task
                    // still runs after finish below.
                    new Handler().postDelayed(() -> {
                        notifyCallback(manager);
                    }, 500);
                }
                break;
            default:
                break;
        }
        // Switches on type regardless of errCode, so auth responses reach ShareManager even when
        // denied or cancelled.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                ShareManager.getInstance().onWechatResponse(resp);
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                // The mini program's ext message is opened the same way as a show-message request.
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
                String extraData = launchMiniProgramResp.extMsg;
                launchMiniProgram(extraData);
                break;
        }
        finish();
    }

    /**
     * Checks the listener again, since it may have been cleared during the delay.
     */
    private static void notifyCallback(ShareManager manager) {
        if (manager.getListener() != null) {
            manager.getListener().onDataReady(manager.getShareData());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key action is recorded before the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // onStart and onStop tell the state monitor before the base call; the other overrides put
        // the base call between begin and end hooks.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
