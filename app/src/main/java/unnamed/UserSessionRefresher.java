/*
 * Keeps the locally stored session in step with the server. validateSession asks for a token
 * check, and on success refreshUserInfo starts a background thread. That thread reads the stored
 * credentials, requests the user profile, and saves the returned info plus a credit-derived title
 * and level into UserAccountPrefs. On an expired-token failure the account is cleared and a
 * refresh broadcast is sent. buildLoginUrl separately formats a login URL from account fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.usercenter.bean.CreditBean;

import java.net.URLEncoder;

public class UserSessionRefresher {

    /***
     *  调用该方法刷新用户数据
     */
    public static void refreshUserInfo() {
        fetchUserInfo();
    }

    public static String buildLoginUrl(String uid, String username, String token, String thumbnails) {
        // If encoding throws, for example on a null username, the name stays empty and the URL is
        // still built.
        String name = "";
        try {
            name = URLEncoder.encode(username, "UTF-8");
        } catch (Exception e) {
        }
        // The format receives uid, encoded name, token and thumbnails in that order; only the name
        // is encoded.
        return UrlUtil.fixUrl(
                String.format(AppConfig.loginUrlFormat, uid, name, token, thumbnails));
    }


    /**
     * 检查token是否过期
     * 若token过期 则清除account相关的配置 并发送刷新广播
     */
    public static void validateSession(@NonNull Activity context) {
        if (!UserAccountPrefs.getInstance().isLoggedIn()) {
            return;
        }
        ShareReporter.checkToken(new ShareReporter.ResultCallback() {
            @Override
            public void onSuccess() {
                UserSessionRefresher.refreshUserInfo();
            }

            @Override
            public void onFail(String message) {
                // Only this exact server message clears the account; any other failure leaves the
                // stored session as it is.
                if (TextUtils.equals(message, "token已经过期")) {
                    AccountUtil.clearAccount(context);
                    Intent intent = new Intent("com.tortemex.useraccount.refresh");
                    // The extra reuses the action string as its key and carries true.
                    intent.putExtra("com.tortemex.useraccount.refresh", true);
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    private static void fetchUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Login state is checked again inside the thread, so a sign-out between the call
                // and the run sends no request.
                if (!UserAccountPrefs.getInstance().isLoggedIn()) {
                    return;
                }
                final String oldToken = UserAccountPrefs.getInstance().getString("token");
                final String uid = UserAccountPrefs.getInstance().getString("uid");
                String nickname = UserAccountPrefs.getInstance().getString("nickname");
                String thumbnails = UserAccountPrefs.getInstance().getString("thumbnails");
                String username = UserAccountPrefs.getInstance().getString("username");
                String url = AccountUtil.buildUserUrl(IfengNewsApp.getInstance(), uid, oldToken, nickname, thumbnails, username);
                LoadListener<UserLoginBean> loadListener = new LoadListener<UserLoginBean>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, UserLoginBean> beanRequest) {
                        // A response without user info is reduced to null data here, before
                        // loadComplete reads it.
                        if (beanRequest.getData() == null || beanRequest.getData().getUserinfo() == null) {
                            beanRequest.setData(null);
                        }
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, UserLoginBean> beanRequest) {
                        UserLoginBean loginInfo = beanRequest.getData();
                        UserLoginInfo loginInfoDate = loginInfo.getUserinfo();
                        if (loginInfoDate != null) {
                            AccountUtil.saveUserInfo(loginInfoDate);
                            CreditBean loginCredit = loginInfoDate.getCredit();
                            // Title and level are written after saveUserInfo, so when the credit
                            // is accepted they overwrite anything saveUserInfo stored under those
                            // keys.
                            if (applyCreditTitle(loginCredit)) {
                                UserAccountPrefs.getInstance().putString("usertitle", loginCredit.getRealTitle());
                                UserAccountPrefs.getInstance().putString("userlevel", loginCredit.getLev());
                            }
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, UserLoginBean> beanRequest) {

                    }
                };
                BeanRequest beanRequest = new BeanRequest(url, loadListener,
                        UserLoginBean.class, ApiUrls.userLoginParser(),
                        257);

                // Caching is turned off so each refresh fetches fresh profile data.
                IfengNewsApp.getBeanLoader().startLoading(beanRequest.setCacheEnabled(false));
            }
        }).start();
    }

    /*
     * 根据用户积分信息设置用户称号
     */
    private static boolean applyCreditTitle(CreditBean loginCredit) {

        // Rejects a missing credit, both titles empty, a level that is empty or "0", or a first
        // title of "-", even if title_2 is set. Otherwise title_2 wins over title_1: with title_1
        // "A", title_2 empty and level "3", realTitle becomes "A" and the result is true.
        if (loginCredit == null) {
            return false;
        } else if (TextUtils.isEmpty(loginCredit.getTitle_1()) && TextUtils.isEmpty(loginCredit.getTitle_2())) {
            return false;
        } else if (TextUtils.isEmpty(loginCredit.getLev()) || "0".equals(loginCredit.getLev()) || "-".equals(loginCredit.getTitle_1())) {

            return false;
        } else {
            if (!TextUtils.isEmpty(loginCredit.getTitle_2())) {
                loginCredit.setRealTitle(loginCredit.getTitle_2());
            } else {
                loginCredit.setRealTitle(loginCredit.getTitle_1());
            }
            return true;
        }
    }
}
