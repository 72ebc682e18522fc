/*
 * Shares content to QZone through the Tencent SDK. setContent runs ShareHelper.prepareShareData
 * with the "tenqz" name and then stores the content. setCallback then builds a QZoneListener and
 * sends the share, but only for the "default" share type. SDK results come back through
 * onActivityResult, and the listener reposts each outcome to the UI thread as a ShareResultAction
 * call.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QZoneShare implements SharePlatform {

    Activity activity;
    ShareData content;
    ShareCallback callback;
    protected Tencent tencentApi;
    private QZoneListener listener;

    public QZoneShare(Activity activity) {
        this.activity = activity;
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity);
        }
    }

    @Override
    public Boolean isAvailable() {
        return true;
    }

    @Override
    public void setCallback(ShareCallback callback) {
        // setContent must run first, since content is read here. The callback is cast to
        // ShareResultAction, so any other ShareCallback type fails at this cast. Share types other
        // than "default" send nothing.
        listener = new QZoneListener((ShareResultAction) callback, content.getUrl());
        if ("default".equals(content.getShareType())) {
            shareImages();
        }
    }

    @Override
    public void setContent(ShareData content) {
        new ShareHelper().prepareShareData(this.getName(),content);
        this.content = content;
    }

    @Override
    public ShareData getContent() {
        return content;
    }

    @Override
    public ShareCallback getCallback() {
        return callback;
    }

    @Override
    public void releaseCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bindAccount(ShareCallback callback, boolean needLogin) {

    }

    @Override
    public void unbindAccount(ShareCallback callback) {

    }

    /**
     * The request carries the image URL list, title, summary and target URL. Once the activity is
     * gone nothing is sent, and the listener then gets no call.
     */
    private void shareImages() {
        Bundle params = new Bundle();
        params.putStringArrayList("imageUrl", content.getImageUrls());
        params.putInt("req_type", 1);
        params.putString("title", content.getTitle());
        params.putString("summary", content.getContent());
        params.putString("targetUrl", content.getUrl());
        if (!TopicViewUtils.isActivityGone(activity)) {
            tencentApi.shareToQzone(activity, params, listener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10104 is passed to the SDK, through both onActivityResultData and
        // handleResultData, with the same listener.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
            Tencent.handleResultData(data, listener);
        }
    }

    @Override
    public String getName() {
        return "tenqz";
    }

    class QZoneListener implements UiListener {
        ShareResultAction listener;

        public QZoneListener(ShareResultAction listener, String url) {
            this.listener = listener;
        }

        @Override
        public void onError(UiError errInfo) {
            // Error code -6 is reported as onFinish; every other code is reported as onSuccess.
            if (errInfo.errorCode == -6) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onFinish();
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
            }
        }

        @Override
        public void onComplete(Object response) {
            // The response object is not read; the listener receives the current content.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listener.onDataReady(content);
                }
            });
        }

        @Override
        public void onCancel() {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }
}
