package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.TopLeftActivity;
import com.tortemex.news2.bean.AdSubscriptionBean;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.bean.WeMediaChannelUnits;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.SubscriptionUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 关注（订阅）关系的入口：自媒体、用户、电台、专栏等按 id 关注和取消关注，并维护本地缓存的关注状态。
 * 与服务器的请求和订阅缓存交给 {@link SubscriptionUtil}，这里把结果转成界面用的回调，
 * 并记下同步状态、新内容提示和关注按钮的加载动画。
 */
public class SubscriptionManager {

    /** 关注状态变化时发出的本地广播 */
    public static final String ACTION_FOLLOW_CHANGED = "android.intent.action.UPDATE_FOLLOWNUM";

    /** 本地订阅需要与服务器同步 */
    public static volatile boolean needSync;
    /** 有新的订阅内容（我的订阅页显示提示） */
    public static volatile boolean hasNewSubscription;
    /** 最近一次关注关系变化的时间 */
    public static volatile long lastUpdateTime;
    /** 各登录用户的订阅是否已从服务器取回，按 uid 记 */
    public static final HashMap<String, Boolean> userLoaded = new HashMap<>();
    /** 关注后推荐的相关订阅项，由 loadRelativeSubItem 取回 */
    public static volatile ChannelItemBean relativeItem;

    /** 订阅有变化，我的订阅页回到前台时重新加载 */
    public static volatile boolean changed;
    /** 我的订阅列表正在加载 */
    public static volatile boolean isLoading;
    /** 本地调整过的订阅列表需要上传 */
    public static volatile boolean needUpload;
    /** 我的订阅列表的接收方，页面销毁时置空 */
    public static LoadListener<WeMediaChannelUnits> callback;

    /** 有更新的订阅：followId 到更新时间 */
    private static final HashMap<String, Long> updatedItems = new HashMap<>();
    /** 正在显示加载动画的按钮 */
    private static final HashMap<View, ValueAnimator> loadingAnimators = new HashMap<>();

    /**
     * 关注操作的结果回调，在主线程调用
     */
    public interface SubscribeCallback {
        void onSuccess();

        default void onFailure() {
        }
    }

    // ---------------------------------------------------------------- 状态

    public static boolean isSubscribed(String id) {
        return isSubscribed(id, null);
    }

    public static boolean isSubscribed(String id, String type) {
        return !TextUtils.isEmpty(id) && SubscriptionUtil.isSubscribed(id);
    }

    /** 自媒体、用户、电台、专栏等按 id 关注的类型（频道类的订阅不在此列） */
    public static boolean isSubscribeType(String type) {
        return "source".equals(type) || "weMedia".equals(type) || "user".equals(type) || "fm".equals(type)
                || "zhibo".equals(type) || type != null && type.startsWith("subscri");
    }

    // ---------------------------------------------------------------- 关注与取消

    public static void subscribe(Context context, String id, boolean push, String type, SubscribeCallback callback) {
        subscribe(context, id, push, type, callback, true);
    }

