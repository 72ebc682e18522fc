/*
 * Builds comment-list request URLs and keeps a flat adapter list of comment rows consistent as
 * comments are loaded, inserted, deleted or copied. Top-level comments become CommentItem rows,
 * and their replies follow directly as CommentItem2 rows. A MoreCommentItem follows when the
 * server reply count exceeds the replies shown, while CommentItem3 rows hold CommentParams with a
 * view type and pinned flag. The insert and remove methods depend on this order: they walk forward
 * from a parent or CommentItem3 row to find where a group ends, then rewrite the first, last and
 * has-more flags on neighbouring rows. Other helpers measure RecyclerView scroll position and size
 * comment images.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.comment.CommentRecyclerAdapter;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.CommentsBean;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentUtils {

    /**
     * Fills the list URL template with the document id and page, fixes the page size at 10, and
     * appends the app's common parameters through UrlUtil.
     */
    public static String buildCommentUrl(String documentId, int page) {
        String url = String.format(AppConfig.COMMENT_LIST_URL, documentId, page) + "&pagesize=" + 10;
        return UrlUtil.appendCommonParams(url);
    }

    /**
     * Same request as buildCommentUrl with orderby=integral added before the page size.
     */
    public static String buildCommentUrlByIntegral(String documentId, int page) {
        String url = String.format(AppConfig.COMMENT_LIST_URL, documentId, page) + "&orderby=integral&pagesize=" + 10;
        return UrlUtil.appendCommonParams(url);
    }

    public static String buildHotCommentUrl(String documentId, int page) {
        // The first page asks for 10 comments and later pages for 5, so page 2 yields pagesize=5.
        String url = String.format(AppConfig.COMMENT_LIST_URL, documentId, page) + "&orderby=integral&pagesize=" + (page == 1 ? 10 : 5);
        return UrlUtil.appendCommonParams(url);
    }

    public static String buildIntegralCommentUrl(String documentId, int currentLimit, int page) {
        // The page size never drops below 10: a currentLimit of 3 requests 10, while 25 requests
        // 25.
        int i = currentLimit <= 10 ? 10 : currentLimit;
        String url = String.format(AppConfig.COMMENT_LIST_URL, documentId, page) + "&orderby=integral&pagesize=" + i;
        return UrlUtil.appendCommonParams(url);
    }

    public static int parsePageNumber(@NonNull String nextPage) {
        int page = 0;
        try {
            // Reads the "p" query parameter of the next-page URL. A missing value makes parseInt
            // receive null and throw, and a non-numeric value also throws; both are caught, so the
            // result stays 0.
            page = Integer.parseInt(Uri.parse(nextPage).getQueryParameter("p"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * 裁剪评论列表，去除超出限制的子评论
     */
    public static ArrayList<CommentNewItemBean> trimComments(ArrayList<CommentNewItemBean> comments, int limitCount) {
        // Keeps at most limitCount top-level comments, in their original order. The kept beans are
        // added as they are, so replacing their children below changes the caller's objects as
        // well.
        ArrayList<CommentNewItemBean> items = new ArrayList<>();

        int count = 0;
        for (int i = 0; i < comments.size(); i++) {
            //最多显示limitCount条评论
            if (count >= limitCount) {
                // Once limitCount parents are taken, the rest of the input is ignored; a
                // limitCount of 0 or less returns an empty list.
                break;
            }

            CommentNewItemBean item = comments.get(i);
            items.add(item);
            count++;

            //复制二级评论，去除多余的二级评论
            if (item.getChildren() != null && item.getChildren().getComments() != null && !item.getChildren().getComments().isEmpty()) {
                ArrayList<CommentNewItemBean> data = item.getChildren().getComments();

                // A fresh CommentsBean replaces the children, which leaves the original reply list
                // unchanged while keeping the server count. For example, 5 replies with count 5
                // become 2 replies with count 5, so later code can still tell that more replies
                // exist.
                CommentsBean children = new CommentsBean();
                ArrayList<CommentNewItemBean> childComments = new ArrayList<>();
                children.setCount(item.getChildren().getCount());
                children.setComments(childComments);
                item.setChildren(children);

                //二级回复最多显示2条
                for (int j = 0; j < Math.min(data.size(), 2); j++) {
                    CommentNewItemBean commentNewItemBean = data.get(j);
                    // Null replies are skipped but still use one of the two slots, so a null first
                    // reply leaves at most one reply.
                    if (commentNewItemBean != null) {
                        childComments.add(commentNewItemBean);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Inserts rows starting at index, placing each parent before its replies and, when the server
     * count is larger than the replies present, a MoreCommentItem after them. Index advances after
     * every insert so each group stays contiguous and in order. Only the first parent gets the
     * first-child flag, and only when isFirstAdd is true. The statistic id and page type are set
     * on every bean, and fhtId only when it is non-empty.
     */
    @SuppressWarnings("all")
    public static void addCommentItems(CommenRecyclerAdapter<BaseChannelItem2> commenRecyclerAdapter, ArrayList<CommentNewItemBean> datas, int index, String statisticId, String type, boolean isFirstAdd, String fhtId) {
        boolean hasAdded = isFirstAdd;
        IfengLogger.logDebug("dealWithCommentItem", " isFirstAdd is " + isFirstAdd);
        BaseChannelItem2 item = null;
        // An empty adapter leaves item null, so the CommentItem3 step below is skipped.
        if (commenRecyclerAdapter.getItems().size() > 0) {
            item = commenRecyclerAdapter.getItems().get(commenRecyclerAdapter.getItems().size() - 1);
        }
        // When the last existing row is a CommentItem3 and there is data to add, that row is
        // pinned and redrawn before the new rows follow it.
        if (item != null && item instanceof CommentItem3 && !datas.isEmpty()) {
            CommentParams itemData = ((CommentItem3) item).getData();
            itemData.setPinned(true);
            commenRecyclerAdapter.notifyItemChanged(commenRecyclerAdapter.getItems().size() - 1);
        }
        for (int i = 0; i < datas.size(); i++) {
            CommentNewItemBean commentNewItemBean = datas.get(i);
            if (i == 0 && hasAdded) {
                commentNewItemBean.setFirstChild(true);
                hasAdded = false;
            }
            if (!TextUtils.isEmpty(fhtId)) {
                commentNewItemBean.setFhtId(fhtId);
            }

            // 设置统计数据
            commentNewItemBean.setStatisticId(statisticId);
            commentNewItemBean.setPageType(type);

            commenRecyclerAdapter.addItem(new CommentItem(commentNewItemBean), index);
            index++;
            CommentsBean commentsBeen = commentNewItemBean.getChildren();
            if (commentsBeen == null || commentsBeen.getComments() == null || commentsBeen.getComments().isEmpty()) {
                continue;
            }
            // The loop walks the reply list held by the bean, which is already trimmed to two when
            // it came through trimComments.
            for (int j = 0; j < commentsBeen.getComments().size(); j++) {
                CommentNewItemBean childComment = commentsBeen.getComments().get(j);
                // Null replies are skipped. Because first and last are judged by j, a null at
                // either end leaves no reply flagged at that end.
                if (childComment == null) continue;
                if (j == 0) {
                    childComment.setFirstChild(true);
                }
                // The last reply is marked last child. Its has-more flag is cleared only when the
                // count shows no replies remain, for example count 2 with 2 replies present.
                if (j == commentsBeen.getComments().size() - 1) {
                    childComment.setLastChild(true);
                    if (commentsBeen.getCount() <= commentsBeen.getComments().size()) {
                        childComment.setHasMoreComment(false);
                    }
                }
                if (!TextUtils.isEmpty(fhtId)) {
                    childComment.setFhtId(fhtId);
                }
                // 设置统计数据
                childComment.setStatisticId(statisticId);
                childComment.setPageType(type);
                // Links each reply to its parent comment id so the reply can be traced back to the
                // thread.
                childComment.setParents_comment_id(commentNewItemBean.getComment_id());

                commenRecyclerAdapter.addItem(new CommentItem2(childComment), index);
                index++;
            }
            // For example, count 7 with 2 replies shown adds a MoreCommentItem carrying the parent
            // id and the total 7.
            if (commentsBeen.getCount() > commentsBeen.getComments().size()) {
                MoreCommentData moreCommentData = new MoreCommentData();
                moreCommentData.setId(commentNewItemBean.getComment_id());
                moreCommentData.setCount(commentsBeen.getCount());
                commenRecyclerAdapter.addItem(new MoreCommentItem(moreCommentData), index);
                index += 1;
            }
        }
    }

    /**
     * Builds CommentParams where pinned mirrors hasComment and selected is the inverse of
     * isSelected, so isSelected true gives selected false.
     */
    public static CommentParams createCommentHeader(int viewType, boolean hasComment, boolean isSelected) {
        IfengLogger.logDebug("comment", "hasComment is " + hasComment + " isHasTopComment is " + isSelected);
        CommentParams commentParams = new CommentParams();
        commentParams.setViewType(viewType);
        commentParams.setPinned(hasComment);
        if (isSelected) {
            commentParams.setSelected(false);
        } else {
            commentParams.setSelected(true);
        }
        return commentParams;
    }

    public static void removeComment(List<BaseChannelItem2> items, CommentNewItemBean data, boolean hasLoadMore) {
        // Edits the list in place. A matching parent also loses its replies and MoreCommentItem,
        // and then updateMoreCommentState adjusts the row above it. A reply row is removed when
        // its id or its quote id matches. The deletecomment statistic and the delete request run
        // even when no row matched.
        if (items == null || items.isEmpty() || data == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CommentItem) {
                CommentNewItemBean dataBean = ((CommentItem) items.get(i)).getData();
                if (data.getComment_id().equals(dataBean.getComment_id())) {
                    // Children are removed before the parent so that index i still points at the
                    // parent when removeChildComments starts scanning at i + 1.
                    removeChildComments(items, data, i);
                    items.remove(i);
                    // After the removal, i - 1 is the row just above the removed group, which is
                    // where a CommentItem3 may need updating.
                    updateMoreCommentState(items, i - 1, hasLoadMore);
                }
            } else if (items.get(i) instanceof CommentItem2) {
                CommentNewItemBean dataBean = ((CommentItem2) items.get(i)).getData();
                if (data.getComment_id().equals(dataBean.getComment_id())) {
                    items.remove(i);
                }
                // A reply that quotes the deleted comment is dropped as well.
                if (data.getComment_id().equals(dataBean.getQuote_id())) {
                    items.remove(i);
                }
                updateMoreCommentState(items, i - 1, hasLoadMore);
            }
        }
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.deletecomment).addId(data.getComment_id()).builder().runStatistics();
        deleteComment(data.getComment_id());
    }

    public static void deleteComment(String id) {
        // Formats the delete URL with the id, then appends the user token as sid and the common
        // parameters. All three request callbacks are empty, so the result of the request is
        // ignored.
        String url = String.format(AppConfig.COMMENT_DELETE_URL, id);
        try {
            String token = UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token");
            // URL-encoding the token keeps characters such as & or = from breaking the query. Java
            // platforms must support UTF-8, so the catch is not reached in practice.
            url += ("&sid=" + URLEncoder.encode(token, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = UrlUtil.appendCommonParams(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BeanRequest<?, ?, String> beanRequest = new BeanRequest<>(url, new LoadListener<String>() {
            @Override
            public void postExecut(BeanRequest<?, ?, String> request) {

            }

            @Override
            public void loadFail(BeanRequest<?, ?, String> request) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, String> request) {


            }
        }, String.class, null, 257, false);
        beanRequest.setParams(new HashMap<>());
        // The request is queued on the app's shared bean loader.
        IfengNewsApp.getBeanLoader().load(beanRequest);
    }

    /**
     * 移除评论所属的二级评论
     */
    private static void removeChildComments(List<BaseChannelItem2> items, CommentNewItemBean data, int parentIndex) {
        // Walks forward from the row after the parent and collects replies whose main id equals
        // the deleted id, along with any MoreCommentItem. The walk stops at the next CommentItem
        // or MoreCommentItem2. Rows are collected first and removed afterwards so that indices
        // stay stable during the scan.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(data.getComment_id())) {
            return;
        }
        // A parent in the last position has no rows after it to remove.
        if (items.size() <= parentIndex + 1) {
            return;
        }

        List<BaseChannelItem2> children = new ArrayList<>();
        for (int i = parentIndex + 1; i < items.size(); i++) {
            BaseChannelItem2 item = items.get(i);
            if (item instanceof CommentItem2) {
                CommentNewItemBean main = ((CommentItem2) item).getData();
                if (main == null) {
                    continue;
                }
                // Replies whose main id differs are skipped without ending the scan, and rows of
                // any other type are also passed over.
                if (TextUtils.equals(data.getComment_id(), main.getMain_id())) {
                    children.add(item);
                }
            } else if (item instanceof MoreCommentItem) {
                children.add(item);
            } else if (item instanceof CommentItem || item instanceof MoreCommentItem2) {
                break;
            }
        }

        for (BaseChannelItem2 child : children) {
            items.remove(child);
        }
    }

    /**
     * 更新删除评论后更多回复的状态
     */
    private static void updateMoreCommentState(List<BaseChannelItem2> items, int position, boolean hasLoadMore) {
        // Only a CommentItem3 in the given position is adjusted, and what happens depends on the
        // row that now follows it.
        if (position < 0 || position > items.size()) {
            return;
        }
        if (!(items.get(position) instanceof CommentItem3)) {
            return;
        }

        // As the last row, it is removed when hasLoadMore is set or when hasTrailingLoadMore
        // reports one. Otherwise it stays but is unpinned.
        if (position == items.size() - 1) {
            if (hasTrailingLoadMore(items) || hasLoadMore) {
                items.remove(position);
            } else {
                ((CommentItem3) items.get(position)).getData().setPinned(false);
            }
        } else if (items.get(position + 1) instanceof CommentItem3) {
            // A CommentItem3 directly followed by another CommentItem3 has no rows under it, so it
            // is removed.
            items.remove(position);
        } else if (items.get(position + 1) instanceof MoreCommentItem2) {
            // A MoreCommentItem2 right after it is dropped and the row is unpinned.
            items.remove(position + 1);
            ((CommentItem3) items.get(position)).getData().setPinned(false);
        } else if (items.get(position + 1) instanceof CommentItem) {
            // 后面仍有评论，保持当前状态
        } else if (items.get(position + 1) instanceof BigImgAdItem) {
            // When an ad row follows, the row is unpinned only if the ad bean reports an error.
            // Any other following type not listed above also unpins it.
            ChannelItemBean channelItemBean = ((BigImgAdItem) items.get(position + 1)).getData();
            if (channelItemBean != null && channelItemBean.isErrorAd()) {
                ((CommentItem3) items.get(position)).getData().setPinned(false);
            }
        } else {
            ((CommentItem3) items.get(position)).getData().setPinned(false);
        }
    }

    private static boolean hasTrailingLoadMore(List<BaseChannelItem2> items) {
        // Scans from the end for a CommentItem3 of view type 12 that sits right after a
        // CommentItem or CommentItem2, and returns true at the first match. Reaching such a row at
        // index 0, or scanning the whole list without a match, returns false.
        for (int i = items.size() - 1; i >= 0; i--) {
            BaseChannelItem2 item = items.get(i);
            if (item instanceof CommentItem3 && ((CommentParams) item.getData()).getViewType() == 12) {
                if (i - 1 < 0) {
                    return false;
                }
                BaseChannelItem2 previous = items.get(i - 1);
                if (previous instanceof CommentItem || previous instanceof CommentItem2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置图片评论大小
     * 1.不超过最大尺寸按原大小显示
     * 2.超过最大尺寸按比例缩放
     * 3.以两边大于限制大小的参数为限制
     * 4.两边均大于限制参数以大的一边为缩放基准
     */
    public static void resizeCommentImage(Context context, ImageView imageView, int originHeight, int originWidth) {
        // Both limits are read in pixels from dimension resources. For example, with limits of 600
        // wide and 400 high, a 900x300 image takes the width-only branch and becomes 600 by
        // 300/900*600 = 200. An 800x1000 image exceeds both limits and is taller, so it becomes
        // 400 high by 800/1000*400 = 320 wide.
        final int MAX_WIDTH = context.getResources().getDimensionPixelOffset(R.dimen.comment_image_max_width);
        final int MAX_HEIGHT = context.getResources().getDimensionPixelOffset(R.dimen.comment_image_max_height);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (originWidth <= MAX_WIDTH && originHeight <= MAX_HEIGHT) {
            params.height = originHeight;
            params.width = originWidth;
        } else if (originWidth > MAX_WIDTH && originHeight > MAX_HEIGHT) {
            if (originWidth > originHeight) {
                params.width = MAX_WIDTH;
                // Multiplying by 1.0 makes the division use doubles, so the ratio is not cut to 0
                // by integer division. Only the final product is truncated to int.
                params.height = (int) (originHeight * 1.0 / originWidth * MAX_WIDTH);
            } else {
                params.height = MAX_HEIGHT;
                params.width = (int) (originWidth * 1.0 / originHeight * MAX_HEIGHT);
            }
        } else if (originWidth > MAX_WIDTH) {
            params.width = MAX_WIDTH;
            params.height = (int) (originHeight * 1.0 / originWidth * MAX_WIDTH);
        } else if (originHeight > MAX_HEIGHT) {
            params.height = MAX_HEIGHT;
            params.width = (int) (originWidth * 1.0 / originHeight * MAX_HEIGHT);
        }
        // The changed params are set back on the view so the new size takes effect on the next
        // layout.
        imageView.setLayoutParams(params);
    }

    /**
     * Appends bean to the list stored under comment_id and creates that list on first use. A null
     * map is ignored, and repeated beans are kept.
     */
    private static void addToChildMap(HashMap<String, ArrayList<CommentNewItemBean>> childMap, String comment_id, CommentNewItemBean bean) {
        ArrayList<CommentNewItemBean> beans;
        if (childMap == null) {
            return;
        }
        if (childMap.get(comment_id) == null) {
            beans = new ArrayList<>();
            beans.add(bean);
            childMap.put(comment_id, beans);
        } else {
            childMap.get(comment_id).add(bean);
        }
    }

    /**
     * 插入新增评论，返回评论是否插入成功
     */
    public static boolean insertNewComment(CommentRecyclerAdapter adapter, int adapterPosition, CommentNewItemBean replyComment, CommentNewItemBean newComment, HashMap<String, ArrayList<CommentNewItemBean>> childMap, String fhtId) {

        // With no reply target, the new comment becomes a top-level CommentItem placed right after
        // the first CommentItem3 of view type 12. That row is pinned, and the comment previously
        // under it loses its first-child flag. False is returned when no such row exists. With a
        // target, the new comment is filed in childMap and inserted as a CommentItem2 after the
        // target's reply group.
        List<BaseChannelItem2> dataList = adapter.getItems();
        if (replyComment == null) {
            newComment.setFhtId(fhtId);
            newComment.setFirstChild(true);
            BaseChannelItem2 addItem = new CommentItem(newComment);
            for (int index = 0; index < dataList.size(); index++) {
                if (dataList.get(index) instanceof CommentItem3) {
                    CommentItem3 titleItem = (CommentItem3) dataList.get(index);
                    CommentParams data = titleItem.getData();
                    int viewType = data.getViewType();
                    if (viewType == 12) {
                        data.setPinned(true);
                        if (index + 1 < dataList.size()) {
                            BaseChannelItem2 hotItem = dataList.get(index + 1);
                            if (hotItem instanceof CommentItem) {
                                CommentNewItemBean hotItemData = ((CommentItem) hotItem).getData();
                                hotItemData.setFirstChild(false);
                            }
                        }
                        // Inserting at index + 1 puts the new comment at the head of the group,
                        // ahead of older ones.
                        dataList.add(index + 1, addItem);
                        adapter.notifyDataSetChanged();
                        return true;
                    } else {
                        continue;
                    }
                }
            }
            return false;
        } else {
            newComment.setLastChild(true);
            BaseChannelItem2 addItem = new CommentItem2(newComment);
            boolean hasInsert = false;//是否已经插入新评论
            if (!TextUtils.isEmpty(replyComment.getQuote_id())) {
                // A reply to a reply (one with a non-empty quote id) is filed under the thread's
                // main id, and other replies under the target's own id, so a whole thread shares
                // one childMap key.
                addToChildMap(childMap, replyComment.getMain_id(), newComment);
            } else if (!TextUtils.isEmpty(replyComment.getComment_id())) {
                addToChildMap(childMap, replyComment.getComment_id(), newComment);
            }

            int start = adapterPosition + 1;
            // When the target is the last row, the reply is appended. If the target is itself a
            // reply it stops being last; otherwise the new reply starts the group as first child.
            if (start == dataList.size()) {
                BaseChannelItem2 baseChannelItem2 = dataList.get(adapterPosition);
                if (baseChannelItem2 instanceof CommentItem2) {
                    CommentNewItemBean baseChannelItem2Data = ((CommentItem2) baseChannelItem2).getData();
                    baseChannelItem2Data.setLastChild(false);
                } else {
                    CommentNewItemBean addItemData = ((CommentItem2) addItem).getData();
                    addItemData.setFirstChild(true);
                }
                dataList.add(addItem);
                adapter.notifyDataSetChanged();
                return true;
            } else {
                int endPosition = start;
                // Skips the consecutive CommentItem2 rows after the target and inserts before the
                // first row of another type. endPosition then points at the row after the new
                // reply. For example, with the target at 4, replies at 5 and 6 and a
                // MoreCommentItem at 7, the new reply goes to 7 and endPosition becomes 8.
                for (int insertPosition = start; insertPosition < dataList.size(); insertPosition++) {
                    if (!(dataList.get(insertPosition) instanceof CommentItem2)) {
                        dataList.add(insertPosition, addItem);
                        endPosition = insertPosition + 1;
                        hasInsert = true;
                        break;
                    }
                }
                // Re-flags the replies from start to endPosition - 1. Each is reset with has-more
                // true, then the one at start is marked first and the one at endPosition - 1, the
                // new reply, is marked last.
                for (int index = start; index <= endPosition; index++) {
                    BaseChannelItem2 item = dataList.get(index);
                    if (item instanceof CommentItem2) {
                        CommentNewItemBean mainData = ((CommentItem2) item).getData();
                        mainData.setFirstChild(false);
                        mainData.setLastChild(false);
                        mainData.setHasMoreComment(true);

                        if (index == start) {
                            mainData.setFirstChild(true);
                        }
                        if (index == endPosition - 1) {
                            mainData.setLastChild(true);
                        }
                    }
                    // The row at endPosition decides the last reply's has-more flag: it stays true
                    // before a MoreCommentItem and is cleared otherwise.
                    if (index == endPosition) {
                        if (item instanceof MoreCommentItem) {
                            BaseChannelItem2 baseChannelItem2 = dataList.get(index - 1);
                            if (baseChannelItem2 instanceof CommentItem2) {
                                CommentNewItemBean baseChannelItem2Data = ((CommentItem2) baseChannelItem2).getData();
                                baseChannelItem2Data.setHasMoreComment(true);
                            }
                        } else {
                            BaseChannelItem2 baseChannelItem2 = dataList.get(index - 1);
                            if (baseChannelItem2 instanceof CommentItem2) {
                                CommentNewItemBean baseChannelItem2Data = ((CommentItem2) baseChannelItem2).getData();
                                baseChannelItem2Data.setHasMoreComment(false);
                            }
                        }
                    }
                }
                // When every row after start is a reply, nothing was inserted in the loop, so the
                // reply goes to the end of the list.
                if (!hasInsert) {
                    adapter.addItem(addItem);
                }
                adapter.notifyDataSetChanged();
                return true;

            }
        }
    }

    /**
     * 移除加载更多footer
     */
    public static void removeLoadMoreFooter(CommentRecyclerAdapter adapter) {
        // The cast requires getItems to return an ArrayList.
        ArrayList<BaseChannelItem2> data = (ArrayList<BaseChannelItem2>) adapter.getItems();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof CommentItem3) {
                CommentParams commentParams = ((CommentItem3) data.get(i)).getData();
                int viewType = commentParams.getViewType();
                // Only the first CommentItem3 of view type 13 that is not pinned is removed. It is
                // marked pinned first, and the adapter is told of that single removal.
                if (viewType == 13 && !commentParams.isPinned()) {
                    commentParams.setPinned(true);
                    adapter.removeItem(i);
                    adapter.notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * 插入新增评论或者回复
     */
    public static boolean insertReply(CommentRecyclerAdapter adapter, int adapterPosition,
                                      CommentNewItemBean replyComment, CommentNewItemBean newComment,
                                      HashMap<String, ArrayList<CommentNewItemBean>> childMap,
                                      boolean hasLoadMore, String fhtId) {
        // Delegates with showAllReplyBtn set to true.
        return insertReplyWithFlag(adapter, adapterPosition, replyComment, newComment,
                childMap, hasLoadMore, fhtId, true);
    }

    /**
     * 插入新增评论或者回复
     */
    public static boolean insertReplyWithFlag(CommentRecyclerAdapter adapter, int adapterPosition,
                                              CommentNewItemBean replyComment, CommentNewItemBean newComment,
                                              HashMap<String, ArrayList<CommentNewItemBean>> childMap,
                                              boolean hasLoadMore, String fhtId, boolean showAllReplyBtn) {

        // Works like insertNewComment with three differences. A top-level comment goes after the
        // first CommentItem3 of view type 14, 15 or 16. The new reply records the id of the
        // comment it answers. A group that ends at a MoreCommentItem has its count raised by one.
        // It returns false only when no suitable CommentItem3 exists for a top-level comment.
        List<BaseChannelItem2> dataList = adapter.getItems();
        if (replyComment == null) {
            newComment.setFirstChild(true);
            newComment.setFhtId(fhtId);
            BaseChannelItem2 addItem = new CommentItem(newComment);
            for (int index = 0; index < dataList.size(); index++) {
                if (dataList.get(index) instanceof CommentItem3) {
                    CommentItem3 titleItem = (CommentItem3) dataList.get(index);
                    CommentParams data = titleItem.getData();
                    int viewType = data.getViewType();
                    if (viewType == 14
                            || viewType == 16
                            || viewType == 15) {

                        data.setPinned(true);
                        if (index + 1 < dataList.size()) {
                            BaseChannelItem2 hotItem = dataList.get(index + 1);
                            if (hotItem instanceof CommentItem) {
                                CommentNewItemBean hotItemData = ((CommentItem) hotItem).getData();
                                hotItemData.setFirstChild(false);
                                // Whatever follows the matching row, the new comment goes to index
                                // + 1; only a CommentItem there loses its first-child flag.
                                dataList.add(index + 1, addItem);
                            } else {
                                dataList.add(index + 1, addItem);
                            }
                        } else {
                            dataList.add(index + 1, addItem);
                        }
                        adapter.notifyDataSetChanged();
                        return true;
                    } else {
                        continue;
                    }
                }
            }
            return false;
        } else {
            newComment.setLastChild(true);
            // Stores the id of the comment being answered, which may itself be a reply.
            newComment.setParents_comment_id(replyComment.getComment_id());
            BaseChannelItem2 addItem = new CommentItem2(newComment);
            boolean hasInsert = false;//是否已经插入新评论
            if (!TextUtils.isEmpty(replyComment.getQuote_id())) {
                // As in insertNewComment, a quoted target files the reply under the thread's main
                // id, so the whole thread shares one childMap key.
                addToChildMap(childMap, replyComment.getMain_id(), newComment);
            } else if (!TextUtils.isEmpty(replyComment.getComment_id())) {
                addToChildMap(childMap, replyComment.getComment_id(), newComment);
            }

            int start = adapterPosition + 1;
            if (start == dataList.size()) {
                BaseChannelItem2 baseChannelItem2 = dataList.get(adapterPosition);
                if (baseChannelItem2 instanceof CommentItem2) {
                    CommentNewItemBean baseChannelItem2Data = ((CommentItem2) baseChannelItem2).getData();
                    baseChannelItem2Data.setLastChild(false);
                } else {
                    CommentNewItemBean addItemData = ((CommentItem2) addItem).getData();
                    addItemData.setFirstChild(true);
                }
                dataList.add(addItem);
                adapter.notifyDataSetChanged();
                return true;
            } else {
                int endPosition = start;
                for (int insertPosition = start; insertPosition < dataList.size(); insertPosition++) {
                    if (!(dataList.get(insertPosition) instanceof CommentItem2)) {
                        // The new reply goes before the first non-reply row after the target,
                        // which makes it the last of that reply group.
                        dataList.add(insertPosition, addItem);
                        endPosition = insertPosition + 1;
                        hasInsert = true;
                        break;
                    }
                }
                for (int index = start; index <= endPosition && index < dataList.size(); index++) {
                    BaseChannelItem2 item = dataList.get(index);
                    if (item instanceof CommentItem2) {
                        CommentNewItemBean mainData = ((CommentItem2) item).getData();
                        mainData.setFirstChild(false);
                        mainData.setLastChild(false);
                        mainData.setHasMoreComment(true);

                        if (index == start) {
                            mainData.setFirstChild(true);
                        }
                        if (index == endPosition - 1) {
                            // The row at endPosition - 1 is the newly inserted reply, so it takes
                            // the last-child flag.
                            mainData.setLastChild(true);
                        }
                    }
                    if (index == endPosition) {
                        if (item instanceof MoreCommentItem) {
                            BaseChannelItem2 baseChannelItem2 = dataList.get(index - 1);
                            if (baseChannelItem2 instanceof CommentItem2) {
                                CommentNewItemBean baseChannelItem2Data = ((CommentItem2) baseChannelItem2).getData();
                                baseChannelItem2Data.setHasMoreComment(true);
                            }
                            BaseChannelItem2 baseChannelItem3 = dataList.get(index);
                            if (baseChannelItem3 instanceof MoreCommentItem) {
                                MoreCommentData moreCommentData = (MoreCommentData) baseChannelItem3.getData();
                                // For example, a MoreCommentItem holding 7 becomes 8, and the row
                                // is replaced by a new MoreCommentItem wrapping the updated data.
                                moreCommentData.setCount(moreCommentData.getCount() + 1);
                                dataList.set(index, new MoreCommentItem(moreCommentData));
                            }
                        } else {
                            BaseChannelItem2 baseChannelItem2 = dataList.get(index - 1);
                            if (baseChannelItem2 instanceof CommentItem2) {
                                CommentNewItemBean baseChannelItem2Data = ((CommentItem2) baseChannelItem2).getData();
                                baseChannelItem2Data.setHasMoreComment(false);
                            }
                        }
                    }

                }
                // If no non-reply row followed, the loop above inserted nothing, and the reply is
                // appended through the adapter.
                if (!hasInsert) {
                    adapter.addItem(addItem);
                }
                adapter.notifyDataSetChanged();

                return true;
            }
        }
    }

    public static void copyComment(Context context, BaseChannelItem2 item) {
        CommentNewItemBean replyData = null;
        // Only CommentItem and CommentItem2 rows carry comment beans; any other row leaves
        // replyData null, so nothing is copied.
        if (item instanceof CommentItem) {
            replyData = (CommentNewItemBean) item.getData();
        } else if (item instanceof CommentItem2) {
            replyData = (CommentNewItemBean) item.getData();
        }
        if (replyData != null) {
            FileUtils2.copyToClipboard(context, replyData.getComment_contents());
            // After copying the text, a success toast is shown and a copycomment statistic is sent
            // with the comment id.
            ToastHelper.getInstance(context).showCopySuccess();
            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.copycomment)
                    .addId(replyData.getComment_id())
                    .builder()
                    .runStatistics();
        }

    }

    public static void copyText(Context context, String text) {
        // Null or empty text copies nothing and shows no toast.
        if (!TextUtils.isEmpty(text)) {
            FileUtils2.copyToClipboard(context, text);
            ToastHelper.getInstance(context).showCopySuccess();
        }
    }

    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        boolean isBottom = false;
        int childCount = layoutManager.getChildCount();
        int itemCount = 0;
        // A UniversalRecyclerView supplies its own item count; other views use the layout
        // manager's count.
        if (recyclerView instanceof UniversalRecyclerView) {
            itemCount = ((UniversalRecyclerView) recyclerView).getItemCount();
        } else {
            itemCount = layoutManager.getItemCount();
        }
        // The cast requires a LinearLayoutManager.
        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (childCount > 0) {
            // Counts as the bottom once the last visible position is within the final two items.
            // For example, with 20 items, position 18 or 19 qualifies. With no attached children
            // the result stays false.
            isBottom = lastVisibleItemPosition >= itemCount - 2;
        }
        return isBottom;
    }

    public static boolean isItemCompletelyVisible(RecyclerView recyclerView, int adapterPosition) {
        if (recyclerView == null) {
            return false;
        }
        if (recyclerView.getLayoutManager() == null) {
            return false;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        boolean isCurHotTitleVisible = false;
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // Only the last completely visible position is compared, so any position up to it returns
        // true. When nothing is completely visible, the layout manager gives -1, and any
        // non-negative position returns false.
        if (adapterPosition <= lastCompletelyVisibleItemPosition) {
            isCurHotTitleVisible = true;
        }
        return isCurHotTitleVisible;
    }

    /**
     * 计算第一个可见条目在recy中未显示部分的高度（用高度测量）
     */
    public static int getVisibleAreaRatio(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return 0;
        }
        if (recyclerView.getLayoutManager() == null) {
            return 0;
        }

        int targetPercentage = 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Returns the number of pixels of the first visible item that lie outside the list's
        // visible area; 0 means the item is fully shown, or that it cannot be measured.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // 获取RecyclerView的可视区域
        Rect recyclerViewRect = new Rect();
        // Both rectangles are taken in global screen coordinates so that their edges can be
        // compared directly.
        recyclerView.getGlobalVisibleRect(recyclerViewRect);

// 获取itemView
        View firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItemPosition);
        if (firstVisibleItemView == null) {
            return 0;
        }
        int itemHeight = firstVisibleItemView.getHeight();
        Rect itemRect = new Rect();
        firstVisibleItemView.getGlobalVisibleRect(itemRect);

// 计算item在可视区域内的百分比
// （1）如果item是完全不可见的 int intersection = 0; int percentage = 0;
// （2）如果item是显示不完全的intersection<height;percentage<100%;
// （3）如果item是显示完全的intersection=height;percentage=100%;
        int intersection = 0;
        // An item that reaches the list's bottom edge is measured from its own top to that edge.
        // Otherwise it is treated as clipped at the top and measured from the list's top to its
        // bottom.
        if (itemRect.bottom >= recyclerViewRect.bottom) {// （2）
            intersection = recyclerViewRect.bottom - itemRect.top;
        } else {// （2）
            intersection = itemRect.bottom - recyclerViewRect.top;
        }
        int percentage = 0;
        // A zero height skips the division and returns 0. The percentage is capped at 100 so the
        // result never goes negative.
        if (itemHeight != 0) {
            percentage = intersection * 100 / itemHeight;
            percentage = percentage > 100 ? 100 : percentage;
            // The percentage uses integer division, so the result moves in steps of one hundredth
            // of the height. For example, a 200-pixel item with 150 pixels visible gives 75
            // percent, which yields (100 - 75) * 0.01 * 200 = 50 pixels hidden.
            targetPercentage = (int) ((100 - percentage) * 0.01 * itemHeight);
        }


        return targetPercentage;
    }
}
