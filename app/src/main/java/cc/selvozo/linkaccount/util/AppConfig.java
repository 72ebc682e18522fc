package cc.selvozo.linkaccount.util;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * SDK 运行配置 (单例): 内存里的一份, 来自 ConfigStore。配置的 "expire" (秒, 默认一天) 过后,
 * 回到前台时会被清掉, 直到下次 config_verify 取回新的
 */
public class AppConfig {
    private static final long DEFAULT_EXPIRE_SECONDS = TimeUnit.DAYS.toSeconds(1);
    private static volatile AppConfig instance;

    private final ConfigStore store;
    private JSONObject config;

    private AppConfig(Context context) {
        store = new ConfigStore(context);
        config = store.load();
    }

    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 保存服务端下发的新配置并立即生效
     */
    public synchronized void update(JSONObject newConfig) {
        store.save(newConfig);
        config = newConfig;
    }

    /**
     * 重新读取已保存的配置
     */
    public synchronized void refresh() {
        config = store.load();
    }

    /**
     * 是否允许为预取号断开 Wi-Fi、走移动网络; 没有配置时不允许
     */
    public synchronized boolean isCellularEnabled() {
        return config != null && config.optBoolean("cellular", false);
    }

    /**
     * 保存的配置已过期时删除
     */
    public synchronized void clearStaleCache(Context context) {
        JSONObject saved = store.load();
        long expireMillis = TimeUnit.SECONDS.toMillis(saved == null ? DEFAULT_EXPIRE_SECONDS
                : saved.optLong("expire", DEFAULT_EXPIRE_SECONDS));
        if (saved != null && System.currentTimeMillis() - store.getSavedAt() > expireMillis) {
            store.clear();
        }
    }

    /**
     * 从存储恢复内存里的配置 (清掉过期配置之后调用)
     */
    public synchronized void restoreCache(Context context) {
        config = store.load();
    }
}
