/*
 * Acts as a relay screen for sharing to Weibo. On creation it registers a WbShareHandler and, for
 * intents with action "share", asks for storage read and write permission before handing that
 * handler to the ShareManager singleton. The SDK reports the outcome through the WbShareCallback
 * methods here, which pass it on to the listener held by ShareManager. onActivityResult gives the
 * returned intent to the handler and closes the screen. The other lifecycle overrides wrap their
 * super calls in NBS tracing hooks.
 */
package com.tortemex.news2.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import unnamed.AppConfig;
import unnamed.PermissionRequester;
import unnamed.ShareManager;
import unnamed.StatusBarUtil;

/**
 * 处理新浪微博分享的中转页面
 * **/
@NBSInstrumented
public class SinaShareActivity extends Activity implements WbShareCallback {

    /** 用于获取分享结果 **/
    private WbShareHandler shareHandler;

    /**
     * Stays null until the first call to getPermissionHandler, so read it through that getter and
     * not the field.
     */
    private PermissionRequester permissionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing runs before super.onCreate and activityCreateEndIns runs last, so together
        // they bracket the whole creation for tracing.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // The third argument is true in day mode and false in night mode.
        StatusBarUtil.setStatusBarMode(this, 1, false == AppConfig.nightMode);

        try {
            shareHandler = new WbShareHandler(this);
            // registerApp runs before the handler reaches ShareManager or handles any result
            // intent.
            shareHandler.registerApp();
            Intent intent = getIntent();
            // Only the "share" action starts the permission flow. With any other action the screen
            // stays open and the handler is never given to ShareManager.
            if ("share".equals(intent.getAction())) {
                requestSharePermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ShareManager.getInstance().getListener() != null) {
                ShareManager.getInstance().getListener().onSuccess();
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK handler reads the result intent and calls back into the onWbShare methods below.
        // finish then closes the relay screen whatever the outcome.
        shareHandler.doResultIntent(data, this);
        finish();
    }

    /**
     * 请求存储权限
     */
    private void requestSharePermission() {
        // When this call returns true, the handler is registered at once. Otherwise registration
        // waits for onRequestPermissionsResult with the same request code, 124.
        if (getPermissionHandler().requestPermissionsWithGuide(124, true, 3,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            ShareManager.getInstance().registerSinaHandler(shareHandler);
        }
    }

    /**
     * 权限申请回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 124 must match the code used in requestSharePermission. Any other code falls through to
        // the default handling.
        if (requestCode == 124) {
            PermissionRequester permission = getPermissionHandler();
            // The answers are fed in first so that the granted checks below reflect the user's
            // choice.
            permission.onRequestPermissionsResult(permissions, grantResults);
            // 如果拒绝就分享不了，如果同意就继续分享
            if (permission.isStorageGranted() && permission.isReadStorageGranted()) {
                ShareManager.getInstance().registerSinaHandler(shareHandler);
            } else {
                if (ShareManager.getInstance().getListener() != null) {
                    ShareManager.getInstance().getListener().onSuccess();
                }
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWbShareSuccess() {
        // Success is reported as onDataReady with ShareManager's share data, and only when both
        // the listener and that data are non-null. Otherwise nothing is reported.
        if (ShareManager.getInstance().getListener() != null) {
            if (ShareManager.getInstance().getShareData() != null) {
                ShareManager.getInstance().getListener().onDataReady(ShareManager.getInstance().getShareData());
            }
        }
    }

    @Override
    public void onWbShareCancel() {
        // A cancel is passed on only when a listener is set.
        if (ShareManager.getInstance().getListener() != null) {
            ShareManager.getInstance().getListener().onCancel();
        }
    }

    @Override
    public void onWbShareFail() {
        if (ShareManager.getInstance().getListener() != null) {
            ShareManager.getInstance().getListener().onSuccess();
        }
    }

    /**
     * 权限管理
     */
    public PermissionRequester getPermissionHandler() {
        // The first call creates the requester, and later calls reuse it. The permission request
        // and its result callback therefore work on the same instance and its recorded grants.
        if (null == permissionHandler) {
            permissionHandler = new PermissionRequester(this);
        }
        return permissionHandler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end hooks wrap the super call. onResume and onStart follow the same
        // pattern, and onStop reports to the monitor before calling super.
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
