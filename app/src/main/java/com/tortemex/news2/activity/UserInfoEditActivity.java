/*
 * Runs the profile-editing screen for the signed-in account, with UserAccountPrefs as the shared
 * store that every display step reads from. On create, cached values are shown at once and a
 * server fetch is started; when the fetch arrives it writes into the prefs and redraws the views.
 * Each picker writes its choice to its label, then posts the whole profile rebuilt from the prefs.
 * The prefs are updated only when the server accepts, and a failure redraws from the prefs, which
 * reverts the label. The introduction is edited in a lazily built popup, the head image goes
 * through a picker helper, an upload and an update call, and review-pending labels come from a
 * status request made on every resume.
 */
package com.tortemex.news2.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserCheckingState;
import com.tortemex.news2.bean.UserCheckingStatusCode;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.bean.UserPersonInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.usercenter.activity.BindActivity;
import com.tortemex.news2.usercenter.activity.ChangePhoneStep1Activity;
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AccountUtil;
import unnamed.ActivityRouter;
import unnamed.AddressWheelDialog;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.AppSingleton;
import unnamed.BeanRequest;
import unnamed.SafeToast;
import unnamed.ChannelItemRenderUtil;
import unnamed.CommentImageUploader;
import unnamed.DataLoader;
import unnamed.DateWheelDialog;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.LoadListener;
import unnamed.MessageListener;
import unnamed.NetworkMonitor;
import unnamed.NickNameEditor;
import unnamed.PermissionRequester;
import unnamed.PreferenceUtil;
import unnamed.ShareReporter;
import unnamed.SingleWheelDialog;
import unnamed.SwipeCallback;
import unnamed.SwipeGestureDetector;
import unnamed.ToastHelper;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.WindowUtil;

/**
 * 个人信息编辑页
 */
