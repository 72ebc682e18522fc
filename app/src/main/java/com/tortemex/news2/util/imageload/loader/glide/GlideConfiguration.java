/*
 * Sets up Glide for the app. Network image loads go through an OkHttp client copied from the
 * shared HttpClientManager client, with a RequestInterceptor added and NBS instrumentation
 * applied. The disk cache is one static DiskLruCache of up to 250 MB in
 * cacheDir/image_manager_disk_cache. It is created lazily by getDiskCache, which Glide reaches
 * through the DiskCache.Factory and other code can call directly for the same instance. Below
 * Android 6.0, images decode as RGB_565 by default.
 */
package com.tortemex.news2.util.imageload.loader.glide;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import unnamed.HttpClientManager;
import unnamed.IfengLogger;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.request.RequestOptions;
import unnamed.RequestInterceptor;

/**
 * Glide配置文件
 */
@NBSInstrumented
public class GlideConfiguration extends AppGlideModule {

    /**
     * Shared by Glide and direct getDiskCache callers; stays null until creation succeeds, so a
     * failed attempt is retried on the next call.
     */
    private static DiskCache diskCache;

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 替换成OkHttp3请求
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(createOkHttpClient()));
    }

    /**
     * 创建OkHttp请求client
     */
    private OkHttpClient createOkHttpClient() {
        // newBuilder keeps the shared client's settings while the interceptor is added only to
        // this copy.
        OkHttpClient.Builder builder = HttpClientManager.getInstance().getClient()
                .newBuilder()
                .addInterceptor(new RequestInterceptor());

        if (!(builder instanceof OkHttpClient.Builder)) {
            return builder.build();
        }
        // The client is built through NBSOkHttp3Instrumentation.builderInit rather than a plain
        // build().
        return NBSOkHttp3Instrumentation.builderInit(builder);
    }

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        // The factory defers cache creation until Glide asks for it and hands Glide the same
        // static instance getDiskCache returns.
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                return getDiskCache(context);
            }
        });

        // 6.0以下版本使用RGB_565格式
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000x1000 bitmap takes about 2 MB
            // instead of 4 MB, at the cost of alpha.
            builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
            IfengLogger.d("GlideConfiguration", "Glide applyOptions");
        }
    }

    /**
     * disk cache max size
     */
    private static final int DISK_CACHE_SIZE_IN_BYTES = 250 * 1024 * 1024;

    @Nullable
    public static synchronized DiskCache getDiskCache(Context context) {
        // Static synchronized locks GlideConfiguration.class, so concurrent first calls cannot
        // create two caches.
        if (diskCache == null) {
            synchronized (GlideConfiguration.class) {
                if (diskCache == null) {
                    // 250 * 1024 * 1024 = 262,144,000 bytes, which fits in an int.
                    diskCache = createDiskCache(context, "image_manager_disk_cache", DISK_CACHE_SIZE_IN_BYTES);
                }
            }
        }
        return diskCache;
    }

    private static final synchronized DiskCache createDiskCache(
            Context context,
            String diskCacheFolderName,
            int diskCacheSize) {
        // With no cache directory there is no disk cache and null is returned.
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        File downloadImageDir = new File(cacheDir, diskCacheFolderName);

        try {
            // mkdirs returns false when the folder already exists, so null comes only when the
            // path is then not an existing directory, e.g. a plain file of that name.
            if (!downloadImageDir.mkdirs() && (!downloadImageDir.exists() || !downloadImageDir.isDirectory())) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        // DiskLruCacheWrapper evicts least recently used entries once the size limit is passed.
        return DiskLruCacheWrapper.get(downloadImageDir, DISK_CACHE_SIZE_IN_BYTES);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // False stops Glide from scanning AndroidManifest.xml for legacy GlideModule entries.
        return false;
    }

}
