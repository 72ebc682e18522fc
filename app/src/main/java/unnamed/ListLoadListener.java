/*
 * Callbacks for list loaders. ChannelListLoader reports through the Loaded-style methods and
 * CommentListLoader through the Refreshed-style ones and onCommentsFailed. Both use onLoadFailed
 * when no comment base URL is configured. limit carries back the caller's value, and loadCount is
 * the number of comment responses that carried comments.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.comment.new_comment.CommentsBean;

import java.util.List;

public interface ListLoadListener {
    void onListLoaded(BeanRequest<?, ?, ChannelListUnits> request);

    void onLoadFailed(String failedUrl, int limit, int loadCount);

    void onCommentsLoaded(String commentUrl, @NonNull CommentsBean data, int limit, int loadCount);

    void onItemsLoaded(@NonNull List<ChannelItemBean> itemBeans, int limit);

    void onListRefreshed(BeanRequest<?, ?, ChannelListUnits> request);

    void onCommentsFailed(String failedUrl, int limit, int loadCount);

    void onCommentsRefreshed(String commentUrl, @NonNull CommentsBean data, int limit, int loadCount);

    void onItemsRefreshed(@NonNull List<ChannelItemBean> itemBeans, int limit);
}
