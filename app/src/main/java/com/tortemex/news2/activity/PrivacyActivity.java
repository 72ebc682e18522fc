/*
 * Shows whether the phone, storage, location and camera permissions are granted, and lets the user
 * open this app's system settings, open the privacy policy or clear personal information.
 * refreshPermissionTexts fills each row's text from the permission helper, once in onCreate and
 * again when the settings screen started with settingsRequestCode returns. Views are looked up
 * through findCachedView, which keeps a lazily created id-to-view map so repeated lookups skip
 * findViewById.
 */
package com.tortemex.news2.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;

import unnamed.AppConfig;
import unnamed.UrlUtil;
import unnamed.ActivityRouter;
import unnamed.HttpClientManager;
import unnamed.IfengLogger;

@NBSInstrumented
public final class PrivacyActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Request code for the app settings screen; onActivityResult refreshes the texts only for this
     * code.
     */
    private final int settingsRequestCode = 100;

    private final String logTag = "PrivacyActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // The texts are filled before any row becomes clickable.
        this.refreshPermissionTexts();
        ((RelativeLayout) findCachedView(R.id.rl_phone)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rl_storage)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rl_location)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rl_camera)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rl_privacy)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.clear_personal_info)).setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private final void refreshPermissionTexts() {
        // Storage is judged by READ_EXTERNAL_STORAGE alone and location by ACCESS_FINE_LOCATION
        // alone.
        boolean phone = this.hasPermission(Manifest.permission.READ_PHONE_STATE);
        boolean storage = this.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean location = this.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean camera = this.hasPermission(Manifest.permission.CAMERA);
        TextView txt_phone = (TextView) findCachedView(R.id.txt_phone);
        this.setPermissionText(txt_phone, phone);
        TextView txt_storage = (TextView) findCachedView(R.id.txt_storage);
        this.setPermissionText(txt_storage, storage);
        TextView txt_location = (TextView) findCachedView(R.id.txt_location);
        this.setPermissionText(txt_location, location);
        TextView txt_camera = (TextView) findCachedView(R.id.txt_camera);
        this.setPermissionText(txt_camera, camera);
    }

    private final void setPermissionText(TextView textView, boolean isGranted) {
        // A denied permission shows the privacy_open string and a granted one shows privacy_off.
        textView.setText((!isGranted ? this.getResources().getString(R.string.privacy_open) : this.getResources().getString(R.string.privacy_off)));
    }

    private final boolean hasPermission(String permission) {
        return this.getHelper().isPermissionGranted(permission);
    }

    @Override
    public void onClick(@Nullable View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        Integer viewId;
        // A null view gives a null id, which matches no branch, so only the instrumentation calls
        // run.
        if (view != null) {
            viewId = view.getId();
        } else {
            viewId = null;
        }

        // Each clause is true when the id is not that row, so the outer test passes unless the id
        // is one of the four permission rows, and any of those four opens app settings. Every
        // comparison unboxes viewId, which is why a null check guards each one.
        if ((viewId == null || viewId != R.id.rl_phone) && (viewId == null || viewId != R.id.rl_storage) && (viewId == null || viewId != R.id.rl_location) && (viewId == null || viewId != R.id.rl_camera)) {
            if (viewId != null && viewId == R.id.rl_privacy) {
                ActivityRouter.openWebUrl(this, AppConfig.privacyPolicyUrl);
            } else if (viewId != null && viewId == R.id.clear_personal_info) {
                this.clearPersonalInfo();
            }
        } else {
            this.openAppSettings();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private final void openAppSettings() {
        // The app-details settings action with a "package:" URI opens this app's own settings
        // page.
        Intent intent = (new Intent()).setAction("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.parse("package:" + this.getPackageName()));
        // Started for a result so that the permission texts are refreshed on return, since grants
        // may change on that screen.
        this.startActivityForResult(intent, this.settingsRequestCode);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.settingsRequestCode == requestCode) {
            IfengLogger.logDebug(this.logTag, requestCode + "===" + resultCode);
            this.refreshPermissionTexts();
        }

    }

    private final void clearPersonalInfo() {
        // The flag is set and the toast shown before the request is sent, and nothing here checks
        // the response, so neither depends on the server's outcome.
        AppConfig.personalInfoClearedFlag = "1";
        notifier.showIconTextRes(R.drawable.clear_toast, R.string.has_clear);

        String url = UrlUtil.appendParams(AppConfig.clearPersonalInfoUrl);
        // The configured URL is extended by appendParams, then a POST with an empty body is
        // issued.
        HttpClientManager.getInstance().postAsync(url, "");
    }

    public View findCachedView(int id) {
        // The map is created on the first lookup, so it costs nothing until a view is needed.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);

        // A miss falls back to findViewById and stores the result. A null result is stored too,
        // but get returns null for it, so that id is looked up again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }


    /**
     * A raw map from boxed view id to the view found for it.
     */
    private HashMap viewCache;

    /**
     * 透出NBS动作行为
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded for instrumentation before the base class handles it.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end markers wrap the superclass call so the recorded span covers it.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported to the state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
