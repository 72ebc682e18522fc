/*
 * Shows the push and sound settings: one checkbox row per interest topic from PushIntentFactory,
 * plus the main push, no-disturb, no-sound and hot-search switches. Each push switch is saved as a
 * boolean preference keyed by its tag or by a fixed key. checkedCount tracks how many push
 * switches are on: rising above zero turns push on, and falling to zero stops it and greys out the
 * no-disturb and no-sound rows. Turning the main switch off does not happen directly;
 * HourRewardDialog asks first and answers through onResult. The hot-search switch depends on
 * system notification permission and may send the user to settings, and onResume finishes that
 * step.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.DeviceUtil2;
import unnamed.HourRewardDialog;
import com.bumptech.glide.Glide;
import unnamed.PreferenceUtil;
import unnamed.PushIntentFactory;
import unnamed.SwipeCallback;
import unnamed.WindowUtil;

@NBSInstrumented
public class SettingPushAndSoundActivity extends AppBaseActivity implements View.OnClickListener, HourRewardDialog.HourRewardListener, SwipeCallback {

    /**
     * Reflects the notify-enabled preference, not a push key, and is not counted in checkedCount.
     */
    private CheckBox hotSearchSwitch;

    private CheckBox openPushSwitch;

    private CheckBox noDisturbSwitch;

    private CheckBox noSoundSwitch;

    private RelativeLayout hotSearchLayout;

    /**
     * Read once from the intent; its only effect is the visit report sent at the end of onCreate.
     */
    private boolean fromAliveNotification;

    private HourRewardDialog hourRewardDialog;

    private TextView noDisturbText;

    private TextView noSoundText;

    private LinearLayout itemContainer;

    /** Number of push switches that are currently on. */
    private int checkedCount;
    /**
     * One checkbox per interest topic, in interestList order; each checkbox's tag holds its topic
     * name, and that name is its preference key.
     */
    private List<CheckBox> interestCheckBoxes = new ArrayList<>();
    private List<String> interestList = new ArrayList<>();
    /**
     * Latest no-sound choice; used only to pick the yn value of the pushvio statistic.
     */
    private boolean noSound = false;
    private TextView notifyEnableTip;
    private LinearLayout openPushGuideLayout;
    private LinearLayout pushOpenLayout;
    private GalleryListRecyclingImageView pushOpenImage;
    /**
     * Set when the hot-search click opens the system notification settings; onResume clears it
     * after applying the result.
     */
    private boolean waitingNotificationPermission = false;

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        setContentView(R.layout.setting_push_and_sound);
        this.fromAliveNotification = getIntent().getBooleanExtra("is_from_alive_notification", false);
        // The dialog is built once here and reused; this activity is its listener, so the user's
        // answer arrives in onResult.
        this.hourRewardDialog = new HourRewardDialog(this, this);
        initViews();
        if (this.fromAliveNotification) {
            reportPushSettingVisit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void reportPushSettingVisit() {
        StatisticUtil.reportDwInfo(StatisticUtil.ActionId.tz_set.toString(), StatisticUtil.StatisticPageType.acquaint.toString());
    }

    private void sendClosePushPageStatistic() {
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(StatisticUtil.SpecialPageId.closepush_stay.toString());
        bean.setRef(this.pageBean.getRef());
        bean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    private void initViews() {
        this.pushOpenLayout = (LinearLayout) findViewById(R.id.push_open_linear);
        this.pushOpenImage = (GalleryListRecyclingImageView) findViewById(R.id.push_open_iv);
        this.openPushGuideLayout = (LinearLayout) findViewById(R.id.open_push_guide_lin);
        // The guide row stays in its layout state unless a guide image URL is configured.
        if (!TextUtils.isEmpty(AppConfig.pushGuideImageUrl)) {
            this.openPushGuideLayout.setVisibility(View.VISIBLE);
        }
        this.hotSearchSwitch = (CheckBox) findViewById(R.id.switch_notification_search_news_word);
        this.hotSearchLayout = (RelativeLayout) findViewById(R.id.rlv_notification_search_news_word);
        if (DeviceUtil2.isSearchNewsSupported()) {
            this.hotSearchLayout.setVisibility(View.VISIBLE);
        }
        this.openPushSwitch = (CheckBox) findViewById(R.id.switch_open_push);
        this.noDisturbSwitch = (CheckBox) findViewById(R.id.switch_no_disturb);
        this.noSoundSwitch = (CheckBox) findViewById(R.id.switch_no_sound);
        this.noDisturbText = (TextView) findViewById(R.id.no_disturb_text);
        this.noSoundText = (TextView) findViewById(R.id.no_sound_text);
        this.notifyEnableTip = (TextView) findViewById(R.id.txt_notify_show_enabled);
        this.itemContainer = (LinearLayout) findViewById(R.id.setting_item_container);
        this.interestList = PushIntentFactory.getInterestList();
        LayoutInflater inflater = LayoutInflater.from(this);
        List<String> list = this.interestList;
        // The topic list may be null or empty; then no rows are added and only the fixed switches
        // remain.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < this.interestList.size(); i++) {
                // Inflated with no parent, so the row gets its size from the
                // MATCH_PARENT/WRAP_CONTENT params given at addView.
                View itemView = inflater.inflate(R.layout.setting_item_layout, null);
                ((TextView) itemView.findViewById(R.id.interest_push_txt)).setText(this.interestList.get(i));
                CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.interest_push_check);
                checkBox.setTag(this.interestList.get(i));
                checkBox.setOnClickListener(this);
                this.interestCheckBoxes.add(checkBox);
                // Index i + 1 keeps the container's first child ahead of the topic rows, so three
                // topics land at positions 1, 2 and 3.
                this.itemContainer.addView(itemView, i + 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        initSwitchStates();
        updateNotifyTip();
        // Replacing each button drawable with an empty StateListDrawable hides the default check
        // mark, so the switch's look comes from the background set by the enable and disable
        // helpers.
        clearButtonDrawables();
    }

    private void clearButtonDrawables() {
        this.hotSearchSwitch.setButtonDrawable(new StateListDrawable());
        this.openPushSwitch.setButtonDrawable(new StateListDrawable());
        this.noDisturbSwitch.setButtonDrawable(new StateListDrawable());
        this.noSoundSwitch.setButtonDrawable(new StateListDrawable());
    }

    private void initSwitchStates() {
        boolean isNotifyEnabled = PreferenceUtil.isNotifyEnabled();
        this.hotSearchSwitch.setChecked(isNotifyEnabled);
        // Through loadSwitch, non_disturbance defaults to true and no_sound to false when they
        // have never been saved.
        boolean noDisturbChecked = loadSwitch("non_disturbance");
        this.noDisturbSwitch.setChecked(noDisturbChecked);
        boolean noSoundChecked = loadSwitch("no_sound");
        this.noSoundSwitch.setChecked(noSoundChecked);
        boolean isPushActivated = PushIntentFactory.isPushActivated(this);
        // This must run before the row locks below, because it loads the topic and main switches
        // and sets checkedCount from them.
        loadPushSwitches(isPushActivated);
        if (isPushActivated) {
            enableNoDisturb();
            enableNoSound();
            // No-disturb is greyed out whenever no-sound is on; the two rows never both accept
            // clicks.
            if (this.noSoundSwitch.isChecked()) {
                disableNoDisturb();
            }
        } else {
            disableNoDisturb();
            disableNoSound();
        }
        this.hotSearchSwitch.setOnClickListener(this);
        this.openPushSwitch.setOnClickListener(this);
        this.noDisturbSwitch.setOnClickListener(this);
        this.noSoundSwitch.setOnClickListener(this);
        // Setting a listener makes a view clickable, so the locks above are set again after it.
        this.noDisturbSwitch.setClickable(isPushActivated && !this.noSoundSwitch.isChecked());
        this.noSoundSwitch.setClickable(isPushActivated);
        this.notifyEnableTip.setOnClickListener(this);
        this.openPushGuideLayout.setOnClickListener(this);
        // The no-sound row is hidden on ROMs that PushIntentFactory reports as supported.
        if (PushIntentFactory.isSupportedRom()) {
            findViewById(R.id.no_sound_layout).setVisibility(View.GONE);
        }
    }

    /**
     * When push is active, each topic and the main key are read (default true) and the ones that
     * are on are counted; for example, three topics with one saved false and the main switch on
     * give 3. When push is inactive, every switch is cleared and saved as false, and the count
     * stays 0.
     */
    private void loadPushSwitches(boolean pushActivated) {
        this.checkedCount = 0;
        if (pushActivated) {
            for (CheckBox checkBox : this.interestCheckBoxes) {
                boolean checked = loadSwitch((String) checkBox.getTag());
                checkBox.setChecked(checked);
                if (checked) {
                    this.checkedCount++;
                }
            }
            boolean pushChecked = loadSwitch("新闻推送");
            this.openPushSwitch.setChecked(pushChecked);
            if (pushChecked) {
                this.checkedCount++;
                return;
            }
            return;
        }
        for (CheckBox checkBox : this.interestCheckBoxes) {
            checkBox.setChecked(false);
            saveSwitch((String) checkBox.getTag(), false);
        }
        this.openPushSwitch.setChecked(false);
        saveSwitch("新闻推送", false);
    }

    private void updateNotifyTip() {
        // The tip shows only while push is inactive; tapping it turns the main switch back on.
        if (!PushIntentFactory.isPushActivated(this)) {
            this.notifyEnableTip.setVisibility(View.VISIBLE);
        } else {
            this.notifyEnableTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Topic checkboxes have no fixed id, so they fall through to the default branch.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.open_push_guide_lin:
                showPushGuideImage();
                break;
            case R.id.switch_no_disturb:
                onNoDisturbClick();
                break;
            case R.id.switch_no_sound:
                onNoSoundClick();
                break;
            case R.id.switch_notification_search_news_word:
                onHotSearchSwitchClick();
                break;
            case R.id.switch_open_push:
                // The click has already flipped the checkbox, so isChecked is the new state.
                // Turning on is applied right away; turning off is undone here and passed to the
                // dialog, whose answer arrives in onResult.
                if (this.openPushSwitch.isChecked()) {
                    onSwitchChanged(view);
                    break;
                } else {
                    this.openPushSwitch.setChecked(!this.openPushSwitch.isChecked());
                    WindowUtil.showDialogSafely(this.hourRewardDialog);
                    sendClosePushPageStatistic();
                    break;
                }
            case R.id.txt_notify_show_enabled:
                // The tip acts like turning the main switch on: the switch is checked first, so
                // onSwitchChanged reads it as on and counts it.
                this.openPushSwitch.setChecked(true);
                onSwitchChanged(view);
                break;
            default:
                onSwitchChanged(view);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void showPushGuideImage() {
        if (this.pushOpenLayout.getVisibility() == View.GONE) {
            this.pushOpenLayout.setVisibility(View.VISIBLE);
            Glide.with(this).asBitmap().load(AppConfig.pushGuideImageUrl).into(this.pushOpenImage);
        }
    }

    private void onHotSearchSwitchClick() {
        // The clicked flag is saved before anything else, whatever the outcome.
        PreferenceUtil.saveBoolean(IfengNewsApp.getInstance(), "notifition_hot_search_card_is_click", Boolean.valueOf(true));
        if (isPushNotificationEnabled()) {
            setHotSearchEnabled(this.hotSearchSwitch.isChecked());
            return;
        }
        // Without push-channel permission the switch is forced off. If the notify preference is
        // also off, the system settings are opened and the result is picked up on resume;
        // otherwise a "no" is recorded. In both cases the preference is saved as false and a
        // broadcast is sent.
        this.hotSearchSwitch.setChecked(false);
        if (!PreferenceUtil.isNotifyEnabled()) {
            PushIntentFactory.openNotificationSettings(this);
            this.waitingNotificationPermission = true;
        } else {
            recordHotSearchSwitch(false);
        }
        PreferenceUtil.saveNotifyEnabled(false);
        sendAliveNotificationBroadcast();
    }

    private void setHotSearchEnabled(boolean enabled) {
        PreferenceUtil.saveNotifyEnabled(enabled);
        recordHotSearchSwitch(enabled);
        sendAliveNotificationBroadcast();
    }

    private boolean isPushNotificationEnabled() {
        // True only when app notifications and the PUSH notification channel are both enabled.
        return DeviceUtil2.isNotificationEnabled(this) && DeviceUtil2.isChannelEnabled(this, NotificationInfo.NotifyChannel.PUSH);
    }

    private void recordHotSearchSwitch(boolean enabled) {
        if (enabled) {
            sendHotSearchStatistic("yes");
        } else {
            sendHotSearchStatistic("no");
        }
    }

    private void sendAliveNotificationBroadcast() {
        Intent intent = new Intent();
        intent.setAction("alive_notification_action");
        // Sent as a local broadcast, so only receivers in this process that registered for
        // alive_notification_action hear about the change.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendHotSearchStatistic(String yn) {
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.tz_hspot).addYn(yn).builder().runStatistics();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Returning from the system notification settings
        if (this.waitingNotificationPermission && isPushNotificationEnabled()) {
            this.hotSearchSwitch.setChecked(true);
            setHotSearchEnabled(true);
            this.waitingNotificationPermission = false;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onSwipe(int state) {
        // Only swipe state 2 leaves the page; every other state is ignored.
        if (state == 2) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves the changed switch and moves checkedCount by one. For example, with a count of 1,
     * unchecking the last switch makes it 0 and, if push is active, push is stopped; checking any
     * switch while push is inactive brings it back. This depends on the count matching the saved
     * values.
     */
    private void onSwitchChanged(View view) {
        String tag = "";
        boolean checked = false;
        // The main switch and the tip share one key, and both read the main switch's current
        // state.
        if (view.getId() == R.id.switch_open_push || view.getId() == R.id.txt_notify_show_enabled) {
            checked = this.openPushSwitch.isChecked();
            tag = "新闻推送";
            saveSwitch("新闻推送", checked);
            this.checkedCount = checked ? this.checkedCount + 1 : this.checkedCount - 1;
        } else if (view instanceof CheckBox) {
            boolean isChecked = ((CheckBox) view).isChecked();
            String boxTag = (String) view.getTag();
            saveSwitch(boxTag, isChecked);
            this.checkedCount = isChecked ? this.checkedCount + 1 : this.checkedCount - 1;
            tag = boxTag;
            checked = isChecked;
        }
        // Logged before push activation changes, with the preference key as the id.
        StatisticUtil.logRecord(checked ? StatisticUtil.StatisticRecordAction.pushon : StatisticUtil.StatisticRecordAction.pushoff, "id=" + tag);
        if (!PushIntentFactory.isPushActivated(this) && this.checkedCount > 0) {
            switchPush(true);
        } else if (PushIntentFactory.isPushActivated(this) && this.checkedCount <= 0) {
            switchPush(false);
        }
    }

    /**
     * Turning on enables no-sound, but enables no-disturb only when no-sound is off, the same rule
     * initSwitchStates follows. Either way, the tip is refreshed afterwards.
     */
    private void switchPush(boolean on) {
        if (!on) {
            PushIntentFactory.setPushActivated(this, false);
            PushIntentFactory.stopPush();
            disableNoDisturb();
            disableNoSound();
        } else {
            PushIntentFactory.setPushActivated(this, true);
            PushIntentFactory.resumePush();
            enableNoSound();
            if (!this.noSoundSwitch.isChecked()) {
                enableNoDisturb();
            }
        }
        updateNotifyTip();
    }

    /**
     * Picks a text color by night mode and by whether the row is enabled: four possible colors.
     */
    private int getTextColorRes(boolean enabled) {
        if (AppConfig.isNightMode) {
            return enabled ? R.color.color_CFCFD1 : R.color.color_626266;
        }
        return enabled ? R.color.color_212223 : R.color.color_FF9E9E9E;
    }

    private void enableNoDisturb() {
        this.noDisturbSwitch.setClickable(true);
        this.noDisturbSwitch.setBackgroundResource(R.drawable.setting_check_box);
        this.noDisturbText.setTextColor(getResources().getColor(getTextColorRes(true)));
    }

    private void disableNoDisturb() {
        this.noDisturbSwitch.setBackgroundResource(R.drawable.setting_disable_check_box);
        this.noDisturbSwitch.setClickable(false);
        this.noDisturbText.setTextColor(getResources().getColor(getTextColorRes(false)));
    }

    private void disableNoSound() {
        this.noSoundSwitch.setClickable(false);
        this.noSoundSwitch.setBackgroundResource(R.drawable.setting_disable_check_box);
        this.noSoundText.setTextColor(getResources().getColor(getTextColorRes(false)));
    }

    private void enableNoSound() {
        this.noSoundSwitch.setClickable(true);
        this.noSoundSwitch.setBackgroundResource(R.drawable.setting_check_box);
        this.noSoundText.setTextColor(getResources().getColor(getTextColorRes(true)));
    }

    private void onNoDisturbClick() {
        // Every toggle is saved, but only switching no-disturb on is logged.
        if (!this.noDisturbSwitch.isChecked()) {
            saveSwitch("non_disturbance", false);
            return;
        }
        saveSwitch("non_disturbance", true);
        StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.action, "type=" + StatisticUtil.StatisticPageType.ngr);
    }

    private void onNoSoundClick() {
        // Turning no-sound off unlocks no-disturb and turning it on locks it. The yn value is
        // reversed: "no" is sent when no-sound is switched on.
        if (!this.noSoundSwitch.isChecked()) {
            saveSwitch("no_sound", false);
            enableNoDisturb();
            this.noSound = false;
        } else {
            saveSwitch("no_sound", true);
            disableNoDisturb();
            this.noSound = true;
        }
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.pushvio).addYn(this.noSound ? "no" : "yes").builder().runStatistics();
    }

    private void saveSwitch(String key, boolean checked) {
        // Every switch key is read and written through this activity.
        PreferenceUtil.saveBoolean(this, key, Boolean.valueOf(checked));
    }

    private boolean loadSwitch(String key) {
        // no_sound defaults to false; every other key, topics and the main push key included,
        // defaults to true until it has been written.
        if (key.equals("no_sound")) {
            return PreferenceUtil.loadBoolean(this, key, false);
        }
        return PreferenceUtil.loadBoolean(this, key, true);
    }

    @Override
    public void onResult(boolean opened) {
        // Opened keeps the main switch on and closes the screen; otherwise it turns the switch
        // off. finish() does not end this method, so onSwitchChanged still saves and counts the
        // choice either way.
        if (opened) {
            this.openPushSwitch.setChecked(true);
            finish();
        } else {
            this.openPushSwitch.setChecked(false);
        }
        onSwitchChanged(this.openPushSwitch);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, keyEvent);
    }
}
