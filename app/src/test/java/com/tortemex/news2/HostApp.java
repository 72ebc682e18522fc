package com.tortemex.news2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.IBinder;

import com.facebook.soloader.SoLoader;
import com.tortemex.news2.download.DownloadService;
import com.tortemex.news2.service.AudioPlayService;

import org.robolectric.Robolectric;

/**
 * IfengNewsApp as Robolectric hosts it (robolectric.properties), started as Android starts it:
 * the content providers of the manifest (androidx.startup, which initialises WorkManager, and the
 * FileProvider) are created before onCreate, and the app's bound services (the download service,
 * and the FM player's service, bound with the command intent its pages build) hand the binder of
 * their onBind to the clients that bind them. The host has no native libraries, so Fresco's library
 * loader loads none.
 */
public class HostApp extends IfengNewsApp {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        bindService(DownloadService.class, new Intent(this, DownloadService.class));
        super.onCreate();
        bindService(AudioPlayService.class, AudioPlayService.buildCommandIntent(101));
    }

    private void bindService(Class<? extends Service> serviceClass, Intent intent) {
        IBinder binder = Robolectric.buildService(serviceClass, intent).create().get().onBind(intent);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }
}
