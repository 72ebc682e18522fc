/*
 * Runs the personal settings page as an activity: it shows the user's avatar and nickname, a
 * night-mode toggle, an offline-download button with a progress bar, a grid menu of pages, and a
 * mail-based feedback entry. onCreate binds the views, fills the user header, sets up the grid and
 * click listeners, and attaches to OfflineDownloadManager if a download is already running. From
 * then on, the download callbacks only switch progressLayout and downloadButton between their
 * running and idle looks. onResume reloads the user header and fetches the unread-message count,
 * and finish sets StatisticUtil flags from the "ref" extra read at creation.
 */
package com.tortemex.news2.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.CollectionActivity;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.activity.SubscriptionActivity;
import com.tortemex.news2.activity.SubscriptionsListActivity;
import com.tortemex.news2.activity.UserInfoEditActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.usercenter.bean.UserCenterMsgBoxUnreadCountBean;
import com.tortemex.news2.util.ConstantManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.util.StatisticUtil.StatisticRecordAction;
import com.tortemex.news2.widget.IfengGridView;
import com.jaltavia.view.RecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

import unnamed.CancelDownloadTask;
import unnamed.ClickAnimation;
import com.jaltavia.loader.ImageLoader.DefaultImageDisplayer;
import unnamed.DeviceUtil2;
import unnamed.DialogHelper;
import unnamed.SwipeGestureDetector;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.MobileDownloadConfirmListener;
import unnamed.NetworkUtils;
import unnamed.NightModeSwitchTask;
import unnamed.OfflineDownloadListener;
import unnamed.OfflineDownloadManager;
import unnamed.SwipeCallback;
import unnamed.ApiUrls;
import unnamed.PersonalMenuAdapter;
import unnamed.StartDownloadTask;
import unnamed.ToastHelper;
import unnamed.UnreadCountListener;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;

/**
 * The activity is its own click, menu-click, offline-download and swipe listener, so every
 * callback below acts on the views bound in onCreate and assumes onCreate has already run.
 */
public class SettingFragment extends AppBaseActivity implements OnClickListener, OnItemClickListener, OfflineDownloadListener, SwipeCallback {
    /**
     * The length of this array, five, fixes which grid positions open the cover story (3) and
     * feedback (4); positions below that index targetActivities.
     */
    private static final int[] menuIcons = {
        R.drawable.setting_menu_subscription, R.drawable.setting_menu_subscriptions_list, R.drawable.setting_menu_collection, R.drawable.setting_menu_cover_story,
        R.drawable.setting_menu_feedback
    };
    /**
     * Indexed directly by grid positions 0 to 2 in onItemClick, so the order here must match the
     * first three menu labels.
     */
    private final Class<?>[] targetActivities = {
            // 跳转的对应页面
            SubscriptionActivity.class, SubscriptionsListActivity.class, CollectionActivity.class
    };
    public boolean needsRefresh = true;
    private TextView nightText;
    private ImageView nightIcon;
    /**
     * The "ref" extra from the launching intent, read once in onCreate; finish uses it to choose
     * which StatisticUtil flag to raise.
     */
    private String sourceRef;
    private ImageView downloadButton;
    private View progressLayout;
    private TextView progressText;
    private ProgressBar progressBar;
    private SwipeGestureDetector gestureDetector;
    private RecyclingImageView avatarView;
    /**
     * The thumbnail URL last sent to the image loader. An empty value means the default avatar is
     * showing, so any non-empty URL differs from it and triggers a load.
     */
    private String cachedThumbnail = "";

    /**
     * These static accessors hand private views, the inherited notifier and the download start to
     * outside code that holds a SettingFragment.
     */
    public static int[] getMenuIcons() {
        return menuIcons;
    }

    public static ImageView getNightIcon(SettingFragment fragment) {
        return fragment.nightIcon;
    }

    public static TextView getNightText(SettingFragment fragment) {
        return fragment.nightText;
    }

    /**
     * Both helpers return the same uiHelper instance.
     */
    public static ToastHelper getPrimaryHelper(SettingFragment fragment) {
        return fragment.notifier;
    }

    public static ToastHelper getSecondaryHelper(SettingFragment fragment) {
        return fragment.notifier;
    }

    public static ImageView getDownloadButton(SettingFragment fragment) {
        return fragment.downloadButton;
    }

