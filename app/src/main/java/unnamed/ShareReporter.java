/*
 * Sends the user's activity and profile changes to user-account endpoints, then reacts to the
 * replies with dialogs, toasts or callbacks. Video playback and other tasks go through
 * sendTaskReport. It builds identity and device parameters and encrypts them. On a code-201 reply
 * it shows a level-up dialog or a coin or experience toast. The credit, upgrade and upgrade-check
 * calls add the user id and token to a caller's map and route codes 200, 201 and 202 differently.
 * Profile edits and the token check use BeanRequest with a ResultCallback that receives a message
 * for the user.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.CheckTokenBean;
import com.tortemex.news2.bean.CheckTokenDataBean;
import com.tortemex.news2.bean.UploadUserInfoBean;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.bean.UserPointsAndCoinMessage;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.usercenter.utils.UserSecureParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户积累系统,发送浏览时间，阅读、分享、评论
 *
 */
public class ShareReporter {
    /**
     *
     * 阅读视频时发送浏览时间统计，播放结束等
     */
    public static void reportVideoTime(Context context, VideoInfo videoInfo, int mState, long playTime) {
        if (videoInfo == null) {
            return;
        }
        // Ad videos earn no viewing time and are skipped.
        if (VideoUtils.isAdType(videoInfo.getVideoType())) {
            return;
        }
        // playTime is in milliseconds and is sent as whole seconds, so 12500 becomes 12. State
        // 4097 always reports, even at zero. State 4098 reports only when some time was played.
        // Any other state sends nothing.
        switch (mState) {
            case 4097:
                sendTaskReport(context, 4, "", playTime / 1000);
                break;
            case 4098:
                if (playTime > 0) {
                    sendTaskReport(context, 4, "", playTime / 1000);
                }
                break;
        }
    }

    public static void reportTask(Context context, int type, String lmilelid){
        // Tasks without a duration report a view time of 0.
        sendTaskReport(context,type,lmilelid,0);
    }