@NBSInstrumented
public class UserInfoEditActivity extends AppBaseActivity implements View.OnClickListener,
        NetworkMonitor.NetworkListener, NickNameEditor.Listener, MessageListener, SwipeCallback {

    private ImageView headIcon;
    private View nickNameEditBtn, genderBtn, birthdayBtn, addressBtn, educationBtn, jobBtn, phoneNumBtn, changePasswordBtn;
    private View descriptionLayout;
    private TextView nickNameText, genderText, birthdayText, addressText, educationText, jobText, phoneNumText, nickNameCheckingText, introductionCheckingText, headImgCheckingText;
    /**
     * Local copies of profile values. refreshUserInfo, refreshBindPhone and refreshUserInfoViews
     * refill most of them from UserAccountPrefs, so the prefs, not these fields, hold the values
     * that count.
     */
    private String nickName, gender, birthday, location, education, profession, introduction, bindPhoneNum, thumbnailUrl, token, userId;
    private ImageView backButton;
    /**
     * Read from the prefs in refreshUserInfo and passed to both editor dialogs. After the profile
     * fetch or the guide dialog, it also decides whether the head-image picker opens on its own.
     */
    private boolean isFirstLogin;
    /**
     * Created in initViews with this activity as its listener; editNickName shows its dialog.
     */
    private NickNameEditor nickNameEditor;
    /**
     * 头像选择工具类
     */
    private NetworkMonitor headIconHelper;

    /**
     * Selector values for showDescriptionToast. They are only compared in its switch, so they just
     * need to differ from each other.
     */
    private final int successCode = 100;
    private final int uploadFailCode = 200;
    private final int lengthExceededCode = 300;
    private final int emptyCode = 400;
    //个人简历可输入的最大字数
    private final int maxDescriptionLength = 30;
    /**
     * 个人简介弹窗
     */
    private PopupWindow descriptionPopup = null;
    // gestureListener，检测滑屏操作
    private SwipeGestureDetector gestureDetector;
    //性别列表
    private ArrayList<String> genderOptions = new ArrayList<String>();
    //教育列表
    private ArrayList<String> educationOptions = new ArrayList<String>();
    //职业列表
    private ArrayList<String> professionOptions = new ArrayList<String>();
    //个人简历
    private TextView descriptionText;
    // 编辑个人简历
    private EditText descriptionEditText;
    // 字数统计
    private TextView textCounter;
    /**
     * Root of the introduction popup. toggleDescriptionPopup inflates it once and reuses it as the
     * popup content and as the anchor passed to showPopupSafely.
     */
    private View descriptionPopupView;
    //当前的用户信息更改成功与否的标志
    private boolean infoSaved = false;

    /**
     * Holds at most the one path from the latest head-image selection; it is a list because
     * uploadImages takes a list.
     */
    private List<String> imagePaths = new LinkedList<String>();

    /**
     * initViews must run before refreshUserInfo, because the refresh writes into the bound views.
     * The AppSingleton listener and the login-state receiver registered here are removed again in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_home_page);
        initViews();
        AppSingleton.getInstance().addListener(this);
        // Built before any touch can arrive; dispatchTouchEvent calls it without a null check.
        gestureDetector = SwipeGestureDetector.createVelocityDetector(this);
        sendPageStatistic();
        refreshUserInfo();
        // Any broadcast with this action reaches loginStateReceiver while the activity is alive,
        // including while it is stopped.
        IntentFilter intentFilter = new IntentFilter("com.tortemex.news2.login.state");
        registerReceiver(loginStateReceiver, intentFilter);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Only an intent carrying user_rebind_phone_num=true matters here: it redraws the masked
     * number from the prefs and shows the success toast. Other intents change nothing.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean rebindPhone = intent.getBooleanExtra("user_rebind_phone_num", false);
        if (rebindPhone) {
            refreshBindPhone();
            new SafeToast(this).showCenteredText(getResources().getString(R.string.text_rebind_phone_success));
        }
    }

    /**
     * Fills the inherited statisticPageBean with the noid id and the set type, then starts a page
     * statistic that carries it.
     */
    private void sendPageStatistic() {
        statisticPageBean.setId(StatisticUtil.StatisticPageType.noid.toString());
        statisticPageBean.setType(StatisticUtil.StatisticPageType.set.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    /**
     * The swipe detector sees every touch first. When it reports the event as consumed, super is
     * skipped, so no view on the page receives that event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 检查滑动事件
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * Only a distance value of 2 leads anywhere: it goes back through onBackPressed, so the popup
     * is closed and the result is set. Other values are ignored.
     */
    @Override
    public void onSwipe(int distance) {
        switch (distance) {
            case 2:
                // 返回
                onBackPressed();
                break;
        }
    }

    /**
     * Binds the views and routes their clicks to onClick. It then creates the head-image helper
     * and the nickname editor, each reporting back to this activity.
     */
    private void initViews() {
        this.headIcon = (ImageView) findViewById(R.id.home_head_ico);
        this.nickNameEditBtn = findViewById(R.id.nick_name_edit_btn);
        this.genderBtn = findViewById(R.id.gender_btn);
        this.birthdayBtn = findViewById(R.id.birthday_btn);
        this.addressBtn = findViewById(R.id.address_btn);
        this.educationBtn = findViewById(R.id.education_information_btn);
        this.jobBtn = findViewById(R.id.job_btn);
        this.phoneNumBtn = findViewById(R.id.phone_num_btn);
        this.changePasswordBtn = findViewById(R.id.change_password_btn);
        this.descriptionLayout = (RelativeLayout) findViewById(R.id.user_description);
        this.descriptionText = (TextView) findViewById(R.id.description_text);
        this.nickNameText = (TextView) findViewById(R.id.user_nick_name_txt);
        this.genderText = (TextView) findViewById(R.id.user_gender_txt);
        this.birthdayText = (TextView) findViewById(R.id.user_birthday_txt);
        this.addressText = (TextView) findViewById(R.id.user_address_txt);
        this.educationText = (TextView) findViewById(R.id.user_education_information_txt);
        this.phoneNumText = (TextView) findViewById(R.id.user_phone_num_txt);
        this.jobText = (TextView) findViewById(R.id.user_job_txt);
        backButton = (ImageView) findViewById(R.id.back);

        nickNameCheckingText = (TextView) findViewById(R.id.txt_nickname_checking);
        introductionCheckingText = (TextView) findViewById(R.id.txt_introduction_checking);
        headImgCheckingText = (TextView) findViewById(R.id.txt_head_img_checking);

        this.headIcon.setOnClickListener(this);
        this.nickNameEditBtn.setOnClickListener(this);
        this.nickNameText.setOnClickListener(this);
        this.genderBtn.setOnClickListener(this);
        this.birthdayBtn.setOnClickListener(this);
        this.addressBtn.setOnClickListener(this);
        this.educationBtn.setOnClickListener(this);
        this.jobBtn.setOnClickListener(this);
        this.phoneNumBtn.setOnClickListener(this);
        this.changePasswordBtn.setOnClickListener(this);
        backButton.setOnClickListener(this);

        descriptionLayout.setOnClickListener(this);
        headIconHelper = new NetworkMonitor(activity);
        headIconHelper.setNetworkListener(this);
        nickNameEditor = new NickNameEditor(activity);
        nickNameEditor.setListener(this);
    }

    /**
     * Reloads the account state in a fixed order. Identity fields and the first-login flag come
     * from the prefs first, then the option lists, nickname, phone and head icon are drawn. It is
     * also called again after a login result or a login broadcast.
     */
    private void refreshUserInfo() {
        token = UserAccountPrefs.getInstance().getString("token");
        userId = UserAccountPrefs.getInstance().getString("uid");
        nickName = UserAccountPrefs.getInstance().getString("nickname");
        thumbnailUrl = UserAccountPrefs.getInstance().getString("thumbnails");
        isFirstLogin = UserAccountPrefs.getInstance().getBoolean("is_first_login");
        // Runs before any picker can open, since the gender, education and profession wheels are
        // built from these lists.
        loadOptionLists();
        refreshNickName();
        refreshBindPhone();
        ChannelItemRenderUtil.applyImageTheme(headIcon);
        //加载头像
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            ImageLoadOption option = new ImageLoadOption.Builder(headIcon.getContext(), thumbnailUrl)
                    .setPlaceholderResId(R.drawable.login_user_head_icon_default)
                    .setErrorResId(R.drawable.login_user_head_icon_default)
                    .setImageView(headIcon)
                    .build();
            ImageLoader.load(option);
        }
        // The fetch is asynchronous. refreshUserInfoViews below shows the cached prefs right away,
        // and the fetch's loadComplete calls it again once fresh values are stored.
        fetchUserInfo();
        refreshUserInfoViews();
    }

    /**
     * With a bound number, the masked number is shown and the change-password entry becomes
     * visible. Without one, the entry is hidden and the phone label keeps its existing text.
     */
    private void refreshBindPhone() {
        bindPhoneNum = UserAccountPrefs.getInstance().getString("user_bind_phone_num");

        if (!TextUtils.isEmpty(bindPhoneNum)) {
            this.phoneNumText.setText(maskPhoneNumber(bindPhoneNum));
            changePasswordBtn.setVisibility(View.VISIBLE);
        } else {
            changePasswordBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Masks only numbers that pass the StringUtil check. Anything else, or any exception while
     * copying, returns the input unchanged.
     */
    private String maskPhoneNumber(String phoneNum) {
        if (StringUtil.isValuedChineseCellPhoneNumber(phoneNum)) {
            try {
                // Keeps characters 0–2 and 7–10. An 11-character number becomes 3 kept characters
                // + 4 asterisks + 4 kept characters, still 11 characters long. Characters 3–6 are
                // hidden.
                return String.copyValueOf(phoneNum.toCharArray(), 0, 3) + "****" + String.copyValueOf(phoneNum.toCharArray(), 7, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return phoneNum;
    }

    /**
     * Draws the nickName field as it stands, without rereading the prefs. An empty value shows the
     * "not set" string.
     */
    private void refreshNickName() {
        if (!TextUtils.isEmpty(nickName))
            nickNameText.setText(nickName);
        else
            nickNameText.setText(getResources().getString(R.string.no_set_nickname));
    }

    /**
     * Clearing first matters because refreshUserInfo can run many times; otherwise each run would
     * append another copy of every resource array to the wheels.
     */
    private void loadOptionLists() {
        genderOptions.clear();
        educationOptions.clear();
        professionOptions.clear();
        String[] genderStrings = getResources().getStringArray(R.array.user_gender);
        for (String gender : genderStrings) {
            genderOptions.add(gender);
        }

        String[] educationStrings = getResources().getStringArray(R.array.user_edu_info);
        for (String education : educationStrings) {
            educationOptions.add(education);
        }
        String[] jobStrings = getResources().getStringArray(R.array.user_job);
        for (String job : jobStrings) {
            professionOptions.add(job);
        }
    }

    /**
     * The nickname button and the nickname text share one handler. On Android M and later, the
     * head icon goes through the runtime permission check first; on older versions it opens the
     * picker directly.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.nick_name_edit_btn:
            case R.id.user_nick_name_txt:
                editNickName();
                break;
            case R.id.gender_btn:
                showGenderPicker();
                break;
            case R.id.birthday_btn:
                showBirthdayPicker();
                break;
            case R.id.address_btn:
                showAddressPicker();
                break;
            case R.id.education_information_btn:
                showEducationPicker();
                break;
            case R.id.job_btn:
                showProfessionPicker();
                break;

            case R.id.phone_num_btn:
                openPhoneNumEdit();
                break;

            case R.id.change_password_btn:
                openChangePassword();
                break;

            case R.id.home_head_ico:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkCameraPermission();
                } else {
                    chooseHeadImage();
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.user_description:
                toggleDescriptionPopup(true);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Without a bound phone, this records the bind statistic and opens the bind screen. With one,
     * the change flow opens with the current number as an extra and a right-to-left slide.
     */
    private void openPhoneNumEdit() {
        if (!UserAccountPrefs.getInstance().isPhoneBound()) {
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.setbdph).builder().runStatistics();
            BindActivity.start(this, AccountUtil.getDeviceInfo(this));
        } else {
            Intent intent = new Intent(this, ChangePhoneStep1Activity.class);
            intent.putExtra("user_phone_num", bindPhoneNum);
            startActivity(intent);
            UserInfoEditActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Opens the password page as a web extension. The bundle carries the URL, a false ad flag and
     * a resize request.
     */
    private void openChangePassword() {
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.setpw).builder().runStatistics();
        Extension extension = new Extension();
        extension.setType("web");
        Bundle bundle = new Bundle();
        bundle.putString("URL", AppConfig.CHANGE_PASSWORD_URL);
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
        bundle.putBoolean("WINDOW_RESIZE", true);
        ActivityRouter.openExtensionWithChannelBundle(this, extension, 1, null, bundle);
    }

    /**
     * 选择头像
     */
    private void chooseHeadImage() {
        headIconHelper.showDialog(activity, isFirstLogin);
    }

    private void editNickName() {
        nickNameEditor.showDialog(activity, isFirstLogin);
    }

    /**
     * All five pickers follow one pattern: preselect a default, show the dialog, then attach a
     * listener. The listener writes the label at once and calls saveField. The label change is
     * optimistic, and onSaveFailure reverts it.
     */
    private void showGenderPicker() {
        SingleWheelDialog genderWheel = new SingleWheelDialog(this, genderOptions);
        genderWheel.setSelectedItem("男");
        WindowUtil.showDialogSafely(genderWheel);
        genderWheel.setListener(new SingleWheelDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String value) {
                genderText.setText(value);
                saveField("gender", value);
            }
        });
    }

    private void showBirthdayPicker() {
        DateWheelDialog birthdayWheel = new DateWheelDialog(this);
        // Only the wheel's starting position; nothing is saved unless the user confirms a date.
        birthdayWheel.setDate(1985, 1, 1);
        WindowUtil.showDialogSafely(birthdayWheel);
        birthdayWheel.setListener(new DateWheelDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String year, String month, String day) {
                // The label and the saved value share one format. Year "1990", month "5" and day
                // "20" give "1990-5-20", with the parts kept as the wheel returns them.
                birthdayText.setText(year + "-" + month + "-" + day);
                saveField("birthday", year + "-" + month + "-" + day);
            }
        });
    }

    /**
     * Starts on a fixed province and district. A confirmation with an empty province or city is
     * dropped before any label change or save.
     */
    private void showAddressPicker() {
        AddressWheelDialog addressWheel = new AddressWheelDialog(this);
        addressWheel.setSelectedAddress("北京", "东城区");
        WindowUtil.showDialogSafely(addressWheel);
        addressWheel.setListener(new AddressWheelDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(String province, String city) {
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                    return;
                }
                addressText.setText(province + "-" + city);
                // Shown with "-" but sent with ","; onSaveSuccess turns the commas back into "-"
                // before storing, so the prefs always hold the display form.
                saveField("location", province + "," + city);
            }
        });
    }

    private void showEducationPicker() {
        SingleWheelDialog educationWheel = new SingleWheelDialog(this, educationOptions);
        educationWheel.setSelectedItem("本科");
        WindowUtil.showDialogSafely(educationWheel);
        educationWheel.setListener(new SingleWheelDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String value) {
                educationText.setText(value);
                saveField("education", value);
            }
        });
    }

    private void showProfessionPicker() {
        SingleWheelDialog professionWheel = new SingleWheelDialog(this, professionOptions);
        professionWheel.setSelectedItem("计算机/互联网/电子商务");
        WindowUtil.showDialogSafely(professionWheel);
        professionWheel.setListener(new SingleWheelDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String value) {
                jobText.setText(value);
                saveField("profession", value);
            }
        });
    }

    /**
     * If the account was signed out while another screen was open, the page closes and no request
     * code is handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isLoginNow = UserAccountPrefs.getInstance().isLoggedIn();
        if (!isLoginNow){
            finish();
            return;
        }
        // A result of 301 for request 300 reloads the whole profile. Request 500 rereads only the
        // nickname, and keeps the old label when the stored nickname is empty.
        switch (requestCode) {
            case 300:
                boolean isLoginSuccess = (resultCode == 301);
                if (isLoginSuccess && isLoginNow) {
                    refreshUserInfo();
                }
                break;
            case 500:
                nickName = UserAccountPrefs.getInstanceFor(activity).getString("nickname");
                if (!TextUtils.isEmpty(nickName)) {
                    nickNameText.setText(nickName);
                }
                break;
        }
        // Reached for every request code while signed in, so the head-image helper can pick up the
        // results of the screens it started.
        headIconHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the pending list with the new path. The upload starts only for a non-null path, and
     * only a successful upload continues to checkAndUploadHeadImage.
     */
    @Override
    public void onHeadImageSelected(String path) {
        imagePaths.clear();
        imagePaths.add(path);
        // 上传图片
        if (path != null) {
            CommentImageUploader.UploadListener uploadListener = new CommentImageUploader.UploadListener() {
                @Override
                public void onSuccess(String responseBody) {
                    checkAndUploadHeadImage(responseBody);
                }

                @Override
                public void onFailure(int errorStatus, String errorResponse) {

                }
            };
            CommentImageUploader.getInstance(uploadListener).uploadImages(this, imagePaths);
        }
    }

    /**
     * Both this callback and unregisterTask make the nickname entries clickable again;
     * unregisterTask also shows the nickname-under-review label.
     */
    @Override
    public void registerTask() {
        setNickNameClickable(true);
    }

    @Override
    public void unregisterTask() {
        setNickNameClickable(true);
        nickNameCheckingText.setVisibility(View.VISIBLE);
    }

    /**
     * Disables both nickname entry points until registerTask or unregisterTask enables them again.
     */
    @Override
    public void onCheckFinished() {
        setNickNameClickable(false);
    }

    private void setNickNameClickable(boolean clickable) {
        nickNameEditBtn.setClickable(clickable);
        nickNameText.setClickable(clickable);
    }

    /**
     * Passes the upload response body to the user-image update. On success, a review-in-progress
     * prompt and the head-image review label appear; on failure, the returned message is shown.
     */
    private void checkAndUploadHeadImage(String responseBody) {
        ShareReporter.updateUserImage(responseBody, new ShareReporter.ResultCallback() {
            @Override
            public void onSuccess() {
                ToastHelper.getInstance(IfengNewsApp.getInstance()).showVerticalPrompt(R.drawable.prompt_success, "图片正在审核");
                headImgCheckingText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String errMsg) {
                ToastHelper.getInstance(IfengNewsApp.getInstance()).showVerticalPrompt(R.drawable.prompt_warn, errMsg);
            }
        });
    }

    /**
     * The statistic referrer and source tag are set before super.onResume. The review status is
     * requested again on every resume, so returning from another screen picks up new review
     * results.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        StatisticUtil.referrer = StatisticUtil.StatisticPageType.noid.toString();
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.set.toString();
        super.onResume();
        AppSingleton.getInstance().refresh();
        loadCheckingState();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Shows each review label whose status flag is false. Nothing in this class hides these
     * labels, so a label shown once stays visible until the activity is recreated.
     */
    private void loadCheckingState(){
        LoadListener<UserCheckingState> loadListener = new LoadListener<UserCheckingState>() {

            @Override
            public void postExecut(BeanRequest<?, ?, UserCheckingState> request) {

            }

            @Override
            public void loadFail(BeanRequest<?, ?, UserCheckingState> request) {
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, UserCheckingState> request) {
                // A null result or null data leaves every label unchanged.
                UserCheckingState userCheckingState = request.getResult();
                if (userCheckingState != null && userCheckingState.getData() != null) {
                    UserCheckingStatusCode statusCode = userCheckingState.getData();
                    if (!statusCode.isIntroduction_status()) {
                        introductionCheckingText.setVisibility(View.VISIBLE);
                    }
                    if (!statusCode.isNickname_status()) {
                        nickNameCheckingText.setVisibility(View.VISIBLE);
                    }
                    if (!statusCode.isUserimg_status()) {
                        headImgCheckingText.setVisibility(View.VISIBLE);
                    }
                }

            }

        };

        // The checking URL comes from getCheckingUrl; 257 is passed to the request as given.
        BeanRequest request = new BeanRequest(getCheckingUrl(), loadListener, UserCheckingState.class, ApiUrls.userCheckingStateParser(), 257);
        IfengNewsApp.getBeanLoader().load(request);
    }

    /**
     * Closing the popup here also builds it if it was never opened. That matters because
     * setKeyboardVisible reads descriptionEditText, which only exists once the popup is built.
     */
    @Override
    public void onBackPressed() {
        toggleDescriptionPopup(false);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * The result must be set before super.finish so the caller receives it: RESULT_OK once any
     * field save has succeeded, otherwise RESULT_CANCELED. It also raises the
     * StatisticUtil.fromNotification flag.
     */
    @Override
    public void finish() {
        StatisticUtil.fromNotification = true;
        this.setResult(infoSaved ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    /**
     * Undoes both registrations made in onCreate. Skipping the receiver unregister would leave it
     * registered after the activity is gone.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(loginStateReceiver);
        AppSingleton.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Any UserRealTimeInfo message redraws the nickname from the cached field; the message
     * contents themselves are not read.
     */
    @Override
    public void onMessage(Object obj) {
        if (obj != null && obj instanceof UserRealTimeInfo) {
            UserRealTimeInfo userRealTimeInfo = (UserRealTimeInfo) obj;
            refreshNickName();
        }
    }

    /**
     * Ignores broadcasts that arrive while finishing or with an empty action. A full reload
     * happens only while the prefs report a signed-in account.
     */
    private BroadcastReceiver loginStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing() || intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (UserAccountPrefs.getInstance().isLoggedIn()) {
                refreshUserInfo();
            }
        }
    };

    /**
     * Text equal to the placeholder string, or empty, gets the empty prompt. Text over
     * maxDescriptionLength gets the length prompt and the popup stays open. Anything else closes
     * the popup and is sent.
     */
    private void submitDescription() {
        String text = descriptionEditText.getText().toString();
        if (!TextUtils.equals(text, getString(R.string.default_description_edit)) && !TextUtils.isEmpty(text)) {
            // For example, 31 characters against the 30 limit is rejected here, the same point at
            // which the counter turns red.
            if (text.length() > maxDescriptionLength) {
                showDescriptionToast(lengthExceededCode);
            } else {
                // The popup closes before the request starts, so the result arrives as a toast
                // with the page already undimmed.
                toggleDescriptionPopup(false);
                ShareReporter.updateIntroduction(text, new ShareReporter.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        ToastHelper.getInstance(IfengNewsApp.getInstance()).showVerticalPrompt(R.drawable.prompt_success, "简介正在审核");
                        // On success, the introduction review label appears; the description text
                        // itself is not updated here.
                        introductionCheckingText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        ToastHelper.getInstance(IfengNewsApp.getInstance()).showVerticalPrompt(R.drawable.prompt_success, errMsg);
                    }
                });
            }
        } else {
            showDescriptionToast(emptyCode);
        }
    }

    /**
     * Maps each selector code to its prompt icon and string resource; a value not listed shows
     * nothing.
     */
    private void showDescriptionToast(int code) {
        switch (code) {
            case successCode:
                ToastHelper.getInstance(this).showVerticalPrompt(R.drawable.prompt_smile, getResources().getString(R.string.toast_description_upload_success));
                break;
            case uploadFailCode:
                ToastHelper.getInstance(this).showVerticalPrompt(R.drawable.prompt_fail, getResources().getString(R.string.toast_description_upload_fail));
                break;
            case emptyCode:
                ToastHelper.getInstance(this).showVerticalPrompt(R.drawable.prompt_warn, getResources().getString(R.string.toast_description_none));
                break;
            case lengthExceededCode:
                ToastHelper.getInstance(this).showVerticalPrompt(R.drawable.prompt_warn, getResources().getString(R.string.toast_description_out_of_length));
                break;
        }
    }

    /**
     * Builds the popup on first use and reuses it afterwards. true shows it at the bottom, dims
     * the page and shows the keyboard. false dismisses it and hides the keyboard.
     */
    private void toggleDescriptionPopup(final boolean keyboardVisible) {
        if (descriptionPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            descriptionPopupView = inflater.inflate(R.layout.user_description, null);
            descriptionPopup = new PopupWindow(descriptionPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            descriptionPopup.setFocusable(true);
            descriptionPopup.setOutsideTouchable(true);
            descriptionPopup.setTouchable(true);
            // Runs on every dismissal, including a touch outside or a back key inside the popup.
            // It restores the keyboard state and the window dimming that this method's own false
            // branch would otherwise handle.
            descriptionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setKeyboardVisible(false);
                    setDescriptionDim(false);
                }
            });

            // Lets the popup take input and resize above the soft keyboard, keeping the edit box
            // and buttons visible.
            descriptionPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            descriptionPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            descriptionEditText = (EditText) descriptionPopupView.findViewById(R.id.description_editText);
            textCounter = (TextView) descriptionPopupView.findViewById(R.id.text_counter);
            descriptionEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Updates the counter on every edit. At 12 characters it shows "12/30" in the
                    // normal color; at 31 it shows "31/30" in the warning color.
                    int length = s.length();
                    textCounter.setText(length + "/" + maxDescriptionLength);
                    if (length > maxDescriptionLength) {
                        textCounter.setTextColor(getResources().getColor(R.color.day_F54343_night_D33939));
                    } else {
                        textCounter.setTextColor(getResources().getColor(R.color.day_4D4D4D_night_A6A6AD));
                    }
                }
            });

            //关闭按钮
            descriptionPopupView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    toggleDescriptionPopup(false);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            descriptionPopupView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    submitDescription();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // WindowUtil handles the show call; the dim is applied right after, so the page darkens
        // together with the popup.
        if (keyboardVisible) {
            WindowUtil.showPopupSafely(descriptionPopup, descriptionPopupView, Gravity.BOTTOM, 0, 0);
            setDescriptionDim(true);
        } else {
            descriptionPopup.dismiss();
        }
        // Runs in both branches, so the keyboard follows the popup even when the dismiss listener
        // has already hidden it.
        setKeyboardVisible(keyboardVisible);
    }

    /**
     * Showing sets the window alpha to 0.5 and adds FLAG_DIM_BEHIND; hiding restores alpha 1 and
     * clears the flag.
     */
    private void setDescriptionDim(boolean isAttach) {
        if (isAttach) {
            setWindowAlpha(0.5f);
        } else {
            setWindowAlpha(1f);
        }
        setWindowFlagDim(isAttach);
    }

    /**
     * Changes the whole activity window's alpha and applies it by writing the attributes back.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    private void setWindowFlagDim(boolean dim) {
        if (dim) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * The show branch focuses the edit box and toggles the soft input; the hide branch uses the
     * edit box's window token. Both need the popup to be built first.
     */
    public void setKeyboardVisible(boolean visible) {
        if (visible) {
            descriptionEditText.requestFocus();
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(descriptionEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Single-field entry point for the pickers; no extra listener is passed.
     */
    private void saveField(final String key, final String value) {
        saveUserInfoRemote(key, value, null);
    }

    private static final int TASK_ID_USER_INFO = 12;

    /**
     * Rebuilds the full profile from the prefs and then overrides just the edited key, so every
     * request carries all fields. The stored location goes out with "," in place of "-", the form
     * the server accepts.
     */
    private void saveUserInfoRemote(final String key, final String value, DataLoader.ResultListener2<UserCreditMessage> extraListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("login_channel", UserAccountPrefs.getInstance().getString("login_channel"));
        map.put("gender", UserAccountPrefs.getInstance().getString("gender"));
        map.put("birthday", UserAccountPrefs.getInstance().getString("birthday"));
        String loca = UserAccountPrefs.getInstance().getString("location");
        if (!TextUtils.isEmpty(loca))
            loca = loca.replace("-", ",");
        map.put("location", loca);
        map.put("education", UserAccountPrefs.getInstance().getString("education"));
        map.put("profession", UserAccountPrefs.getInstance().getString("profession"));
        // Put after the prefs values, so the new value replaces the stored one for this key,
        // including "location".
        map.put(key, value);

        ShareReporter.sendUserCredit(activity, new DataLoader.ResultListener2<UserCreditMessage>() {
            @Override
            public void onLoaded(UserCreditMessage userCreditMessage) {
                onSaveDone(userCreditMessage);
            }

            @Override
            public void onFailure(UserCreditMessage userCreditMessage) {
                onSaveFailure(userCreditMessage);
            }

            @Override
            public void onSuccess(UserCreditMessage userCreditMessage) {
                onSaveSuccess(userCreditMessage);
            }

            // Writes the accepted value into the prefs and marks the screen as having saved
            // something, which later makes finish return RESULT_OK.
            protected void onSaveSuccess(UserCreditMessage result) {
                infoSaved = true;
                // Location values longer than one character are stored with "-". The picker
                // choices "A" and "B" are sent as "A,B" and stored as "A-B", matching what
                // refreshUserInfoViews shows.
                if ("location".equals(key) && !TextUtils.isEmpty(value) && value.length() > 1) {
                    // 服务器端接收的地址格式和返回的地址格式不一致，在此转换一下
                    String loc = value.replaceAll(",", "-");
                    UserAccountPrefs.getInstance().putString(key, loc);
                } else {
                    UserAccountPrefs.getInstance().putString(key, value);
                }
            }

            protected void onSaveDone(UserCreditMessage result) {
            }

            // The prefs still hold the previous values, so redrawing from them undoes the label
            // the picker set. It is skipped while finishing.
            protected void onSaveFailure(UserCreditMessage result) {
                if (isFinishing()) {
                    return;
                }
                refreshUserInfoViews();
                showToast(R.string.user_info_post_error);
            }
        }, map);

        // Reported right after the request is queued, without waiting for its result.
        ShareReporter.reportTask(activity, TASK_ID_USER_INFO, "");
    }

    /**
     * Redraws the six profile labels from the prefs and refreshes the matching fields. Empty
     * values show the default strings; a location of one character or less also counts as empty.
     */
    private void refreshUserInfoViews() {
        gender = UserAccountPrefs.getInstance().getString("gender");
        if (!TextUtils.isEmpty(gender)) {
            genderText.setText(gender);
        } else {
            genderText.setText(R.string.user_info_default);
        }

        birthday = UserAccountPrefs.getInstance().getString("birthday");
        if (!TextUtils.isEmpty(birthday)) {
            birthdayText.setText(birthday);
        } else {
            birthdayText.setText(R.string.user_info_default);
        }

        location = UserAccountPrefs.getInstance().getString("location");
        if (!TextUtils.isEmpty(location) && location.length() > 1) {
            addressText.setText(location);
        } else {
            addressText.setText(R.string.user_info_default);
        }

        education = UserAccountPrefs.getInstance().getString("education");
        if (!TextUtils.isEmpty(education)) {
            educationText.setText(education);
        } else {
            educationText.setText(R.string.user_info_default);
        }

        profession = UserAccountPrefs.getInstance().getString("profession");
        if (!TextUtils.isEmpty(profession)) {
            jobText.setText(profession);
        } else {
            jobText.setText(R.string.user_info_default);
        }

        introduction = UserAccountPrefs.getInstance().getString("introduction");
        if (!TextUtils.isEmpty(introduction)) {
            descriptionText.setText(introduction);
        } else {
            descriptionText.setText(R.string.default_description);
        }
    }

    /**
     * Builds the profile URL from the stored uid, token and login channel. The parsed response is
     * handled on load; only a failure to load shows an error toast.
     */
    private void fetchUserInfo() {
        String url = String.format(AppConfig.USER_INFO_URL_FORMAT,
                UserAccountPrefs.getInstance().getString("uid"),
                UserAccountPrefs.getInstance().getString("token"),
                UserAccountPrefs.getInstance().getString("login_channel"));
        url = UrlUtil.buildUrl(url);

        LoadListener<UserPersonInfo> loadListener = new LoadListener<UserPersonInfo>() {
            @Override
            public void postExecut(BeanRequest<?, ?, UserPersonInfo> request) {
            }

            @Override
            public void loadFail(BeanRequest<?, ?, UserPersonInfo> request) {
                showToast(R.string.user_info_get_error);
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, UserPersonInfo> request) {
                // Results that arrive after the page starts finishing are dropped, and the prefs
                // are not touched.
                if (isFinishing()) {
                    return;
                }
                UserPersonInfo userPersonInfo = request.getResult();
                // Only code 200 is handled. With personal data present, the values are stored and
                // the views redrawn. Without it, the one-time guide is shown, or on a first login
                // the head picker opens.
                if (userPersonInfo.getCode() == 200) {
                    if (userPersonInfo.getData() != null && userPersonInfo.getData().getPersonal() != null) {
                        UserAccountPrefs.getInstance().putBoolean("is_save_user_info", true);
                        UserAccountPrefs.getInstance().putString("gender", userPersonInfo.getData().getPersonal().getGender());
                        UserAccountPrefs.getInstance().putString("birthday", userPersonInfo.getData().getPersonal().getBirthday());
                        String[] loc = userPersonInfo.getData().getPersonal().getLocation();
                        // The location is stored only when the array has at least two parts,
                        // joined with "-"; otherwise the earlier stored location stays.
                        if (loc != null && loc.length > 1)
                            UserAccountPrefs.getInstance().putString("location", loc[0] + "-" + loc[1]);
                        UserAccountPrefs.getInstance().putString("education", userPersonInfo.getData().getPersonal().getEducation());
                        UserAccountPrefs.getInstance().putString("profession", userPersonInfo.getData().getPersonal().getProfession());
                        UserAccountPrefs.getInstance().putString("introduction", userPersonInfo.getData().getPersonal().getIntroduction());
                        refreshUserInfoViews();
                    } else if (!PreferenceUtil.getBoolean(UserInfoEditActivity.this.activity, "is_show_user_info_guide", false)) {
                        showUserInfoGuide();
                    } else if (isFirstLogin) {
                        chooseHeadImage();
                    }
                }
            }
        };

        BeanRequest request = new BeanRequest(url, loadListener, UserPersonInfo.class, ApiUrls.userPersonInfoParser(), 257);
        IfengNewsApp.getBeanLoader().load(request);
    }

    /**
     * Shows a full-screen guide whose tap cancels it. The window is set up after show, once the
     * dialog's window exists.
     */
    private void showUserInfoGuide() {
        final Dialog guideDialog = new Dialog(UserInfoEditActivity.this, R.style.shareDialogTheme);
        guideDialog.show();
        Window dialogWindow = guideDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogWindow.setContentView(R.layout.guide_first_user_info);
        dialogWindow.findViewById(R.id.guide_first_user_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                guideDialog.cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The seen flag is stored only on cancel, which the tap handler and the back key both
        // trigger. On a first login, the head-image picker follows.
        guideDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PreferenceUtil.putBoolean(activity, "is_show_user_info_guide", true);
                if (isFirstLogin) {
                    chooseHeadImage();
                }
            }
        });
    }

    /**
     * Links the permission request below to its result in onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_CODE = 0x7c;

    /**
     * Asks for camera and both storage permissions. When the helper reports true, the picker opens
     * right away; otherwise onRequestPermissionsResult decides.
     */
    private void checkCameraPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        if (getHelper().requestPermissionsWithGuide(PERMISSION_REQUEST_CODE, true, 2, permissions)) {
            chooseHeadImage();
        }
    }

    /**
     * The helper gets the result first. The picker opens only if storage write, storage read and
     * camera are all granted; other request codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                PermissionRequester permissionRequester = getHelper();
                permissionRequester.onRequestPermissionsResult(permissions, grantResults);
                if (permissionRequester.isStorageGranted() && permissionRequester.isReadStorageGranted() && permissionRequester.isCameraGranted()) {
                    chooseHeadImage();
                } else {
                    logDebug("No permission");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Resolved each time it is called, so every status request uses the current resolution of the
     * configured checking URL.
     */
    public String getCheckingUrl(){
        return UrlUtil.resolveUrl(AppConfig.CHECKING_URL);
    }

    @Override
    public void onFollowNumChanged() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * The app state monitor is told about the start before super.onStart runs, and onStop mirrors
     * the order.
     */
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
