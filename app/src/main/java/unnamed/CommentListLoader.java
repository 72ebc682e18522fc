/*
 * Comment loader that reports through the listener's refreshed-style callbacks. Requests use the
 * hot-comment URL built from url and the offset, and the request type is ignored. Network failures
 * go to onCommentsFailed, but a missing comment base URL is reported through onLoadFailed.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.comment.new_comment.CommentsBean;

import java.util.List;

public class CommentListLoader extends BaseListLoader {

    public CommentListLoader(String channelId, String extraParam, boolean pushFlag, String url) {
        super(channelId, extraParam, pushFlag, url);
    }

    @Override
    public void refresh() {
        // A refresh asks for offset 1 and reports 0 as the page value.
        request(true, 0, 1);
    }

    @Override
    public void request(boolean refresh, int limit, int offset) {
        if (isListenerGone()) {
            return;
        }
        if (TextUtils.isEmpty(AppConfig.commentUrlBase)) {
            getListener().onLoadFailed(null, limit, loadCount);
            return;
        }
        // The limit is not part of the URL; it only travels back to the listener.
        String commentUrl = CommentUtils.buildHotCommentUrl(url, offset);
        loadComments(commentUrl, limit);
    }

    @Override
    public int getPageCount() {
        return loadCount;
    }

    @Override
    void onItemsLoaded(@NonNull List<ChannelItemBean> itemBeans, int currentPage) {
        if (isListenerGone()) {
            return;
        }
        getListener().onItemsRefreshed(itemBeans, currentPage);
    }

    @Override
    void onListLoaded(BeanRequest<?, ?, ChannelListUnits> request) {
        if (isListenerGone()) {
            return;
        }
        getListener().onListRefreshed(request);
    }

    @Override
    void onCommentsLoaded(String commentUrl, @NonNull CommentsBean data, int currentPage) {
        if (isListenerGone()) {
            return;
        }
        getListener().onCommentsRefreshed(commentUrl, data, currentPage, loadCount);
    }

    @Override
    void onCommentsFailed(String failedUrl, int currentPage) {
        if (isListenerGone()) {
            return;
        }
        getListener().onCommentsFailed(failedUrl, currentPage, loadCount);
    }
}
