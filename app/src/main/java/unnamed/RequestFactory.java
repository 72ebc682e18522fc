/*
 * Creates on first use a singleton that fetches the main configuration through a cached
 * BeanRequest. postExecut first discards a result with no bottom navigation. loadComplete then
 * publishes the rest into AppConfig's static fields, saves it, preloads the navigation icons and
 * the head logo with Glide into AppConfig caches, and applies playback limits. submitTask
 * separately wraps a copy of a BeanRequest, flagged 257, in a JsonRequest with no-op callbacks on
 * the app's queue.
 */
package unnamed;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.BottomNavBean;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.jaltavia.loader.Request;

import java.util.List;

public class RequestFactory {
    private static RequestFactory instance;
    private final CacheRequestQueue requestQueue;

    private RequestFactory(CacheRequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public static RequestFactory getInstance() {
        if (instance == null) {
            // Created on the first call with the application's request queue.
            instance = new RequestFactory(IfengNewsApp.getInstance().getRequestQueue());
        }
        return instance;
    }

    public void loadMainConfig() {
        String url = UrlUtil.buildUrl("");
        BeanRequest<?, ?, ConfigurationInfo> requestConfiguration = new BeanRequest<>(
                url, new LoadListener<ConfigurationInfo>() {
            @Override
            public void postExecut(BeanRequest<?, ?, ConfigurationInfo> request) {
                ConfigurationInfo configurationInfo = request.getResult();
                // Runs before loadComplete. Nulling the result here makes loadComplete return
                // early, so AppConfig keeps whatever configuration it already had.
                if (configurationInfo == null || configurationInfo.getBottomNav() == null
                        || configurationInfo.getBottomNav().isEmpty()) {
                    request.setResult((ConfigurationInfo) null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, ConfigurationInfo> request) {
                ConfigurationInfo configurationInfo = request.getResult();
                AppLogger.logInfo("PreloadManager", "preloadMainConfigInfo loadComplete:" + configurationInfo);
                if (configurationInfo == null) {
                    return;
                }
                // Published before the icon and logo preloads start, which may finish later on
                // Glide's callbacks.
                AppConfig.configurationInfo = configurationInfo;
                LinkedMeLoginUtils.setEnabled(configurationInfo);

                DeviceUtil2.saveConfig(configurationInfo);
                preloadNavIcons(configurationInfo.getBottomNav());

                // 预加载logo
                String logo;
                // When the calendar is shown, the logo variant without font is preloaded instead
                // of the normal head logo.
                if (configurationInfo.isShowCalendar()) {
                    logo = configurationInfo.getHeadLogoWithoutFont();
                } else {
                    logo = configurationInfo.getHeadLogo();
                }
                loadLogo(logo);

                // pushBackReason is only overwritten by a non-empty list, so a missing or empty
                // one keeps the previous value.
                boolean needReasonUpdate = configurationInfo.getBackreason() != null &&
                        configurationInfo.getBackreason().getPushBackReason() != null && !configurationInfo.getBackreason().getPushBackReason().isEmpty();
                if (needReasonUpdate) {
                    AppConfig.pushBackReason = configurationInfo.getBackreason().getPushBackReason();
                }
                applyConfig(configurationInfo);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, ConfigurationInfo> request) {
                AppLogger.logInfo("PreloadManager", "preloadMainConfigInfo loadFail:" + request.getResult());
            }
        }, ConfigurationInfo.class, ApiUrls.configurationParser(), 256);
        requestConfiguration.setCacheEnabled(true);
        IfengNewsApp.getBeanLoader().load(requestConfiguration);
    }

    /**
     * Public and null-safe. Each limit is changed only when its string is non-empty; otherwise the
     * current AppConfig value stays.
     */
    public void applyConfig(ConfigurationInfo config) {
        if (config == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.getControlPlaySec())) {
            AppConfig.controlPlaySec = IntParser.parseInt(config.getControlPlaySec());
        }
        if (!TextUtils.isEmpty(config.getControlVoiceSec())) {
            AppConfig.controlVoiceSec = IntParser.parseInt(config.getControlVoiceSec());
        }
    }

    private void loadLogo(String headLogo) {
        loadImage(headLogo, "logo");
    }

    private void loadImage(final String url, final String type) {
        // URLUtil.isValidUrl is false for null or empty strings, so a config without a logo loads
        // nothing.
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        // Integer.MIN_VALUE is Glide's original-size marker, so the image is preloaded at full
        // size. Returning false from both callbacks leaves Glide's default handling in place.
        Glide.with(IfengNewsApp.getInstance()).load(url)
                .priority(Priority.HIGH)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only loadLogo passes "logo", and only that type is stored in
                        // AppConfig.logoDrawable.
                        if (TextUtils.equals("logo", type)) {
                            AppConfig.logoDrawable = resource;
                        }
                        return false;
                    }

                }).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    private void preloadNavIcons(List<BottomNavBean> navBeans) {
        if (navBeans == null || navBeans.isEmpty()) {
            return;
        }
        for (BottomNavBean bean : navBeans) {
            // A null entry stops the whole loop, so icons of later entries are not preloaded.
            if (bean == null) {
                return;
            }
            preloadIcon(bean.getNavBeforeIcon());
            preloadIcon(bean.getNavClickIcon());
        }
    }

    private void preloadIcon(final String url) {
        // WebP URLs are skipped, so such icons never reach navIconCache.
        if (!URLUtil.isValidUrl(url) || ImageUrlUtil2.isWebpUrl(url)) {
            return;
        }
        Glide.with(IfengNewsApp.getInstance()).load(url)
                .priority(Priority.HIGH)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Cached under the same URL string that was requested, so lookups must use
                        // that exact URL.
                        AppConfig.navIconCache.put(url, resource);
                        return false;
                    }
                }).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Copies the given request rather than changing it, sets flag 257 on the copy and returns what
     * setQueue returns for the wrapping JsonRequest. Its success and failure callbacks do nothing.
     */
    public static <Result> Request submitTask(BeanRequest<?, ?, Result> mBeaseRequest) {
        BeanRequest beanRequest = new BeanRequest<>(mBeaseRequest);
        beanRequest.setFlag(257);
        return new JsonRequest<>(beanRequest, new Request.ResultCallback<Result>() {

            @Override
            public void onSuccess(BeanRequest<?, ?, Result> request) {
            }

            @Override
            public void onFailure(BeanRequest<?, ?, Result> request) {
            }

        }).setQueue(IfengNewsApp.getInstance().getRequestQueue());
    }

}
