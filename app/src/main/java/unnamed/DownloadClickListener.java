/*
 * Click handler that starts an APK download. With no network it shows a toast; on Wi-Fi it
 * downloads at once. On other networks it first shows a two-button dialog, whose confirm button
 * reaches startDownload through DownloadDialogClickListener.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
final class DownloadClickListener implements View.OnClickListener {
    final String url;
    final boolean silent;
    final String savePath;
    final String defaultName;
    final ArrayList clickUrls;
    final Context context;
    final ArrayList exposureUrls;
    final ArrayList trackUrls;

    DownloadClickListener(Context context, String url, ArrayList clickUrls, boolean silent, String savePath, String defaultName, ArrayList trackUrls, ArrayList exposureUrls) {
        this.context = context;
        this.url = url;
        this.clickUrls = clickUrls;
        this.silent = silent;
        this.savePath = savePath;
        this.defaultName = defaultName;
        this.trackUrls = trackUrls;
        this.exposureUrls = exposureUrls;
    }

    @Override
    public void onClick(View view) {
        // The instrumentation enter and exit calls bracket the handler. Each branch calls exit
        // once, keeping the pair balanced.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (!NetworkUtils.isNetworkConnected()) {
            SafeToast.showShortToastRes(context, R.string.play_net_invilable);
            NBSActionInstrumentation.onClickEventExit();
        } else {
            if (NetworkUtils.isWifi()) {
                this.startDownload(url, clickUrls, silent, savePath, defaultName, trackUrls, exposureUrls);
            } else {
                // The negative button gets a null listener, so declining only closes the dialog
                // and nothing is downloaded.
                DialogHelper.showTwoButtonDialog(context, context.getResources().getString(R.string.app_load_dialog_title),
                        context.getResources().getString(R.string.app_load_dialog_load_or_not), context.getResources().getString(R.string.app_load_dialog_positive),
                        context.getResources().getString(R.string.app_load_dialog_negative), new DownloadDialogClickListener(this), null);

            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    final void startDownload(String url, ArrayList<String> clickUrls, boolean silent, String savePath, String defaultName, ArrayList<String> trackUrls, ArrayList<String> exposureUrls) {
        // Only http and https URLs are downloaded; any other scheme is dropped without a message.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            String apkName = null;
            try {
                Uri uri = Uri.parse(url);
                // An "apkname" query parameter overrides defaultName; for example,
                // ...?apkname=game.apk names the file game.apk. A parse failure is ignored and
                // leaves the passed name in place.
                apkName = uri.getQueryParameter("apkname");
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(apkName)) {
                defaultName = apkName;
            }

            if (TextUtils.isEmpty(defaultName)) {
                // With neither an apkname nor a passed name, a time-based suffix from
                // DownloadUtils2 becomes the name.
                defaultName = DownloadUtils2.getTimeSuffix();
            }
            // Exposure URLs are reported just before the download is handed to ApkDownloader.
            ChannelItemRenderUtil.reportAdExposure(exposureUrls, (Extension) null);
            new ApkDownloader().downloadApk(false, this.context, url, defaultName, savePath, clickUrls, trackUrls);
        }
    }
}
