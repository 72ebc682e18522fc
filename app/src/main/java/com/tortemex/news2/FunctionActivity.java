package com.tortemex.news2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.bean.CollectionBean;

import java.util.HashMap;

import unnamed.AppUtil;
import unnamed.CollectionManager;
import unnamed.ImageSaveTask;
import unnamed.IfengLogger;
import unnamed.ReceiverManager;
import unnamed.SafeToast;

/**
 * FunctionActivity:Activity功能性父类
 *
 */
public class FunctionActivity extends AppBaseActivity {

    /**
     * This activity, for the helpers that take a context.
     */
    protected Context context;

    /**
     * The app's default preferences (share sync switches and the like).
     */
    protected SharedPreferences preferences;

    /**
     * Whether a comment is also synced to Weibo / WeChat Moments, as the comment panel last read
     * them from the preferences.
     */
    protected boolean weiboOpen;
    protected boolean pengyouOpen;

    /**
     * Classifies the launch from the intent action so the base activity can skip the splash ad for
     * push, external-link and widget launches. Any other action leaves pushState and
     * IfengNewsApp.shouldRestart at their inherited values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // super.onCreate runs first, so the base class sees the values from before this
        // classification during its own onCreate.
        super.onCreate(savedInstanceState);
        // 判断启动类型：推送
        if ("action.com.ifeng.news2.push"
                .equals(FunctionActivity.this.getIntent().getAction())) {
            pushState = 2;
            // 不加入splash广告
            IfengNewsApp.shouldRestart = false;
        } else if (Intent.ACTION_VIEW.equals(FunctionActivity.this.getIntent().getAction())) {
            // 外部链接打开
            pushState = 4;
            IfengNewsApp.shouldRestart = false;
        }else if ("action.com.ifeng.news2.widget".equals(FunctionActivity.this.getIntent().getAction())) {
            // 桌面小部件打开
            pushState = 5;
            IfengNewsApp.shouldRestart = false;
        }
        initIntentData();
    }

    /**
     * Reads the page's intent extras into its fields; onCreate runs it once the launch is
     * classified. Pages override it and call super first.
     */
    public void initIntentData() {
    }

    /**
     * A short toast with the message.
     */
    public void showMessage(String message) {
        SafeToast.show(this, message);
    }

    /**
     * Called after the page's comment was published: tells the app's listeners (EventDispatcher)
     * that a comment was made.
     */
    protected void afterCommentSent() {
        postCommentEvent();
    }

    /**
     * Whether the document is among the user's collections (CollectionManager.collectCache).
     */
    protected boolean isCollected(String docId) {
        return CollectionManager.collectCache.contains(docId);
    }

    /**
     * Collects the item that the params' data holds (guid and token are the signed-in user's) as
     * CollectionManager.addCollection does: sent to the server and kept in the CollectionDao that
     * the collection list reads; the outcome comes back to onCollectSuccess or onCollectFailed.
     */
    protected void uploadCollection(HashMap<String, String> params) {
        CollectionBean bean = new Gson().fromJson(params.get("data"), CollectionBean[].class)[0];
        CollectionManager.getInstance().addCollection(this, bean, null, new CollectionManager.SimpleCallback() {
            @Override
            public void onSuccess() {
                onCollectSuccess();
            }

            @Override
            public void onFail() {
                onCollectFailed();
            }
        });
    }

    /**
     * Cancels a collection: the params (guid, token, docid) go to the cancel-collect API when
     * isCancelCollectApi is set; the outcome comes back to onCancelCollectSuccess or
     * onCancelCollectFailed.
     */
    protected void removeCollection(HashMap<String, String> params, boolean isCancelCollectApi) {
        CollectionManager.requestCollect(params, isCancelCollectApi, new CollectionManager.CollectCallback() {
            @Override
            public void onSuccess() {
                onCancelCollectSuccess();
            }

            @Override
            public void onFail() {
                onCancelCollectFailed();
            }
        });
    }

    /**
     * Outcomes of uploadCollection / removeCollection; pages update their collect button.
     */
    public void onCollectSuccess() {
    }

    public void onCollectFailed() {
    }

    public void onCancelCollectSuccess() {
    }

    public void onCancelCollectFailed() {
    }

    /**
     * 环境是否正常（用于子类覆盖）
     *
     * @return true或false
     */
    public boolean isAvailable() {
        // Subclasses may override this to add their own checks. By default it defers entirely to
        // AppUtil.checkEnvironment.
        return AppUtil.checkEnvironment();
    }


    /**
     * @param newsUrl        String  新闻图片地址
     * @param downloadCallback DownloadCallback 下载完成后的回调接口
     */
    protected void downloadImage(final String newsUrl, DownloadCallback downloadCallback) {
        if (IfengLogger.isDevMode) {
            IfengLogger.logDebug(this, "downLoadImage:(" + newsUrl);
        }
        // Storage is checked before the URL, so with no mounted storage the user gets the
        // have_no_sd message even when newsUrl is null.
        if (ReceiverManager.getInstance(context).isExternalStorageMounted()) {
            if (newsUrl != null) {
                // The callback goes to the task and is never invoked here, so neither success nor
                // failure is reported for a null URL or missing storage.
                ImageSaveTask task = new ImageSaveTask(this,
                        downloadCallback, newsUrl);
                task.execute(newsUrl);
            } else {
                SafeToast.getInstance(FunctionActivity.this).show(
                        getResources().getString(R.string.save_fail));
            }
        } else {
            showMessage(getResources().getString(R.string.have_no_sd));
        }
    }

    /**
     * @description 图片下载成功或失败时的回调接口
     */
    public interface DownloadCallback extends ImageDownloadCallback {
        /**
         * Failure also receives a path, so implementations should not assume the path points to a
         * saved file.
         */
        void onDownloadSuccess(String localPath);

        void onDownloadFailure(String localPath);

        // ImageSaveTask reports through the base callback's methods.
        @Override
        default void onSuccess(String localPath) {
            onDownloadSuccess(localPath);
        }

        @Override
        default void onFailure(String localPath) {
            onDownloadFailure(localPath);
        }
    }

    /**
     * call back of visibility changed
     *
     * @param visible
     */
    protected void onVisibilityChanged(boolean visible) {

    }

    /**
     * call back of data reset
     */
    protected void onDataReset() {

    }
}
