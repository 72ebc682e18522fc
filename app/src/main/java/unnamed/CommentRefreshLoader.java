/*
 * Comment loader that skips the list request, so load reports onListRefreshed with a null request.
 */
package unnamed;

public class CommentRefreshLoader extends CommentListLoader {

    public CommentRefreshLoader(String channelId, String extraParam, boolean pushFlag, String url) {
        super(channelId, extraParam, pushFlag, url);
    }

    @Override
    public void load() {
        //不加载普通item列表，直接回调空结果
        onListLoaded(null);
    }
}
