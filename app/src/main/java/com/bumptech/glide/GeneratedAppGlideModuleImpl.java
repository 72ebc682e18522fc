package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tortemex.news2.util.imageload.GlideConfiguration;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's module (the build runs no such
 * processor): Glide looks this class up by name when it starts, and so applies the app's
 * GlideConfiguration (images through the shared OkHttp client, the one disk cache).
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideConfiguration appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GlideConfiguration();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
