/*
 * Runs an automatic voice verification for a phone number, then confirms the result with the
 * server and reports the outcome through SecureVerifyCallback. A caller builds it with from,
 * setPhoneNumber and setCallback, then calls start. start checks the OS and inputs, shows a
 * progress dialog, fetches the server's daily maximum and applies a per-day attempt counter kept
 * in PreferenceUtil before starting AutoVoiceVerification. A 20-second Handler timeout and the
 * listener callbacks both dismiss the dialog and report to the callback. handleResult posts the
 * user's uid to the secure-verify URL before success is reported and sends a statistics request
 * for both outcomes.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.MaxSecureVerifyTime;
import com.tortemex.news2.usercenter.bean.PacketContent;
import com.tortemex.signature.US;
import unnamed.LoadListener;
import com.prirovel.mobile.verification.AutoVoiceVerification;
import com.prirovel.mobile.verification.Verification;
import com.prirovel.mobile.verification.VerificationError;
import com.prirovel.mobile.verification.VerificationListener;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.DateUtil;
import unnamed.AppConfig;
import unnamed.DeviceUtil2;
import unnamed.UserAccountPrefs;
import unnamed.PreferenceUtil;
import unnamed.ProgressDialogHelper;
import unnamed.ApiUrls;
import unnamed.DesCipher;
import unnamed.ResourceReleaser;
import unnamed.BeanRequest;
import unnamed.UrlUtil;

/**
 * 发起自动语音验证
 */

public class AutoVerification {

    /**
     * Used for toasts, preferences and the progress dialog, and held for the object's whole life.
     */
    private Context context;
    private String phoneNumber;
    /**
     * Set by startVoiceVerification; the timeout reads it to cancel a run still in progress.
     */
    private Verification verification;
    /**
     * Built by prepareListener and handed to AutoVoiceVerification in startVoiceVerification, so
     * prepareListener must run first.
     */
    VerificationListener verificationListener;
    private SecureVerifyCallback callback;
    /**
     * Created on the constructing thread, so it uses that thread's Looper. It carries only the
     * verification timeout, which cancelTimeout and scheduleTimeout clear wholesale.
     */
    Handler handler = new Handler();

    private AutoVerification(Context context) {
        this.context = context;
    }

    /**
     * Stores the allowed attempts per day under the key checkDailyLimit reads: 0 or a negative
     * value is stored as 3, while 5 is stored as 5. It writes through the application instance
     * rather than a passed Context.
     */
    public static void saveMaxPrirovelCount(int max){
        //如果设置的值小于等于0，使用默认的次数，默认为3次
        int maxCount = max > 0 ? max : 3;
        PreferenceUtil.putInt(IfengNewsApp.getInstance(), "max_prirovel_allowed_count", maxCount);
    }

    public static AutoVerification from(@NonNull Context context) {
        return new AutoVerification(context);
    }

    public AutoVerification setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public AutoVerification setCallback(SecureVerifyCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 检查参数，如果参数不满足条件，直接返回
     */
    public void start() {
        // An unsupported OS version ends the attempt before any dialog is shown and reports code
        // 10005.
        if (!DeviceUtil2.isOsVersionSupported()) {
            Toast.makeText(context, "您的操作系统版本太低，无法通过安全验证！", Toast.LENGTH_SHORT).show();
            if(callback != null){
                callback.onVerifyFail(10005);
            }
            return;
        }
        // An empty phone number and an empty voice URL both report -1 with the same phone-number
        // message.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(AppConfig.autoVoiceVerifyUrl)) {
            Toast.makeText(context, "您绑定的手机号非法，无法通过安全验证！", Toast.LENGTH_SHORT).show();
            if(callback != null){
                callback.onVerifyFail(-1);
            }
            return;
        }
        // Order matters: the listener is built and the dialog shown before the limit check, which
        // may start verification from inside a network callback.
        prepareListener();
        loadMaxSecureVerifyTime();
    }

    /**
     * 构建监听器
     */
    void prepareListener() {
        // The dialog stays up until a failure, the timeout, the daily limit or the server's
        // confirmation dismisses it.
        ProgressDialogHelper.getInstance().init(context, "安全验证中...");
        ProgressDialogHelper.getInstance().show();
        verificationListener = new VerificationListener() {
            @Override
            public void onStageStart(int stage) {
            }

            // Only overall success moves on to the server confirmation in handleResult.
            @Override
            public void onSuccess() {
                handleResult(true);
            }

            @Override
            public void onStageSuccess(int stage) {
            }

            // A failure in any single stage fails the whole verification; stage starts and stage
            // successes are ignored.
            @Override
            public void onStageFailure(int stage, VerificationError verificationError) {
                handleResult(false);
            }
        };
    }