    public static void sendTaskReport(final Context context, final int type, final String lmilelid, final long viewTime) {

        // Only logged-in users report; otherwise nothing is sent and nothing is called back.
        if(!UserAccountPrefs.getInstanceFor(context).isLoggedIn()){
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The uid and token come from the app-wide prefs, while the login check above uses the
        // instance for the passed context.
        params.put("guid", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid"));
        params.put("token", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token"));
        params.put("proid", UrlUtil.getProId());
        params.put("deviceid", DeviceUtil2.getDeviceId(IfengNewsApp.getInstance()));
        // Optional device identifiers are added only when present, so no empty digital_union_id or
        // nextdata is sent.
        String digitalId = AppConfig.digitalUnionId;
        if (!TextUtils.isEmpty(digitalId)) {
            params.put("digital_union_id", digitalId);
        }
        String nextdata;
        if (ShuMeiSdkController.isEnabled()) {
            nextdata = ShuMeiSdkController.getDeviceId();
            if (!TextUtils.isEmpty(nextdata)) {
                params.put("nextdata", nextdata);
            }
        }

        //任务类型，4为视频浏览时间
        params.put("type", String.valueOf(type));
        // viewtime is always sent, as 0 for tasks without a duration.
        params.put("viewtime", String.valueOf(viewTime));

        if(!TextUtils.isEmpty(lmilelid)){
            params.put("limit_id", lmilelid);
        }
        String url = UrlUtil.buildUserUrl(AppConfig.userTaskUrl);
        // If encryption throws, params keeps the unencrypted map, and the check below decides
        // whether it may still be sent.
        try {
            params = UserSecureParam.encryptParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is sent only when UserSecureParam accepts the map.
        if (!UserSecureParam.isSecureParams(params)) {
            return;
        }
        new DataLoader.LoadTask<>(params, ApiUrls.userPointsParser(), new DataLoader.LoadListener<UserPointsAndCoinMessage>() {
            @Override
            public void onFailure(UserPointsAndCoinMessage message) {
                handleFailure(message);
            }

            @Override
            public void onSuccess(UserPointsAndCoinMessage message) {
                handleSuccess(message);
            }

            public void handleSuccess(UserPointsAndCoinMessage message) {
                // Only code 201 with data leads to a reward prompt; other successes and all
                // failures are silent.
                if (message != null && message.getCode() == 201 && message.getData() != null) {
                    handleRewardMessage(context, type, message);
                }
            }

            public void handleFailure(UserPointsAndCoinMessage message) {
            }

        }, url).execute();
    }


    /**
     * Shows at most one prompt, in priority order: level-up dialog, then coin toast, then
     * experience toast. The coin and experience toasts also need an Info object for their message
     * text.
     */
    private static void handleRewardMessage(Context context, int type, UserPointsAndCoinMessage message) {
        if (message != null && message.getData() != null) {
            UserPointsAndCoinMessage.Extra extra = message.getData().getExtra();
            if (extra != null && extra.getLevel_up_notice()) {
                DialogHelper.showUserUpgradeDialog(context, message.getData(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button opens the level-up link only when the server
                        // supplied one; the other button's handler does nothing.
                        String url = extra.getLevel_up_jump_url();
                        if (!TextUtils.isEmpty(url)) {
                            ActivityRouter.openWebUrl(context, url);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else if (extra != null && extra.getCoin_done()) {
                UserPointsAndCoinMessage.Info info = message.getData().getInfo();
                if (info != null) {
                    CoinToastUtil.show(context, CoinToastUtil.MODE_COIN, String.valueOf(message.getData().getCoin()), info.getMsg(), extra.getCoin_done_jump_url());
                }
            } else if (extra != null && extra.getIs_done()) {
                UserPointsAndCoinMessage.Info info = message.getData().getInfo();
                if (info != null) {
                    CoinToastUtil.show(context, CoinToastUtil.MODE_EXP,
                            message.getData().getExp(), info.getMsg(), extra.getIs_done_jump_url());
                }
            }
        }
    }


    /**
     * When a map is passed in, guid, token, level and device id are written into that same map, so
     * the caller sees those entries afterwards.
     */
    public static void sendUserCredit(final Context context, final DataLoader.ResultListener2<UserCreditMessage> listener, Map<String, String> params) {
        if(!UserAccountPrefs.getInstanceFor(context).isLoggedIn()){
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("guid", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid"));
        params.put("token", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token"));
        params.put("lev", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("userlevel"));
        params.put("deviceid", DeviceUtil2.getDeviceId(context));
        String url = UrlUtil.buildUrl(String.format(AppConfig.userApiUrlFormat,"api_user_info", "setPersonalInfo"));
        new DataLoader.LoadTask<>(params, ApiUrls.userCreditParser(), new DataLoader.LoadListener<UserCreditMessage>() {
            @Override
            public void onFailure(UserCreditMessage message) {
                handleCreditFailure(message);
            }

            @Override
            public void onSuccess(UserCreditMessage message) {
                handleCreditSuccess(message);
            }

            public void handleCreditSuccess(UserCreditMessage message) {
                IfengLogger.logInfo("UserCreditManager", "sendUserCredit onSuccess code= " + message.getCode() + " data=" + message.getData());

                // Code 200 with data refreshes shared state, shows a prompt for a nonzero point
                // count (exactly 10 gets the first-login wording) and then calls onSuccess. Code
                // 200 with null data matches none of the branches, so the listener hears nothing.
                // A code such as 500 goes to onFailure.
                if (message.getCode() == 200 && message.getData() != null) {
                    AppSingleton.getInstance().refresh();

                    if (10 == message.getData().getPoint()) {
                        if (IfengLogger.isDevMode) {
                            IfengLogger.logInfo("UserCreditManager", "sendUserCredit send success 10");
                        }

                        ToastHelper.getInstance(context).showUserCenterPrompt("首次登录成功", message.getData().getPoint() + "", "财富值 / 经验值");
                    } else if (message.getData().getPoint() != 0) {
                        ToastHelper.getInstance(context).showUserPrompt("完善用户资料", message.getData().getPoint() + "");
                    }

                    listener.onSuccess(message);
                } else if (message.getCode() == 201) {//弹出升级弹窗

                    // For 201, both the dialog and onSuccess need a live Activity; with an
                    // application context or a finishing Activity, the listener is not called.
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        Dialog dialog = new UserUpgradeDialog(context, R.style.UserUpgrade, message);
                        WindowUtil.showDialogSafely(dialog);
                        // Cancellation is turned off after showing, so back presses and outside
                        // touches do not dismiss the dialog.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);

                        listener.onSuccess(message);
                        IfengLogger.logInfo("UserCreditManager", "sendUserCredit send success 201");
                    }
                } else if (message.getCode() == 202) {
                    listener.onSuccess(message);
                } else if (message.getCode() != 202 && message.getCode() != 200) {
                    listener.onFailure(message);
                }
            }

            public void handleCreditFailure(UserCreditMessage message) {
                // The listener is told first; the log line copes with a null message.
                listener.onFailure(message);
                IfengLogger.logInfo("UserCreditManager", "sendUserCredit onFail " + (message != null ? message.getCode() + message.getErr() + message.getInfo() : ""));
            }
        }, url).execute();
    }

    /**
     * Posts to the upgrade URL exactly as held in AppConfig, without UrlUtil building it. Apart
     * from dev-mode logging, a reply leads to no further action whatever its code.
     */
    public static void sendUserUpgrade(final Context context, Map<String, String> params) {
        if (IfengLogger.isDevMode) {
            IfengLogger.logInfo("UserCreditManager", "sendUserUpgrade");
        }
        if(!UserAccountPrefs.getInstanceFor(context).isLoggedIn()){
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("guid", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid"));
        params.put("token", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token"));
        String url = AppConfig.userUpgradeUrl;
        if (IfengLogger.isDevMode) {
            IfengLogger.logInfo("UserCreditManager", "sendUserUpgrade send");
        }
        new DataLoader.LoadTask<>(params, ApiUrls.userCreditParser(), new DataLoader.LoadListener<UserCreditMessage>() {
            @Override
            public void onFailure(UserCreditMessage message) {
                handleUpgradeFailure(message);
            }

            @Override
            public void onSuccess(UserCreditMessage message) {
                handleUpgradeSuccess(message);
            }

            public void handleUpgradeSuccess(UserCreditMessage message) {
                if (IfengLogger.isDevMode) {
                    IfengLogger.logInfo("UserCreditManager", "sendUserUpgrade onSuccess " + message.getCode());
                }

                if (message.getCode() == 200) {
                } else if (message.getCode() == 201) {
                } else if (message.getCode() == 202) {
                } else if (message.getCode() == 202) {
                } else {
                }
            }

            public void handleUpgradeFailure(UserCreditMessage message) {
                if (IfengLogger.isDevMode) {
                    IfengLogger.logInfo("UserCreditManager", "sendUserUpgrade onFail " + (message != null ? message.getCode() + message.getErr() + message.getInfo() : ""));
                }
            }
        }, url).execute();
    }

    /**
     * Code 201 calls onSuccess only with a live Activity context. 202 calls onLoaded. Other
     * codes and failures never reach the listener.
     */
    public static void sendUserUpgradeCheck(final Context context, final DataLoader.ResultListener2<UserCreditMessage> listener, Map<String, String> params) {

        if (IfengLogger.isDevMode) {
            IfengLogger.logInfo("UserCreditManager", "sendUserUpgradeCheck");
        }
        if(!UserAccountPrefs.getInstanceFor(context).isLoggedIn()){
            return;
        }
        // A given map is filled in place with guid and token.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("guid", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid"));
        params.put("token", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token"));
        if (IfengLogger.isDevMode) {
            IfengLogger.logInfo("UserCreditManager", "sendUserUpgradeCheck send");
        }
        // Used as held in AppConfig; unlike sendUserCredit, no UrlUtil call builds it.
        String url = AppConfig.userUpgradeCheckUrl;
        new DataLoader.LoadTask<>(params, ApiUrls.userCreditParser(), new DataLoader.LoadListener<UserCreditMessage>() {
            @Override
            public void onFailure(UserCreditMessage message) {
                handleCheckFailure(message);
            }

            @Override
            public void onSuccess(UserCreditMessage message) {
                handleCheckSuccess(message);
            }

            public void handleCheckSuccess(UserCreditMessage message) {
                if (IfengLogger.isDevMode) {
                    IfengLogger.logInfo("UserCreditManager", "sendUserUpgradeCheck onSuccess " + message.getCode());
                }
                if (message.getCode() == 200) {
                } else if (message.getCode() == 201) {//弹出升级弹窗

                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        Dialog dialog = new UserUpgradeDialog(context, R.style.UserUpgrade, message);
                        WindowUtil.showDialogSafely(dialog);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);

                        listener.onSuccess(message);
                    }

                } else if (message.getCode() == 202) {
                    listener.onLoaded(message);
                } else if (message.getCode() == 202) {
                } else {
                }
            }

            public void handleCheckFailure(UserCreditMessage message) {
                if (IfengLogger.isDevMode) {
                    IfengLogger.logInfo("UserCreditManager", "sendUserUpgradeCheck onFail " + (message != null ? message.getCode() + message.getErr() + message.getInfo() : ""));
                }
            }
        }, url).execute();
    }

    /**
     * 用户修改昵称
     *
     * @param nickname
     * @param resultCallback
     */
    public static void updateNickname(String nickname, ResultCallback resultCallback) {
        // Each update sends exactly one field, and passing null for the others keeps them out of
        // the request.
        postUserInfo(nickname, null, null, resultCallback);
    }

    /**
     * 用户修改简介
     *
     * @param introduction
     * @param resultCallback
     */
    public static void updateIntroduction(String introduction, ResultCallback resultCallback) {
        postUserInfo(null, introduction, null, resultCallback);
    }

    public static void updateUserImage(String userImageUrl, ResultCallback resultCallback) {
        postUserInfo(null, null, userImageUrl, resultCallback);
    }

    /**
     * 上传昵称，简介，或者修改后的头像url
     *
     * @param nickname
     * @param introduction
     * @param userImageUrl
     * @param callback
     */
    private static void postUserInfo(String nickname, String introduction, String userImageUrl, final ResultCallback callback) {
        // loadComplete passes the parsed bean to handleUploadResult; with a null callback, success
        // and failure are both silent.
        BeanRequest request = new BeanRequest<>(getUploadUserInfoUrl(), new LoadListener<UploadUserInfoBean>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, UploadUserInfoBean> beanRequest) {
                UploadUserInfoBean bean = beanRequest.getResult();
                if (null != callback) {
                    handleUploadResult(bean, callback);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, UploadUserInfoBean> beanRequest) {
                if (callback != null)
                    callback.onFail("修改失败，请稍后重试");
            }

            @Override
            public void postExecut(BeanRequest<?, ?, UploadUserInfoBean> beanRequest) {

            }
        }, UploadUserInfoBean.class, ApiUrls.uploadUserInfoParser(), 257);
        HashMap<String, String> params = new HashMap<>();
        // Empty or null fields are left out, so updateNickname("abc") sends only nickname=abc.
        if (!TextUtils.isEmpty(nickname))
            params.put("nickname", nickname);
        if (!TextUtils.isEmpty(introduction))
            params.put("introduction", introduction);
        if (!TextUtils.isEmpty(userImageUrl))
            params.put("userimg", userImageUrl);
        // The request is a POST with caching off, so an earlier reply is never reused.
        request.setPost(true).setParams(params);
        request.setUseCache(false);
        // Starts the request on the application's shared bean loader; results arrive through the
        // listener above.
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * A null bean is treated like a load failure, and 401 gets a re-login message. Any other
     * non-200 code passes the server's own msg to onFail.
     */
    private static void handleUploadResult(UploadUserInfoBean bean, ResultCallback callback) {
        if (bean == null) {
            callback.onFail("修改失败，请稍后重试");
            return;
        }
        switch (bean.getCode()) {
            case 200:
                callback.onSuccess();
                break;
            case 401:
                callback.onFail("token失效，请重新登陆");
                break;
            default:
                callback.onFail(bean.getMsg());
                break;
        }
    }


    public static void checkToken(ResultCallback callback) {
        // The stored token goes into the URL itself, not into request parameters.
        BeanRequest request = new BeanRequest<>(getCheckTokenUrl(), new LoadListener<CheckTokenBean>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, CheckTokenBean> beanRequest) {
                CheckTokenBean bean = beanRequest.getResult();
                if (null != callback) {
                    handleCheckTokenResult(bean, callback);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CheckTokenBean> beanRequest) {
                if (callback != null)
                    callback.onFail("获取token信息失败");
            }

            @Override
            public void postExecut(BeanRequest<?, ?, CheckTokenBean> beanRequest) {

            }
        }, CheckTokenBean.class, ApiUrls.checkTokenParser(), 257);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * A null bean, code 0, or realNameStatus "1" each call onFail. Passing all checks calls
     * onSuccess.
     */
    private static void handleCheckTokenResult(CheckTokenBean bean, ResultCallback callback) {
        if (bean == null) {
            callback.onFail("获取token信息失败");
            return;
        }
        if (bean.getCode() == 0) {
            callback.onFail("token已经过期");
            return;
        }

        // A missing data object does not block success; only an explicit status of "1" does.
        CheckTokenDataBean checkTokenDataBean = bean.getData();
        if(checkTokenDataBean != null && TextUtils.equals(checkTokenDataBean.getRealNameStatus(), "1")) {
            callback.onFail("用户没有实名认证");
            return;
        }
        callback.onSuccess();
    }

    private static String getCheckTokenUrl() {
        // Reads the token from UserAccountPrefs at call time, so each check uses the latest stored
        // value.
        return String.format(AppConfig.checkTokenUrlFormat, UserAccountPrefs.getInstance().getString("token"));
    }

    public static String getUploadUserInfoUrl() {
        return UrlUtil.buildUserUrl(AppConfig.uploadUserInfoUrl);
    }

    /**
     * In this class, onFail receives text meant for the user: either a fixed message or the
     * server's msg.
     */
    public interface ResultCallback {
        void onSuccess();

        void onFail(String errorMsg);
    }





}
