package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;

/**
 * Share panel for an edited screenshot (ShareScreenActivity): the picture is shared with the page's
 * title and link, and the Callback hears when the user has picked a way to share, so the editor
 * can keep the stickers it used.
 */
public class ScreenshotShareDialog extends ShareDialog {

    public interface Callback {
        void onShared();
    }

    private Callback callback;
    private final String documentId;
    private final StatisticUtil.StatisticPageType pageType;
    private final BaseShareUtil.ArticleType articleType;
    private final Channel channel;

    public ScreenshotShareDialog(Context context, Bitmap screenshot, String url, String title, String content,
                                 String documentId, String source, StatisticUtil.StatisticPageType pageType,
                                 BaseShareUtil.ArticleType articleType, Channel channel, String extra) {
        super(context, screenshot, title, url);
        this.documentId = documentId;
        this.pageType = pageType;
        this.articleType = articleType;
        this.channel = channel;
        setShareText(source);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void show(Context context) {
        showShareDialog(context);
    }

    @Override
    public Dialog createDialog(Context context, DialogInterface.OnCancelListener cancelListener,
                               final ShareItemListener shareItemListener) {
        return super.createDialog(context, cancelListener, new ShareItemListener() {
            @Override
            public void onShareItemSelected(int shareItemIndex) {
                if (shareItemListener != null) {
                    shareItemListener.onShareItemSelected(shareItemIndex);
                }
                if (callback != null) {
                    callback.onShared();
                }
            }
        });
    }
}