    /**
     * 从服务器拉取当日最大验证次数
     */
    void loadMaxSecureVerifyTime() {
        LoadListener secureVerifyTimeLoadListener = new LoadListener<MaxSecureVerifyTime>() {
            @Override
            public void postExecut(BeanRequest<?, ?, MaxSecureVerifyTime> request) {
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, MaxSecureVerifyTime> request) {
                // A missing result leaves the previously stored maximum in place.
                if (request.getResult() != null) {
                    saveMaxPrirovelCount(request.getResult().getMaxTimePerDay());
                }
                checkDailyLimit();
            }

            @Override
            public void loadFail(BeanRequest<?, ?, MaxSecureVerifyTime> request) {
                // A failed fetch still continues with the stored maximum, or the default 3, so
                // verification goes ahead without the server value.
                checkDailyLimit();
            }
        };
        BeanRequest request = new BeanRequest(UrlUtil.build(AppConfig
                .maxSecureVerifyTimeUrl), secureVerifyTimeLoadListener,
                MaxSecureVerifyTime.class, new ApiUrls.GsonBeanParser<>(MaxSecureVerifyTime.class), 258);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * 检测当日验证是否超过最大次数。
     */
    void checkDailyLimit() {
        // 3 is the fallback when saveMaxPrirovelCount has never run.
        int maxCount = PreferenceUtil.getInt(context, "max_prirovel_allowed_count", 3);
        // The counter is per day: when DateUtil.isToday says the last attempt time is not today,
        // the stored count is removed, so the read below gives 0.
        if (!DateUtil.isToday(PreferenceUtil.getLong(context, "last_verify_timemillis", -1l))) {
            PreferenceUtil.remove(context, "prirovel_verify_count");
        }
        int prirovelCount = PreferenceUtil.getInt(context, "prirovel_verify_count", 0);
        // The check is strictly greater. With a maximum of 3, stored counts 0 to 3 pass and are
        // raised to 1 to 4, and only a stored 4 is refused with code 10001.
        if (prirovelCount > maxCount) {
            ProgressDialogHelper.getInstance().dismiss();
            if(callback != null){
                callback.onVerifyFail(10001);
            }
            Toast.makeText(context, "已超过单日最大验证次数，请明日再来！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The count and time are written before the voice call starts, so attempts that later
            // fail or time out still count.
            PreferenceUtil.putInt(context, "prirovel_verify_count", prirovelCount + 1);
            PreferenceUtil.putLong(context, "last_verify_timemillis", System.currentTimeMillis());
            startVoiceVerification();
        }
    }

    void cancelTimeout() {
        // Removes every pending message on the handler, which here is only the timeout.
        handler.removeCallbacksAndMessages(null);
    }

    void scheduleTimeout() {
        // Clearing first leaves only this call's timeout pending if verification is started again.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 20 seconds after startAsync unless handleResult cancels it first. It stops
                // a running verification and reports 10007 without sending statistics.
                if (verification != null && verification.isRunning()) {
                    verification.cancel();
                }
                ProgressDialogHelper.getInstance().dismiss();
                if(callback != null){
                    callback.onVerifyFail(10007);
                }
            }
        }, 20 * 1000);
    }

    /**
     * 发送统计，和服务器交互
     */
    void sendStatistics(boolean success) {
        // Any exception while building or sending, including from URLEncoder, is caught and only
        // printed, so statistics do not change the verification outcome.
        try {
            StringBuilder sessionsb = new StringBuilder();
            String yn = success ? "yes" : "no";
            // Read after checkDailyLimit has raised it, so the count includes this attempt.
            int count = PreferenceUtil.getInt(context, "prirovel_verify_count", 0);//统计验证次数
            // For a success with count 2, the session becomes
            // "<prefix>#type=prirovel$count=2$yn=yes", which is URL-encoded as UTF-8 below.
            sessionsb.append(ResourceReleaser.getRecordPrefix()).append("#");
            sessionsb.append("type=prirovel");
            sessionsb.append("$count=").append(count);
            sessionsb.append("$yn=").append(yn);
            String urlSession = sessionsb.toString();
            StringBuilder urlSb = new StringBuilder(StatisticUtil.statUrl).append("?");
            urlSb.append("datatype=apptest").append("&session=").append(URLEncoder.encode(urlSession, "UTF-8"));
            urlSb.append("&datatype=").append("newsapp");
            urlSb.append("&mos=").append(DeviceUtil2.getOsInfo());
            String softversion = DeviceUtil2.getSoftVersion(context);
            urlSb.append("&softversion=").append(softversion);
            urlSb.append("&publishid=").append(AppConfig.publishId);
            String userkeySource;
            // AppConfig.useAlternateUserKey picks the key source. A result that is blank after
            // trimming falls back to the UUID kept in the private "uuid" preferences.
            if (AppConfig.useAlternateUserKey) {
                userkeySource = DeviceUtil2.getAlternateUserKey(context);
            } else {
                userkeySource = DeviceUtil2.getUserKey(context);
            }
            if (TextUtils.isEmpty(userkeySource.trim())) {
                SharedPreferences preferences = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
                String myUuid = DeviceUtil2.getUuid(preferences);
                urlSb.append("&userkey=").append(myUuid);
            } else {
                urlSb.append("&userkey=").append(userkeySource);
            }
            urlSb.append("&ua=").append(URLEncoder.encode(DeviceUtil2.getUserAgent(), "UTF-8"));
            urlSb.append("&md5=").append(DeviceUtil2.getMd5(context));
            urlSb.append("&sha1=").append(DeviceUtil2.getSha1(context));
            String loginid = UserAccountPrefs.getInstance().getString("uid");
            urlSb.append("&loginid=").append(loginid);
            String url = urlSb.toString();
            US.signUrl(null);
            // The response is ignored; the request is sent and forgotten.
            LoadListener loadListener = new LoadListener<String>() {
                @Override
                public void postExecut(BeanRequest<?, ?, String> request) {

                }

                @Override
                public void loadComplete(BeanRequest<?, ?, String> request) {

                }

                @Override
                public void loadFail(BeanRequest<?, ?, String> request) {

                }
            };
            BeanRequest stringLoader = new BeanRequest(url, loadListener, String.class, ApiUrls.stringParser(), 257, false);
            IfengNewsApp.getBeanLoader().startLoading(stringLoader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理验证的结果
     */
    void handleResult(boolean success) {
        // Any pending timeout is stopped first, so it does not fire after a result has arrived.
        cancelTimeout();
        // Every failure route, including the recursive calls below, ends here: the dialog is
        // dismissed, a "no" statistic is sent and 10003 is reported.
        if (!success) {
            ProgressDialogHelper.getInstance().dismiss();
            sendStatistics(false);
            if(callback != null){
                callback.onVerifyFail(10003);
            }
            return;
        } else {
            // A passed voice check still fails without a stored uid, since the server confirmation
            // needs it.
            String uid = UserAccountPrefs.getInstance().getString("uid");
            if(TextUtils.isEmpty(uid)){
                handleResult(false);
                return;
            }
            LoadListener loginListener = new LoadListener<PacketContent>() {

                @Override
                public void postExecut(BeanRequest<?, ?, PacketContent> request) {

                }

                @Override
                public void loadComplete(BeanRequest<?, ?, PacketContent> request) {
                    PacketContent beanInfo = request.getResult();
                    // Only a result with code 200 counts as success; a null result or any other
                    // code goes through the failure path.
                    if (beanInfo != null && beanInfo.getCode() == 200) {
                        ProgressDialogHelper.getInstance().dismiss();
                        sendStatistics(true);
                        if(callback != null){
                            callback.onSuccess();
                        }
                    } else {
                        handleResult(false);
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, PacketContent> request) {
                    handleResult(false);
                }
            };
            // The uid is sent as "guid=<uid>", encrypted with DesCipher's default instance, in the
            // POST parameter secure_params, on a URL with auth params added.
            String url = UrlUtil.addAuthParams(UrlUtil.build(AppConfig.secureVerifyUrl));
            Map<String, String> params = new HashMap<>();
            params.put("secure_params", DesCipher.getDefault().encrypt("guid=" + uid));
            BeanRequest loginReq = new BeanRequest<>(url,
                    loginListener, PacketContent.class, new ApiUrls.GsonBeanParser<>(PacketContent.class), 257, false);
            loginReq.setPost(true).setPostParams(params);
            IfengNewsApp.getBeanLoader().startLoading(loginReq);
        }
    }

    void startVoiceVerification() {
        String voiceUrl =UrlUtil.build(AppConfig.autoVoiceVerifyUrl);
        verification = new AutoVoiceVerification(voiceUrl, verificationListener,
                phoneNumber);
        verification.setEndpoint(Verification.RestEndpoint.China);
        // Each run gets a new random UUID as its session id.
        String clientId = UUID.randomUUID().toString();
        verification.setSessionId(clientId);
        verification.setLoggingEnabled(false);
        verification.startAsync();
        // The timeout is armed only after startAsync returns.
        scheduleTimeout();
    }

    /**
     * onVerifyFail receives the numeric codes used above: 10005, -1, 10001, 10007 or 10003.
     */
    public interface SecureVerifyCallback{
        /**
         * 验证成功
         */
        void onSuccess();
        /**
         * 验证失败
         */
        void onVerifyFail(int code);
    }

}