    public static View getProgressLayout(SettingFragment fragment) {
        return fragment.progressLayout;
    }

    /**
     * Lets outside code start a download through the same animated path as the download button.
     */
    public static void triggerDownload(SettingFragment fragment) {
        fragment.startDownloadTask();
    }

    private void startDownloadTask() {
        // Runs StartDownloadTask through the click animation on downloadButton, so downloadButton
        // must be bound in onCreate before this is called.
        ClickAnimation.play(new StartDownloadTask(this), downloadButton);
    }

    /**
     * Rebuilds the header from UserAccountPrefs. Logged out: default avatar, login hint, arrow
     * hidden. Logged in: nickname or a fallback, plus the stored thumbnail. Called from onCreate,
     * from onResume and after request 101 returns.
     */
    private void refreshUserInfo() {
        TextView nameText = (TextView) findViewById(R.id.me_name);
        ImageView indicator = (ImageView) findViewById(R.id.me_arrow);

        // The getInstance call comes before the account reads, apparently to make sure
        // the account is loaded first.
        UserAccountPrefs.getInstanceFor(this);
        String nickname;
        if (!UserAccountPrefs.getInstance().isLoggedIn()) {
            avatarView.setImageResource(R.drawable.setting_default_avatar);
            nickname = getResources().getString(R.string.setting_login_hint);
            // Clearing the cache on logout makes a later login with the same thumbnail URL load
            // the image again.
            cachedThumbnail = "";
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            UserAccountPrefs.getInstanceFor(this);
            nickname = UserAccountPrefs.getInstance().getString("nickname");
            // An empty nickname shows the fallback text and also hides the arrow, even though the
            // user is logged in.
            if (TextUtils.isEmpty(nickname)) {
                nickname = "未设置昵称";
                indicator.setVisibility(View.GONE);
            }

            UserAccountPrefs.getInstanceFor(this);
            String thumbnail = UserAccountPrefs.getInstance().getString("thumbnails");
            if (!TextUtils.isEmpty(thumbnail)) {
                // The image is reloaded only when the thumbnail URL changes, so the frequent
                // onResume calls do not restart the load.
                if (!cachedThumbnail.equals(thumbnail)) {
                    cachedThumbnail = thumbnail;

                    // forceRefresh is set before loading so a recycled image view does not keep
                    // the old avatar.
                    avatarView.forceRefresh = true;
                    DefaultImageDisplayer avatarLoader = new DefaultImageDisplayer(getResources().getDrawable(R.drawable.setting_default_avatar));
                    // The request carries the thumbnail URL, the target view, the Bitmap type, 258
                    // as given and this activity; the displayer is built with the default avatar
                    // drawable.
                    IfengNewsApp.getImageLoader().loadImage(new BeanRequest(thumbnail, avatarView, Bitmap.class, 258, this), avatarLoader);
                }
            } else {
                // With no thumbnail, the cache is reset so a URL that appears later is treated as
                // new and loaded.
                cachedThumbnail = "";
                avatarView.setImageResource(R.drawable.setting_default_avatar);
            }
        }

        // nickname is set on every path above, either to the hint, the stored name or the
        // fallback, so the text is never left stale.
        nameText.setText(nickname);
    }

    @Override
    public final void onSwipe(final int which) {
        // Only action 2 leaves the page; every other value is ignored.
        if (which == 2) {
            onBackPressed();
        }
    }

    @Override
    public final void updateDownloadProgress(int progress) {
        // Reaching 100 hides the progress bar and restores the idle icon in the same call.
        if (progress == 0) {
            progressText.setText("0%");
        }
        if (progressLayout.getVisibility() != View.VISIBLE) {
            // 进度条未显示时显示进度条
            progressLayout.setVisibility(View.VISIBLE);
            downloadButton.setImageResource(R.drawable.setting_download_running);
        }
        if (progress == 100) {
            // 下载完毕，隐藏进度条
            progressLayout.setVisibility(View.INVISIBLE);
            downloadButton.setImageResource(R.drawable.setting_download_idle);
        }
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    @Override
    public final void onDownloadStarted(String message) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Gestures such as swipe-back are checked first, and a consumed event never reaches the
        // child views.
        return this.gestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        // The ref is read from the field set in onCreate, so it reflects how this page was
        // launched.
        String ref = this.sourceRef;
        // When there is no ref, or the page was opened from msub or dt, return flows back to the
        // main screen; any other ref counts as a plain back.
        if (ref == null || StatisticUtil.StatisticPageType.msub.toString().equals(ref)
                || ConstantManager.SubScriptionSource.SubReccomentList.getAbbreviation().equals(ref)) {
            // Exactly one of the two StatisticUtil flags is raised per finish, depending on the
            // ref.
            StatisticUtil.fromMainTab = true;
        } else {
            StatisticUtil.isBackPressed = true;
        }

        super.finish();
    }

