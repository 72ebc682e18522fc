package com.tortemex.news2.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.tortemex.news2.bean.Channel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.NetworkUtils;
import unnamed.ShareHelper;

/**
 * The object the app's web pages talk to (added to the WebView by its page under the names the
 * pages use). The page's calls arrive on a WebView thread and are handed on, on the main thread:
 * opening a link (dispatch), the page's video and audio, the knowledge-column pages, and the
 * page's wishes for its host (top bar, share, comment input, back, ...) as messages to the host's
 * handler, each with its JSON text. The host tells the page of network changes, its own
 * pause/resume, pay results and input text.
 */
public class JsBridge {

    /**
     * rotate(VERTICAL_FLAG) turns the page back upright.
     */
    public final int VERTICAL_FLAG = 0;

    private static final int PERMISSION_REQUEST_CODE = 4201;

    /**
     * The page opens a link: by its parts, or by a map of parameters.
     */
    public interface DispatchListener {
        void onDispatch(String type, String url, String category, String defaultUrl, String docId);

        default void onDispatchParams(Map<String, String> params) {
        }
    }

    /**
     * The page's own video or audio asks the host (to play an item, or to stop its player).
     */
    public interface VideoAudioDispatchListener {
        default void onVideoAudioDispatch(Map<String, String> params) {
        }
    }

    /**
     * The page tells where its touch area lies and how high its content is.
     */
    public interface JsHeightListener {
        void setTouchArea(int top, int bottom, int height);
    }

    /**
     * A knowledge-column page asks to unfold the detail of an item.
     */
    public interface OnZhiZhiExpandDetailListener {
        void onZhiZhiExpandDetail(String detail);
    }

    /**
     * A knowledge-column page switches or pauses the video of the column.
     */
    public interface OnZhiZhiVideoSwitchListener {
        void switchZhiZhiVideo(String resourceId);

        void pauseZhiZhiVideo();
    }

    private final Context context;
    private final Channel channel;
    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Handler outHandler;
    private Fragment permissionObject;
    private DispatchListener dispatchListener;
    private VideoAudioDispatchListener videoAudioDispatchListener;
    private JsHeightListener heightListener;
    private OnZhiZhiExpandDetailListener expandDetailListener;
    private OnZhiZhiVideoSwitchListener videoSwitchListener;
    private String url;
    private String rnum;
    private String pageRef;

    public JsBridge(Context context, Channel channel, WebView webView) {
        this.context = context;
        this.channel = channel;
        this.webView = webView;
    }

    /*------------------------------ set by the host ------------------------------*/

    public void setDispatchListener(DispatchListener listener) {
        this.dispatchListener = listener;
    }

    public void setVideoAudioDispatchListener(VideoAudioDispatchListener listener) {
        this.videoAudioDispatchListener = listener;
    }

    public void setDispatchH5ViewPageHeightListener(JsHeightListener listener) {
        this.heightListener = listener;
    }

    public void setOnZhiZhiExpandDetailListener(OnZhiZhiExpandDetailListener listener) {
        this.expandDetailListener = listener;
    }

    public void setOnZhiZhiVideoSwitchListener(OnZhiZhiVideoSwitchListener listener) {
        this.videoSwitchListener = listener;
    }

    /**
     * The host's handler, which gets the page's wishes as messages (their codes are the cases of
     * the host's handler) with the page's JSON text.
     */
    public void setOutHandler(Handler handler) {
        this.outHandler = handler;
    }

