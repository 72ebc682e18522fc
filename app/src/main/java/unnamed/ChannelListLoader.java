/*
 * Maps the base loader's results onto the listener's loaded-style callbacks: items, list, comments
 * and onLoadFailed. refresh simply repeats load. Comment requests use the configured request type
 * and report loadCount as the page count.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.comment.new_comment.CommentsBean;

import java.util.List;

public class ChannelListLoader extends BaseListLoader {

    public ChannelListLoader(String channelId, String extraParam, boolean pushFlag, String url) {
        super(channelId, extraParam, pushFlag, url);
    }

    @Override
    public void setRequestType(int requestType) {
        // Stores the value that request uses when it builds the comment URL.
        this.requestType = requestType;
    }

    @Override
    public int getPageCount() {
        return loadCount;
    }

    @Override
    public void refresh() {
        // There is no separate refresh path; the list continues from the current page counter.
        load();
    }

    @Override
    public void request(boolean refresh, int limit, int offset) {
        if (isListenerGone()) {
            return;
        }
        // When no comment base URL is configured, the failure is reported immediately with a null
        // URL, and no request is made.
        if (TextUtils.isEmpty(AppConfig.commentUrlBase)) {
            getListener().onLoadFailed(null, limit, loadCount);
            return;
        }
        // The offset and request type shape the URL, and limit only travels back to the listener
        // as the page value.
        String commentUrl = CommentUtils.buildIntegralCommentUrl(url, requestType, offset);
        loadComments(commentUrl, limit);
    }

    @Override
    void onItemsLoaded(@NonNull List<ChannelItemBean> itemBeans, int currentPage) {
        if (isListenerGone()) {
            return;
        }
        getListener().onItemsLoaded(itemBeans, currentPage);
    }

    @Override
    void onListLoaded(BeanRequest<?, ?, ChannelListUnits> request) {
        if (isListenerGone()) {
            return;
        }
        getListener().onListLoaded(request);
    }

    @Override
    void onCommentsLoaded(String commentUrl, @NonNull CommentsBean data, int currentPage) {
        if (isListenerGone()) {
            return;
        }
        getListener().onCommentsLoaded(commentUrl, data, currentPage, loadCount);
    }

    @Override
    void onCommentsFailed(String failedUrl, int currentPage) {
        if (isListenerGone()) {
            return;
        }
        getListener().onLoadFailed(failedUrl, currentPage, loadCount);
    }
}
