/*
 * Process-wide hub that fetches user messages, user-center ads and feedback, and pushes each
 * result to registered listeners as a plain Object. Listeners must check its type:
 * UserMsgListItem, UserMessageBean, UserCenterAdBean or UserFeedBackBean. Pushed user messages
 * reach listeners only while the app is in the foreground; otherwise valid ones are stored through
 * UserMessageStore. Each load method returns quietly when offline, and the per-user loads also
 * need a logged-in account. The listener list is guarded by the instance lock, and notifyListeners
 * holds that lock while calling each listener.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.UserFeedBackBean;
import com.tortemex.news2.bean.UserMsgListItem;
import com.tortemex.news2.bean.statistics.DislikeReasonBean;
import com.tortemex.news2.usercenter.bean.UserCenterAdBean;
import com.tortemex.news2.usercenter.bean.UserMessageBean;

import java.util.ArrayList;
import java.util.List;

public class UserMessageManager {

    private static final String TAG = "bbt";
    /**
     * Kept in registration order; addListener rejects entries already present by equals.
     */
    private List<MessageListener> listeners = new ArrayList<>();
    private static UserMessageManager instance = null;

    private UserMessageManager() {

    }

    /**
     * Created on first call. The second null check inside the lock stops two threads that both
     * passed the first check from creating two instances.
     */
    public static UserMessageManager getInstance() {
        if (instance == null) {
            synchronized (UserMessageManager.class) {
                if (instance == null)
                    instance = new UserMessageManager();
            }
        }
        return instance;
    }

    public synchronized void addListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(MessageListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    synchronized public void notifyListeners(Object message) {
        // Listeners run on the caller's thread with the lock held, so a slow listener delays add,
        // remove and other notifications.
        for (MessageListener listener : listeners) {
            listener.onMessage(message);
        }
    }

    public synchronized void postUserMessage(String logId, String time, String info) {
        // In the background a message is stored only when logId and info are non-empty. In the
        // foreground it goes to listeners even if they are empty, and time is never checked.
        if (!DeviceUtil2.isAppForeground(IfengNewsApp.getInstance())) {
            if (!TextUtils.isEmpty(logId) && !TextUtils.isEmpty(info)) {
                UserMsgListItem temp = new UserMsgListItem(logId, info, time);
                UserMessageStore.addValuedMessage(temp);
            }
        } else {
            notifyListeners(new UserMsgListItem(logId, info, time));
        }
    }


    public void loadOfflineMessages() {
        if (!NetworkUtils.isNetworkConnected()) {
            return;
        }
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            String uid = UserAccountPrefs.getInstance().getString("uid");
            String token = UserAccountPrefs.getInstance().getString("token");
            String msgUrl = "";
            // When uid or token is missing, msgUrl stays empty and the request is still started
            // with it.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                msgUrl = String.format(AppConfig.USER_MESSAGE_URL, uid, token);
                msgUrl = UrlUtil.buildUrl(msgUrl);
            }
            // the url carries the user's token, so only its presence is logged
            IfengLogger.logDebug(TAG, "updateOfflineMessage msgUrl is empty: " + TextUtils.isEmpty(msgUrl));
            LoadListener<UserMessageBean> messageListener = new LoadListener<UserMessageBean>() {
                @Override
                public void loadComplete(BeanRequest<?, ?, UserMessageBean> context) {
                    // Only a non-null result is forwarded; failures are ignored.
                    if (context != null) {
                        UserMessageBean mResult = context.getResult();
                        if (mResult != null) {
                            notifyListeners(mResult);
                        }
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, UserMessageBean> context) {
                }

                @Override
                public void postExecut(BeanRequest<?, ?, UserMessageBean> context) {

                }
            };
            BeanRequest request = new BeanRequest(msgUrl, messageListener, UserMessageBean.class, ApiUrls.userMessageParser(), 257, false);
            IfengNewsApp.getBeanLoader().startLoading(request);
        }
    }

    public void loadUserCenterAd() {
        if (!NetworkUtils.isNetworkConnected()) {
            return;
        }
        LoadListener<UserCenterAdBean> specialListener = new LoadListener<UserCenterAdBean>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, UserCenterAdBean> context) {
                UserCenterAdBean mResult = context.getResult();
                if (mResult != null) {
                    // The global flag is set before listeners run, so they can read it, and
                    // nothing here sets it back to false.
                    AppConfig.hasUserCenterAd = true;
                    notifyListeners(mResult);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, UserCenterAdBean> context) {
            }

            @Override
            public void postExecut(BeanRequest<?, ?, UserCenterAdBean> context) {

            }
        };
        String url_user_center_ad = UrlUtil.buildUrl(AppConfig.USER_CENTER_AD_URL);
        BeanRequest request = new BeanRequest<>(url_user_center_ad, specialListener, UserCenterAdBean.class, ApiUrls.userCenterAdParser(), 257, false);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    public void loadDislikeReasons(String url67) {
        if (!NetworkUtils.isNetworkConnected()) {
            return;
        }
        LoadListener<DislikeReasonBean> dislikeListener = new LoadListener<DislikeReasonBean>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, DislikeReasonBean> context) {
                DislikeReasonBean mResult = context.getResult();
            }

            @Override
            public void loadFail(BeanRequest<?, ?, DislikeReasonBean> context) {
            }

            @Override
            public void postExecut(BeanRequest<?, ?, DislikeReasonBean> context) {

            }
        };
        // The caller's url is used as given, without the UrlUtil.buildUrl step the other loads
        // apply.
        BeanRequest request = new BeanRequest<>(url67, dislikeListener, DislikeReasonBean.class, ApiUrls.dislikeReasonParser(), 257, false);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }


    public void loadFeedback() {
        if (!NetworkUtils.isNetworkConnected()) {
            return;
        }
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            LoadListener<UserFeedBackBean> feedbackListener = new LoadListener<UserFeedBackBean>() {
                @Override
                public void loadComplete(BeanRequest<?, ?, UserFeedBackBean> context) {
                    UserFeedBackBean mResult = context.getResult();
                    if (mResult != null) {
                        notifyListeners(mResult);
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, UserFeedBackBean> context) {
                }

                @Override
                public void postExecut(BeanRequest<?, ?, UserFeedBackBean> context) {

                }
            };

            // The uid from prefs is formatted into the url without the emptiness check that
            // loadOfflineMessages makes.
            String url = String.format(AppConfig.USER_FEEDBACK_URL, UserAccountPrefs.getInstance().getString("uid"));
            url = UrlUtil.buildUrl(url);
            BeanRequest request = new BeanRequest<>(url, feedbackListener, UserFeedBackBean.class, ApiUrls.userFeedBackParser(), 257, false);
            IfengNewsApp.getBeanLoader().startLoading(request);
        }
    }

    /**
     * Removes every listener at once, including those registered by other owners.
     */
    public synchronized void clearListeners() {
        listeners.clear();
    }

}
