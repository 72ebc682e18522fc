package com.tortemex.news2;

import android.content.Intent;
import android.os.Bundle;

import com.tortemex.news2.activity.AppBaseActivity;

import unnamed.AppUtil;
import unnamed.ImageSaveTask;
import unnamed.LogUtil;
import unnamed.ReceiverManager;
import unnamed.SafeToast;

/**
 * FunctionActivity:Activity功能性父类
 *
 */
public class FunctionActivity extends AppBaseActivity {

    /**
     * Classifies the launch from the intent action so the base activity can skip the splash ad for
     * push, external-link and widget launches. Any other action leaves launchType and needSplash
     * at their inherited values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the base class sees the values from before this
        // classification during its own onCreate.
        super.onCreate(savedInstanceState);
        // 判断启动类型：推送
        if ("action.com.ifeng.news2.push"
                .equals(FunctionActivity.this.getIntent().getAction())) {
            launchType = 2;
            // 不加入splash广告
            needSplash = false;
        } else if (Intent.ACTION_VIEW.equals(FunctionActivity.this.getIntent().getAction())) {
            // 外部链接打开
            launchType = 4;
            needSplash = false;
        }else if ("action.com.ifeng.news2.widget".equals(FunctionActivity.this.getIntent().getAction())) {
            // 桌面小部件打开
            launchType = 5;
            needSplash = false;
        }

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
        if (LogUtil.isDebug) {
            LogUtil.log(this, "downLoadImage:(" + newsUrl);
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
    public interface DownloadCallback {
        /**
         * Failure also receives a path, so implementations should not assume the path points to a
         * saved file.
         */
        void onDownloadSuccess(String localPath);

        void onDownloadFailure(String localPath);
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
