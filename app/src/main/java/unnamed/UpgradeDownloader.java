package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortemex.news2.commons.upgrade.UpgradeHandler;
import com.tortemex.news2.commons.upgrade.UpgradeResult;
import com.tortemex.news2.commons.upgrade.UpgradeType;
import com.tortemex.news2.upgrade.UpgradeConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One upgrade check and its downloads: asks the upgrade address (AppConfig.upgrade) whether a new
 * version is out and hands the answer to an UpgradeHandler, then downloads the new apk (to
 * AppConfig.apkDownloadPath) or the Atmosphere package. Work runs off the main thread; the
 * handler and callbacks are told on the main thread.
 */
public class UpgradeDownloader {

    /**
     * The apk of the last finished download; null until one has finished.
     */
    public static File downloadedApk;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpgradeDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Version of the Atmosphere package in use; the app ships none, so "0.0.0".
     */
    public String getVersion() {
        return "0.0.0";
    }

    /**
     * Fetches and parses the upgrade answer; the app's own version decides the Ground status
     * (ForceUpgrade, PromptUpgrade for a newer or same-version build, else NoUpgrade).
     */
    public void check(final UpgradeHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpgradeResult result = null;
                Exception error = null;
                try {
                    result = parse(fetch(UrlUtil.buildUrl(AppConfig.upgrade)));
                } catch (Exception e) {
                    error = e;
                }
                final UpgradeResult answer = result;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            handler.handle(answer, UpgradeDownloader.this);
                        } else {
                            handler.handleError(UpgradeDownloader.this, failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static UpgradeResult parse(String body) throws Exception {
        com.tortemex.news2.upgrade.UpgradeResult answer = com.tortemex.news2.upgrade.UpgradeResult.parseResult(body);
        UpgradeResult.Status status;
        if (answer.getUpgradeType() == UpgradeConfig.UpgradeType.FORCE_UPGRADE) {
            status = UpgradeResult.Status.ForceUpgrade;
        } else if (answer.getUpgradeType() == UpgradeConfig.UpgradeType.NO_UPGRADE) {
            status = UpgradeResult.Status.NoUpgrade;
        } else {
            status = UpgradeResult.Status.PromptUpgrade;
        }
        UpgradeResult result = new UpgradeResult(answer.getTips(), null);
        result.setUpgrade(UpgradeType.Ground, status, answer.getDownloadUrl());
        return result;
    }

    private static String fetch(String url) throws Exception {
        Response response = HttpClientManager.getInstance().getClient()
                .newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new Exception("upgrade answer " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }

    /**
     * Downloads the new apk; downloadedApk is that file once the callback hears success.
     */
    public void downloadApk(String url, final DownloadCallback callback) {
        final File target = new File(AppConfig.apkDownloadPath);
        download(url, target, new DownloadCallback() {
            @Override
            public void onDownloaded(boolean isSuccess, Context ctx) {
                if (isSuccess) {
                    downloadedApk = target;
                }
                callback.onDownloaded(isSuccess, ctx);
            }
        });
    }

    public void downloadAtmosphere(String url, String path, DownloadCallback callback) {
        download(url, new File(path), callback);
    }

    private void download(final String url, final File target, final DownloadCallback callback) {
        UpgradeConfig.isDownloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    ok = save(url, target);
                } catch (Exception e) {
                    IfengLogger.logError("UpgradeDownloader", "download failed: " + e);
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UpgradeConfig.isDownloading = false;
                        if (callback != null) {
                            callback.onDownloaded(success, context);
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean save(String url, File target) throws Exception {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File part = new File(target.getPath() + ".part");
        Response response = HttpClientManager.getInstance().getClient()
                .newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
        return (!target.exists() || target.delete()) && part.renameTo(target);
    }
}
