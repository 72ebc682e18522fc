/*
 * Configures Glide for the app through a generated app module. Network image loads go through an
 * OkHttp client built from the app's shared client, with an image-progress interceptor and a
 * request interceptor added, and that client is passed through an instrumentation hook. The disk
 * cache is one static DiskLruCache in a subfolder of the app cache directory. On devices older
 * than Android 6.0, requests default to RGB_565 decoding. Manifest module parsing is off, so only
 * this module's settings apply.
 */
package com.tortemex.news2.util.imageload;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.InputStream;

import okhttp3.OkHttpClient;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import unnamed.HttpClientManager;
import unnamed.IfengLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import unnamed.ImageProgressRegistry;
import unnamed.RequestInterceptor;

@NBSInstrumented
public class GlideConfiguration extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 替换网络加载组件，使用OkHttp加载
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(createOkHttpClient()));
    }

    private OkHttpClient createOkHttpClient() {
        // newBuilder starts from the shared client's settings and adds to them. Application
        // interceptors run in the order they are added, so the progress interceptor sees each
        // request before the request interceptor does.
        OkHttpClient.Builder builder = HttpClientManager.getInstance().getClient()
                .newBuilder()
                .addInterceptor(ImageProgressRegistry.createInterceptor())
                .addInterceptor(new RequestInterceptor());
        if (!(builder instanceof OkHttpClient.Builder)) {
            return builder.build();
        } else {
            // The instrumentation hook takes the configured builder and returns the built client
            // that Glide will use.
            return NBSOkHttp3Instrumentation.builderInit(builder);
        }
    }

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        // Glide calls this factory only when it first needs the disk cache. Every call gets back
        // the same static instance.
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                return getDiskCache(context);
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 6.0以下图片加载使用RGB_565
            // RGB_565 stores 2 bytes per pixel instead of 4, so each decoded bitmap takes half the
            // memory, at the cost of alpha and some colour depth.
            builder.setDefaultRequestOptions(new RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565));
            IfengLogger.logDebug(GlideConfiguration.class.getSimpleName(), "Glide applyOptions");
        }
    }

    //磁盘缓存路径
    private static final String DEFAULT_DISK_CACHE_DIR = "image_manager_disk_cache";
    //磁盘缓存大小
    private static final int DEFAULT_DISK_CACHE_SIZE = 250 * 1024 * 1024;

    /**
     * This is shared by every module instance. It stays null after a failed creation, so the next
     * call to getDiskCache tries again.
     */
    private static DiskCache diskCache;

    @Nullable
    public static synchronized DiskCache getDiskCache(Context c) {
        if (diskCache == null) {
            synchronized (GlideConfiguration.class) {
                if (diskCache == null) {
                    diskCache = createDiskCache(c, DEFAULT_DISK_CACHE_DIR, DEFAULT_DISK_CACHE_SIZE);
                }
            }
        }
        return diskCache;
    }

    private static final synchronized DiskCache createDiskCache(Context c, String path, int sizeInBytes) {
        // The app's private cache directory is used, so the system may clear it when storage runs
        // low.
        File cacheDir = c.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        cacheDir = new File(cacheDir, path);
        try {
            // mkdirs also returns false when the folder already exists, so the existence and
            // directory checks separate an existing folder from a real failure.
            if (!cacheDir.mkdirs() && (!cacheDir.exists() || !cacheDir.isDirectory())) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        // The cap is 250 * 1024 * 1024 = 262,144,000 bytes.
        return DiskLruCacheWrapper.create(cacheDir, DEFAULT_DISK_CACHE_SIZE);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With this off, Glide does not look for modules declared in AndroidManifest.xml.
        return false;
    }

}