    /**
     * The fragment that asks the user for permissions the page needs.
     */
    public void setPermissionObject(Fragment fragment) {
        this.permissionObject = fragment;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setRnum(String rnum) {
        this.rnum = rnum;
    }

    public void setPageRef(String pageRef) {
        this.pageRef = pageRef;
    }

    public String getPageRef() {
        return pageRef;
    }

    /*------------------------------ the host tells the page ------------------------------*/

    /**
     * Tells the page the network now in use ("wifi", "mobile" or "none").
     */
    public void setNetWorkType() {
        callPage("networkTypeChanged", quote(getNetworkType()));
    }

    public void onWebViewResume() {
        callPage("pageResume", "");
    }

    public void onWebViewPause() {
        callPage("pagePause", "");
    }

    public void onWebViewDestroy() {
        callPage("pageDestroy", "");
        dispatchListener = null;
        videoAudioDispatchListener = null;
        heightListener = null;
        expandDetailListener = null;
        videoSwitchListener = null;
        outHandler = null;
        permissionObject = null;
    }

    public void setWxPayCallback(boolean success) {
        callPage("wxPayCallback", String.valueOf(success));
    }

    /**
     * The text the user typed in the comment input the page opened.
     */
    public void performInputCallBack(String text) {
        callPage("inputCallback", quote(text));
    }

    /**
     * The user's answer to a permission the page asked for.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        callPage("permissionCallback", String.valueOf(granted));
    }

    /**
     * Turns the page upright (VERTICAL_FLAG) or on its side.
     */
    @JavascriptInterface
    public void rotate(final int flag) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    ((Activity) context).setRequestedOrientation(flag == VERTICAL_FLAG
                            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    /*------------------------------ the page asks ------------------------------*/

    @JavascriptInterface
    public void dispatch(final String type, final String url, final String category, final String defaultUrl, final String docId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dispatchListener != null) {
                    dispatchListener.onDispatch(type, url, category, defaultUrl, docId);
                }
            }
        });
    }

    @JavascriptInterface
    public void dispatchParams(String json) {
        final Map<String, String> params = toMap(json);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dispatchListener != null) {
                    dispatchListener.onDispatchParams(params);
                }
            }
        });
    }

    @JavascriptInterface
    public void videoAudioDispatch(String json) {
        final Map<String, String> params = toMap(json);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoAudioDispatchListener != null) {
                    videoAudioDispatchListener.onVideoAudioDispatch(params);
                }
            }
        });
    }

    @JavascriptInterface
    public void setPageHeight(final int top, final int bottom, final int height) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (heightListener != null) {
                    heightListener.setTouchArea(top, bottom, height);
                }
            }
        });
    }

    @JavascriptInterface
    public void expandDetail(final String detail) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (expandDetailListener != null) {
                    expandDetailListener.onZhiZhiExpandDetail(detail);
                }
            }
        });
    }

    @JavascriptInterface
    public void switchVideo(final String resourceId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoSwitchListener != null) {
                    videoSwitchListener.switchZhiZhiVideo(resourceId);
                }
            }
        });
    }

    @JavascriptInterface
    public void pauseVideo() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoSwitchListener != null) {
                    videoSwitchListener.pauseZhiZhiVideo();
                }
            }
        });
    }

    @JavascriptInterface
    public String getNetworkType() {
        if (!NetworkUtils.isNetworkConnected()) {
            return "none";
        }
        return NetworkUtils.isMobileNetwork() ? "mobile" : "wifi";
    }

    @JavascriptInterface
    public String getRnum() {
        return rnum != null ? rnum : "";
    }

    @JavascriptInterface
    public String getRef() {
        return pageRef != null ? pageRef : "";
    }

    @JavascriptInterface
    public String getChannelId() {
        return channel != null && channel.getId() != null ? channel.getId() : "";
    }

    @JavascriptInterface
    public String getUrl() {
        return url != null ? url : "";
    }

    /**
     * Asks the user for a permission the page needs (such as the location); the answer comes to
     * the page through permissionCallback.
     */
    @JavascriptInterface
    public void requestPermission(final String permission) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (permissionObject != null && permissionObject.isAdded() && !TextUtils.isEmpty(permission)) {
                    permissionObject.requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showErrorPage() {
        send(1, null);
    }

    @JavascriptInterface
    public void reload() {
        send(2, null);
    }

    @JavascriptInterface
    public void closePage() {
        send(4097, null);
    }

    @JavascriptInterface
    public void setShareIcon(String iconUrl) {
        send(4098, iconUrl);
    }

    @JavascriptInterface
    public void setShareVisible(int visible) {
        if (outHandler != null) {
            Message message = outHandler.obtainMessage(4099);
            message.arg1 = visible;
            outHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void webShare(String json) {
        send(4100, json);
    }

    @JavascriptInterface
    public void share(String json) {
        if (outHandler == null) {
            // A host with no message handler (the knowledge-column page) takes the share through
            // the ShareHelper it registered.
            ShareHelper.requestShare(context, json);
            return;
        }
        send(4101, json);
    }

    @JavascriptInterface
    public void showShareButton(String json) {
        send(4102, json);
    }

    @JavascriptInterface
    public void atheneRequest(String pendingId) {
        send(4103, pendingId);
    }

    @JavascriptInterface
    public void hideTopBarWithAthene(String json) {
        send(4105, json);
    }

    @JavascriptInterface
    public void athene(String json) {
        send(4112, json);
    }

    @JavascriptInterface
    public void comment(String json) {
        send(4113, json);
    }

    @JavascriptInterface
    public void shareInfo(String json) {
        send(4114, json);
    }

    @JavascriptInterface
    public void shareCallback(String json) {
        send(4115, json);
    }

    @JavascriptInterface
    public void goBackOrUpdate() {
        send(4116, null);
    }

    @JavascriptInterface
    public void back() {
        send(4117, null);
    }

    @JavascriptInterface
    public void openInputView(String json) {
        send(4118, json);
    }

    @JavascriptInterface
    public void fixTitle() {
        send(4121, null);
    }

    @JavascriptInterface
    public void hideTopBar() {
        send(4122, null);
    }

    @JavascriptInterface
    public void showTopBar() {
        send(4123, null);
    }

    @JavascriptInterface
    public void setTitle(String title) {
        send(4124, title);
    }

    /*------------------------------ helpers ------------------------------*/

    private void send(int what, String text) {
        if (outHandler != null) {
            outHandler.sendMessage(outHandler.obtainMessage(what, text));
        }
    }

    /**
     * Calls a function of the page if the page has it.
     */
    private void callPage(final String function, final String arguments) {
        if (webView == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("if (typeof " + function + " === 'function') { "
                        + function + "(" + arguments + "); }", null);
            }
        });
    }

    private static String quote(String text) {
        return JSONObject.quote(text != null ? text : "");
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            // Not a JSON object: no parameters.
        }
        return map;
    }
}