    @Override
    public final void onDownloadComplete() {
        showMessage("离线新闻已完成下载");

        progressBar.setProgress(0);
        progressLayout.setVisibility(View.INVISIBLE);
        downloadButton.setImageResource(R.drawable.setting_download_idle);

        NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent queryIntent = new Intent();
        queryIntent.setAction(Intent.ACTION_MAIN);
        queryIntent.setComponent(new ComponentName(getPackageName(), IfengTabMainActivity.class.getName()));
        // CLEAR_TOP with the launcher action reuses the existing main screen instead of stacking a
        // new one on top.
        queryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Request code 0 with FLAG_UPDATE_CURRENT updates the same pending intent on each
        // completion instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, queryIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The custom view's root gets the same pending intent, so tapping anywhere on the custom
        // layout also opens the main screen.
        RemoteViews customView = new RemoteViews(getPackageName(), R.layout.offline_download_notification);
        customView.setOnClickPendingIntent(R.id.notification_custom_layout,  pendingIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Notification notification = builder.setContentTitle("星河资讯").setSmallIcon(R.drawable.offline_notification_icon).setOngoing(false).setContent(customView).setContentText("星河资讯离线完成").setContentIntent(pendingIntent).build();
        // The notification disappears once tapped. Id 100 means each later completion replaces it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notifyManager.notify(100, notification);
    }

    @Override
    public final void onDownloadFailed() {
        showMessage("离线新闻下载失败");

        progressLayout.setVisibility(View.INVISIBLE);
        downloadButton.setImageResource(R.drawable.setting_download_idle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the login or user-home launch started in onClick.
        if (requestCode == 101) {
            // 从个人主页返回
            refreshUserInfo();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // finish runs first so its statistic flags are set; the exit animation slides this page
        // out to the right, and 0 gives the page beneath no enter animation.
        finish();
        overridePendingTransition(0, R.anim.ks_push_right_out);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.setting_more:
                openPage(SettingActivity.class);
                break;
            case R.id.night_text:
            case R.id.night:
                // The label and icon shown here come from AppConfig.nightMode in onCreate: the day
                // icon when night mode is on, the night icon otherwise.
                ClickAnimation.play(new NightModeSwitchTask(this), nightIcon);
                break;
            case R.id.download:
            case R.id.offline:
                // A second tap while a download is running cancels it rather than starting
                // another.
                if (!OfflineDownloadManager.isIdle()) {
                    ClickAnimation.play(new CancelDownloadTask(this), downloadButton);
                } else {
                    // On a network that is neither wifi nor mobile nothing happens; when offline a
                    // prompt is shown.
                    if (NetworkUtils.isConnected()) {
                        if (NetworkUtils.isWifi()) {
                            // 启动下载任务
                            startDownloadTask();
                        } else if (NetworkUtils.isMobile()) {
                            // 提示当前移动网络,用户确认离线
                            DialogHelper.showTwoButtonDialog(this, "离线下载", "检测到当前为移动网络,是否确认离线?", "确定", "取消", new MobileDownloadConfirmListener(this), null);
                        }
                    } else {
                        // notifier is inherited from AppBaseActivity and shows the no-network
                        // icon, title and message.
                        notifier.show(R.drawable.offline_no_network_icon, R.string.offline_no_network_title, R.string.offline_no_network_message);
                    }
                }
                break;
            case R.id.avatar:
            case R.id.me_name:
                UserAccountPrefs.getInstanceFor(this);
                if (UserAccountPrefs.getInstance().isLoggedIn()) {
                    // 登录过
                    UserMainActivity.openUserMain(this, UserAccountPrefs.getInstance().getString("uid"), StatisticUtil.StatisticPageType.yz.toString());
                } else {
                    // The intent starts out aimed at the login page; the setClass calls below
                    // choose the final target.
                    Intent lgIntent = new Intent(this, AccountLoginActivity.class);
                    lgIntent.putExtra("ref", StatisticUtil.StatisticPageType.yz.toString());
                    UserAccountPrefs.getInstanceFor(this);
                    // This branch runs only when the user is logged out, so this check sends the
                    // user to login unless login changed in between.
                    if (UserAccountPrefs.getInstance().isLoggedIn()) {
                        // 去个人中心
                        lgIntent.setClass(this, UserInfoEditActivity.class);
                    } else {
                        // 去登录
                        lgIntent.setClass(this, AccountLoginActivity.class);
                    }

                    // Request code 101 is matched in onActivityResult, which refreshes the header
                    // when the user comes back.
                    startActivityForResult(lgIntent, 101);
                    overridePendingTransition(R.anim.enter, R.anim.stay);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceRef = getIntent().getStringExtra("ref");

        // Tracing is started under this class's name before the layout is inflated.
        NBSTraceEngine.startTracing(getClass().getName());
        setContentView(R.layout.setting_fragment_activity);

        // The velocity-based detector feeds dispatchTouchEvent, which reports swipes back through
        // onSwipe.
        gestureDetector = SwipeGestureDetector.createVelocityDetector(this);

        avatarView = (RecyclingImageView) findViewById(R.id.avatar);
        // avatarView must be assigned before refreshUserInfo, which writes to it.
        refreshUserInfo();

        // These four views must be bound before any download callback or the running-download
        // block below, because every progress update writes to them.
        progressText = (TextView) findViewById(R.id.download_progress_text);
        progressLayout = findViewById(R.id.download_progress_layout);
        downloadButton = (ImageView) findViewById(R.id.download);
        progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);

        nightIcon = (ImageView) findViewById(R.id.night);
        nightText = (TextView) findViewById(R.id.night_text);

        // 设置tableview的内容
        int itemWidth = getResources().getDisplayMetrics().widthPixels / 4;
        IfengGridView table = (IfengGridView) findViewById(R.id.personal_table);
        // The adapter gets this activity both as context and as a listener, the labels from the
        // string array, and a cell width of a quarter of the screen width.
        table.setAdapter(new PersonalMenuAdapter(this, this, getResources().getStringArray(R.array.setting_menu_items), itemWidth));
        // The padding centres cells two thirds of itemWidth wide; with itemWidth 270 it is (270 -
        // 180) / 2 = 45.
        int paddingSize = (itemWidth - itemWidth / 3 * 2) / 2;
        // Only horizontal padding is applied; the top and bottom stay 0.
        table.setPadding(paddingSize, 0, paddingSize, 0);
        table.setOnItemClickListener(this);

        // 设置点击监听器
        int[] viewIds = {
                R.id.night_text, R.id.night, R.id.offline, R.id.me_name, R.id.avatar, R.id.setting_more,
                R.id.download, R.id.back
        };
        // Every id in the array must exist in setting_fragment_activity, because findViewById is
        // dereferenced directly.
        for (int vid : viewIds) {
            findViewById(vid).setOnClickListener(this);
        }

        // The toggle shows the mode a tap would switch to: in night mode it offers day mode,
        // otherwise night mode.
        if (AppConfig.nightMode) {
            nightIcon.setImageResource(R.drawable.setting_day_icon);
            nightText.setText(R.string.day_mode_setting);
        } else {
            nightIcon.setImageResource(R.drawable.setting_night_icon);
            nightText.setText(R.string.night_mode_setting);
        }

        // When a download is still running, this page attaches as the listener and shows the
        // current progress right away.
        if (!OfflineDownloadManager.isIdle()) {
            // 注册下载任务状态监听器
            OfflineDownloadManager.getInstance(this).setListener(this);
            // The current progress is applied at once, so reopening the page mid-download reveals
            // the progress layout with the right percentage.
            updateDownloadProgress(OfflineDownloadManager.getInstance(this).getProgress());
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The last two menu positions are counted from menuIcons, so the string-array menu must
        // list exactly as many items as there are icons.
        if (position == menuIcons.length - 2) {
            // 启动闪屏,来自设置的封面故事
            Intent intent = new Intent(this, SplashActivity.class);
            // The tag value 4 is passed to SplashActivity as given.
            intent.putExtra("COVER_STORY_TAG", 4);
            startActivity(intent);
            overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
        } else if (position == menuIcons.length - 1) {
            // 意见反馈
            IfengNewsApp.shouldRestart = false;
            // The URI takes the form "mailto:address?subject=...&body=..." with a body listing OS
            // version, channel, app version and model on separate lines.
            StringBuilder mBuilder = new StringBuilder();
            mBuilder.append("mailto:").append(getResources().getString(R.string.feedback_mail_address));
            mBuilder.append("?subject=").append(getResources().getString(R.string.feedback_mail_subject));
            StringBuilder content = new StringBuilder();
            content.append("系统:").append(DeviceUtil2.getOsVersion());
            content.append("\n渠道:").append(AppConfig.channel);
            content.append("\n版本:").append(DeviceUtil2.getAppVersion(this));
            content.append("\n机型:").append(DeviceUtil2.getModel()).append("\n");
            mBuilder.append("&body=").append(content.toString());
            Uri uri = Uri.parse(mBuilder.toString());
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);

            // The mail intent is started only if some app can handle mailto; otherwise a message
            // is shown.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(it, 0);
            if (list != null && list.size() > 0) {
                startActivity(it);
                overridePendingTransition(R.anim.enter, R.anim.stay);

                // The record joins its fields with "$", giving "id=fbk$ref=yz$type=set".
                StringBuilder statsBuilder = new StringBuilder();
                statsBuilder.append("id=").append(StatisticUtil.SpecialPageId.fbk);
                statsBuilder.append("$ref=").append(StatisticUtil.StatisticPageType.yz);
                statsBuilder.append("$type=").append(StatisticUtil.StatisticPageType.set);

                StatisticUtil.addRecord(StatisticUtil.StatisticRecordAction.page, statsBuilder.toString());
                // The back flag is raised only when the mail app was actually started.
                StatisticUtil.isBackPressed = true;
            } else {
                showMessage(getString(R.string.feedback_no_mail_app));
            }
        } else {
            // Only positions 0 to 2 reach here; targetActivities has three entries, so menuIcons
            // must stay two longer than it.
            openPage(targetActivities[position]);
        }
    }

    @Override
    public void onResume() {
        // The page ids are set before super.onResume so anything it records uses this page.
        StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.yz.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.set.toString();

        super.onResume();
        refreshUserInfo();

        // The unread badge is looked up on every resume; it is hidden when logged out and
        // otherwise left for UnreadCountListener to update.
        final TextView unreadText = (TextView) findViewById(R.id.me_unread);

        UserAccountPrefs.getInstanceFor(this);
        if (!UserAccountPrefs.getInstance().isLoggedIn()) {
            unreadText.setVisibility(View.GONE);
        } else {
            UserAccountPrefs.getInstanceFor(this);
            String token = UserAccountPrefs.getInstance().getString("token");
            UserAccountPrefs.getInstanceFor(this);
            String uid = UserAccountPrefs.getInstance().getString("uid");

            // uid and token fill the URL template in that order; 259 is passed on to the loader as
            // given.
            String url = UrlUtil.appendCommonParams(String.format(AppConfig.msgboxUnreadCount, uid, token));
            // The response is parsed into UserCenterMsgBoxUnreadCountBean by the Gson parser, and
            // UnreadCountListener gets this activity and the badge view to show the result.
            IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(url, new UnreadCountListener(this, unreadText), UserCenterMsgBoxUnreadCountBean.class, new ApiUrls.GsonBeanParser<UserCenterMsgBoxUnreadCountBean>(UserCenterMsgBoxUnreadCountBean.class), 259));
        }
    }

    @Override
    public final void onDownloadCancelled() {
        showMessage("已取消下载离线新闻");

        progressLayout.setVisibility(View.INVISIBLE);
        downloadButton.setImageResource(R.drawable.setting_download_idle);
    }

    /**
     * Every page opened this way carries ref "yz", the same value onResume records as this page's
     * id, and uses the enter/stay transition.
     */
    private void openPage(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("ref", StatisticUtil.StatisticPageType.yz.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.stay);
    }
}
