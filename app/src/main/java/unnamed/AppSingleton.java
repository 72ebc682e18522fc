package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pages that show the logged-in user's details up to date: refresh loads the user's
 * current details from the server and hands them to every registered listener.
 */
public class AppSingleton {

    private static final AppSingleton instance = new AppSingleton();

    private final List<MessageListener> listeners = new ArrayList<MessageListener>();

    public static AppSingleton getInstance() {
        return instance;
    }

    public void addListener(MessageListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(MessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void register(MessageListener listener) {
        addListener(listener);
    }

    public void unregister(MessageListener listener) {
        removeListener(listener);
    }

    /**
     * A user has just logged in.
     */
    public void onLogin() {
        refresh();
    }

    /**
     * Loads the logged-in user's details; nothing happens without a logged-in user.
     */
    public void refresh() {
        String uid = UserAccountPrefs.getInstance().getString("uid");
        if (!UserAccountPrefs.getInstance().isLoggedIn() || TextUtils.isEmpty(uid)) {
            return;
        }
        String url = UrlUtil.buildApiUrl(String.format(AppConfig.USER_REAL_TIME_INFO_URL, uid));
        IfengNewsApp.getBeanLoader().submit(new BeanRequest<String, LoadListener<UserRealTimeInfo>, UserRealTimeInfo>(
                url, new LoadListener<UserRealTimeInfo>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, UserRealTimeInfo> request) {
                if (request.getResult() != null) {
                    notifyListeners(request.getResult());
                }
            }

            @Override
            public void postExecut(BeanRequest<?, ?, UserRealTimeInfo> request) {
            }

            @Override
            public void loadFail(BeanRequest<?, ?, UserRealTimeInfo> request) {
            }
        }, UserRealTimeInfo.class, ApiUrls.userRealTimeParser(), 258));
    }

    private void notifyListeners(Object info) {
        List<MessageListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<MessageListener>(listeners);
        }
        for (MessageListener listener : copy) {
            listener.onMessage(info);
        }
    }
}