    /**
     * 关注 id。showToast 为 true 时失败给出提示。
     */
    public static void subscribe(final Context context, final String id, boolean push, String type,
                                 final SubscribeCallback callback, final boolean showToast) {
        boolean started = SubscriptionUtil.subscribe(id, push, type, new SubscriptionUtil.LoadDataOnlineCallback() {
            @Override
            public void loadComplete() {
                onChanged(context, id);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void loadFail() {
                if (showToast && context != null) {
                    SafeToast.showToast(context, R.string.subscribe_add_fail);
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        if (!started && !TextUtils.isEmpty(id) && callback != null) {
            // 同一个 id 的请求还在进行中，本次不再发起
            callback.onFailure();
        }
    }

    public static void unsubscribe(final String id, String type, final SubscribeCallback callback) {
        boolean started = SubscriptionUtil.unsubscribe(id, false, type, new SubscriptionUtil.LoadDataOnlineCallback() {
            @Override
            public void loadComplete() {
                onChanged(null, id);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void loadFail() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        if (!started && !TextUtils.isEmpty(id) && callback != null) {
            callback.onFailure();
        }
    }

    public static void cancelSubscribe(String id, String type, SubscribeCallback callback) {
        unsubscribe(id, type, callback);
    }

    /** 未关注时关注，已关注时取消 */
    public static void toggleFollow(Context context, String id, boolean push, String type, SubscribeCallback callback) {
        if (isSubscribed(id, type)) {
            unsubscribe(id, type, callback);
        } else {
            subscribe(context, id, push, type, callback);
        }
    }

    /**
     * 切换关注状态，期间在两个关注按钮上显示加载动画，结束后按新状态更新按钮。按钮可以为空。
     */
    public static void toggleSubscribe(Context context, String pageId, final String followId, final String type,
                                       final ImageView firstIcon, final ImageView secondIcon) {
        final boolean subscribed = isSubscribed(followId, type);
        showLoadingAnim(firstIcon, true);
        showLoadingAnim(secondIcon, true);
        SubscribeCallback callback = new SubscribeCallback() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure() {
                finish();
            }

            private void finish() {
                showLoadingAnim(firstIcon, false);
                showLoadingAnim(secondIcon, false);
                updateFollowIcons(followId, type, firstIcon, secondIcon);
            }
        };
        if (subscribed) {
            unsubscribe(followId, type, callback);
        } else {
            subscribe(context, followId, false, type, callback);
        }
    }

    /** 按关注状态显示关注按钮的选中态 */
    public static void updateFollowIcons(String followId, String type, ImageView... icons) {
        boolean subscribed = isSubscribed(followId, type);
        for (ImageView icon : icons) {
            if (icon != null) {
                icon.setSelected(subscribed);
            }
        }
    }

    /**
     * 为关注按钮设置点击：点击切换对 id 的关注，按钮显示当前状态。
     */
    public static void setFollowClickListener(final Context context, final String name, final String id,
                                              final String type, final String pageType, final ImageView followView) {
        if (followView == null) {
            return;
        }
        followView.setSelected(isSubscribed(id, type));
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSubscribe(context, pageType, id, type, followView, null);
            }
        });
    }

    private static void onChanged(Context context, String id) {
        lastUpdateTime = System.currentTimeMillis();
        changed = true;
        needSync = true;
        Context ctx = context != null ? context : IfengNewsApp.getInstance();
        if (ctx != null) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(ACTION_FOLLOW_CHANGED));
        }
    }

    // ---------------------------------------------------------------- 同步

    /** 从服务器取回当前用户的订阅，覆盖本地缓存 */
    public static void syncSubscriptions(Context context, final SubscribeCallback callback) {
        final String uid = UserAccountPrefs.getInstance().getString("uid");
        SubscriptionUtil.refreshSubscriptions(context, new SubscriptionUtil.LoadDataOnlineCallback() {
            @Override
            public void loadComplete() {
                if (!TextUtils.isEmpty(uid)) {
                    userLoaded.put(uid, true);
                }
                needSync = false;
                lastUpdateTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void loadFail() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public static void refreshSubscriptions(Context context, SubscribeCallback callback) {
        syncSubscriptions(context, callback);
    }

    public static void loadUserSubscriptions(Context context, SubscribeCallback callback) {
        syncSubscriptions(context, callback);
    }

    /** needSync 为 true 时与服务器同步，否则直接回调成功 */
    public static void sync(Context context, SubscribeCallback callback) {
        if (needSync) {
            syncSubscriptions(context, callback);
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    /** 登录用户变化后，下一次使用时重新从服务器取回订阅 */
    public static void refreshSubscriptions() {
        userLoaded.clear();
        needSync = true;
    }

    /** 保存本地订阅后与服务器同步（登录后调用） */
    public static void saveSubscriptions(Context context, SubscribeCallback callback) {
        saveLocal(context);
        syncSubscriptions(context, callback);
    }

    public static void setSubscribeCallback(Context context, SubscribeCallback callback) {
        saveSubscriptions(context, callback);
    }

    public static void saveLocal(Context context) {
        if (context != null) {
            SubscriptionUtil.saveSubscriptions(context);
        }
    }

    public static void loadSubscriptions(Context context) {
        if (context != null) {
            SubscriptionUtil.loadSubscriptions(context);
        }
    }

    public static void addSubscription(String id) {
        if (SubscriptionUtil.addLocalSubscription(id)) {
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    public static void removeSubscription(String id) {
        if (SubscriptionUtil.removeLocalSubscription(id)) {
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * 上传本地调整过的订阅列表（顺序和增删），成功后清除 needUpload。
     */
    public static void uploadSubscriptions(Context context) {
        saveLocal(context);
        if (!needUpload) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (SubscriptionItem item : AppConfig.subscriptionItems) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(item.getColumnId());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
        params.put("ids", ids.toString());
        BeanRequest<String, String, String> request = new BeanRequest<>(UrlUtil.buildUrl(AppConfig.subscribeSyncListwithUser),
                new LoadListener<String>() {
                    @Override
                    public void loadComplete(BeanRequest<?, ?, String> beanRequest) {
                        needUpload = false;
                    }

                    @Override
                    public void postExecut(BeanRequest<?, ?, String> beanRequest) {
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, String> beanRequest) {
                    }
                }, String.class, ApiUrls.rawStringParser(), 257);
        request.setParams(params);
        request.setPost(true);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * 加载我的订阅列表交给 listener；同一时间只加载一次，结束时清除 isLoading。
     */
    public static void loadSubList(LoadListener<WeMediaChannelUnits> listener) {
        callback = listener;
        String url = UrlUtil.buildUrl(String.format(AppConfig.mySubscriptionUrl,
                UserAccountPrefs.getInstance().getString("uid"), System.currentTimeMillis()));
        BeanRequest<String, String, WeMediaChannelUnits> request = new BeanRequest<>(url,
                new LoadListener<WeMediaChannelUnits>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, WeMediaChannelUnits> beanRequest) {
                        LoadListener<WeMediaChannelUnits> target = callback;
                        if (target != null) {
                            target.postExecut(beanRequest);
                        }
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, WeMediaChannelUnits> beanRequest) {
                        isLoading = false;
                        LoadListener<WeMediaChannelUnits> target = callback;
                        if (target != null) {
                            target.loadComplete(beanRequest);
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, WeMediaChannelUnits> beanRequest) {
                        isLoading = false;
                        LoadListener<WeMediaChannelUnits> target = callback;
                        if (target != null) {
                            target.loadFail(beanRequest);
                        }
                    }
                }, WeMediaChannelUnits.class, ApiUrls.weMediaChannelUnitsParser(), 258);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /** 打开话题频道页 */
    public static void openTheme(Context context, String name, String id) {
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        Intent intent = new Intent(context, TopLeftActivity.class);
        intent.putExtra("key", id);
        intent.putExtra("title", name);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- 订阅更新提示

    /** 订阅有更新时记下，返回更新时间；没有更新时为 null */
    public static Long getUpdatedItem(String followId) {
        synchronized (updatedItems) {
            return followId == null ? null : updatedItems.get(followId);
        }
    }

    public static void removeUpdatedItem(String followId) {
        synchronized (updatedItems) {
            updatedItems.remove(followId);
        }
    }

    // ---------------------------------------------------------------- 相关推荐

    /**
     * 取回与刚关注的订阅（cateid）相关的推荐项，放在 relativeItem 中；没有时置空。
     */
    public static void loadRelativeSubItem(String cateid, String catename) {
        relativeItem = null;
        if (TextUtils.isEmpty(cateid)) {
            return;
        }
        String url = UrlUtil.buildUrl(AppConfig.subRelativeUrl + "?cateid=" + UrlUtil.encode(cateid)
                + "&catename=" + UrlUtil.encode(catename == null ? "" : catename));
        BeanRequest<String, String, ChannelItemBean> request = new BeanRequest<>(url, new LoadListener<ChannelItemBean>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, ChannelItemBean> beanRequest) {
                relativeItem = beanRequest.getResult();
            }

            @Override
            public void postExecut(BeanRequest<?, ?, ChannelItemBean> beanRequest) {
            }

            @Override
            public void loadFail(BeanRequest<?, ?, ChannelItemBean> beanRequest) {
                relativeItem = null;
            }
        }, ChannelItemBean.class, new ApiUrls.GsonBeanParser<>(ChannelItemBean.class), 258);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    // ---------------------------------------------------------------- 活动提醒

    /** 预约一个活动（直播开始提醒），AdPushReceiver 到时提醒；同一 id 只记一次 */
    public static void add(Context context, AdSubscriptionBean bean) {
        if (bean == null) {
            return;
        }
        synchronized (AppConfig.adSubscriptions) {
            removeById(bean.getId());
            AppConfig.adSubscriptions.add(bean);
        }
    }

    public static void remove(Context context, AdSubscriptionBean bean) {
        if (bean == null) {
            return;
        }
        synchronized (AppConfig.adSubscriptions) {
            removeById(bean.getId());
        }
    }

    private static void removeById(String id) {
        Iterator<AdSubscriptionBean> it = AppConfig.adSubscriptions.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getId(), id)) {
                it.remove();
            }
        }
    }

    // ---------------------------------------------------------------- 加载动画

    /**
     * 关注按钮上的加载动画：loading 为 true 时显示转圈，为 false 时停止并还原。
     */
    public static void showLoadingAnim(final ImageView view, boolean loading) {
        if (view == null) {
            return;
        }
        ValueAnimator old = loadingAnimators.remove(view);
        if (old != null) {
            old.cancel();
        }
        if (loading) {
            view.setEnabled(false);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(800);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setRotation((Float) animation.getAnimatedValue());
                }
            });
            loadingAnimators.put(view, animator);
            animator.start();
        } else {
            view.setRotation(0f);
            view.setEnabled(true);
        }
    }
}
