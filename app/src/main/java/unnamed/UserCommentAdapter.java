/*
 * Backs a list of the user's comment messages, caching a CommentViewHolder in each row's tag. It
 * also offers an edit mode for multi-selection and batch deletion. editMode and selectedItems are
 * shared by the check boxes, the click handlers and the delete paths: while editing, rows show
 * check boxes and ignore clicks. Row actions, selection counts and the count left after deletion
 * are forwarded to a UserCommentListener. Both delete paths go through requestDelete, which
 * removes rows from items only when the server answers with code 200.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.BaseBean;
import com.tortemex.news2.bean.UserCommentMsgBeanItem;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.Ifengnews;
import com.tortemex.news2.comment.new_comment.User_role;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <P>
 * 评论消息列表adapter
 * </p>
 */
public final class UserCommentAdapter extends BaseListAdapter<UserCommentMsgBeanItem> {
    /**
     * While true, check boxes show, click handlers return early and the header view is not
     * clickable; a successful delete sets it back to false.
     */
    private boolean editMode;
    /**
     * Selected rows kept across rebinding; contains and remove rely on the item's equals. Cleared
     * on entering edit mode and emptied in place after a successful delete.
     */
    private List<UserCommentMsgBeanItem> selectedItems = new ArrayList<>();
    private UserCommentListener listener;

    @Override
    public int getCount() {
        return super.getCount();
    }

    public UserCommentAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected int getItemLayout(int type) {
        return R.layout.user_msg_comment_list_item;
    }

    @Override
    protected void bindView(int position, View view) {
        CommentViewHolder holder;
        // A view without a tag gets a new holder cached in it; later binds of the same view reuse
        // it.
        if (view.getTag() == null) {
            holder = new CommentViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
        }
        bindItemView(holder, position, view);
    }

    private void bindItemView(CommentViewHolder holder, final int position, final View view) {
        final UserCommentMsgBeanItem data = getItem(position);

        // The listener is replaced before setChecked below, so a state change from setChecked
        // reaches this row's listener, not one left from the view's previous item. The contains
        // check keeps duplicates out when that happens.
        holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!selectedItems.contains(data)) {
                        selectedItems.add(data);
                        updateCount();
                    }
                } else {
                    selectedItems.remove(data);
                    updateCount();
                }
            }
        });
        holder.getCheckBox().setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Restores the check state from selectedItems, since the view may have shown another item
        // before.
        holder.getCheckBox().setChecked(selectedItems.contains(data));

        // Each click handler pairs NBSActionInstrumentation enter with an exit on every path,
        // including the early return taken in edit mode.
        holder.getReplayView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (editMode) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (listener != null) {
                    // Passes the whole row view, not the clicked child, with a freshly built bean.
                    listener.onItemDetailClick(view, buildCommentBean(data));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.getShareView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (editMode) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(view, buildCommentBean(data));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.getUserHeadView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (editMode) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Opens the commenter's profile with a source tag of "reply_" followed by the
                // my_reply page id.
                UserMainActivity.openUserMain(context, data.getGuid(), "reply_" + StatisticUtil.SpecialPageId.my_reply);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.getLinkLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (editMode) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Tags the link's statistics with this row position and opens the linked content.
                reportExposure(context, data, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bindContent(holder, data);

        bindCommentInfo(holder, data);
    }

    private void bindContent(CommentViewHolder holder, final UserCommentMsgBeanItem item) {
        // The quoted parent comment, prefixed with "我：", shows only when parent contents are
        // non-empty.
        boolean emptyLinkTitle = TextUtils.isEmpty(item.getParent_contents());
        if (emptyLinkTitle) {
            holder.getAuthorView().setVisibility(View.GONE);
        } else {
            holder.getAuthorView().setVisibility(View.VISIBLE);
            holder.getAuthorView().setText("我：" + item.getParent_contents());
        }

        // A new ExpandStateListener per bind makes expand changes write into this row's item.
        // setContent gets the stored state back, so the text keeps its expanded or collapsed form
        // when the row is rebound.
        holder.getContentView().setExpandListener(new ExpandStateListener(item));
        holder.getContentView().setContent(item.getContent(), holder.getContentView().getWidth(), item.getExpandState());

        String ctime = TimeUtils.formatRelativeTime(item.getCtime());
        holder.getTimeView().setText(ctime);

        // The link area needs both a document name and a document id.
        boolean hasLink = !TextUtils.isEmpty(item.getDoc_name()) && !TextUtils.isEmpty(item.getDoc_id());
        if (hasLink) {
            holder.getLinkLayout().setVisibility(View.VISIBLE);
            holder.getLinkTitleView().setText(item.getDoc_name());
        } else {
            holder.getLinkLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Fills the reusable header view with a bean built from the item; this bean differs from the
     * one buildCommentBean gives to click listeners.
     */
    private void bindCommentInfo(CommentViewHolder holder, UserCommentMsgBeanItem item) {
        CommentNewItemBean bean = new CommentNewItemBean();
        bean.setComment_id(item.getComment_id());
        bean.setUname(item.getNickname());
        bean.setUser_id(item.getGuid());
        bean.setDoc_url(item.getDoc_id());
        // Only the first medal is shown; a null or empty list leaves user_role unset.
        if (item.getMedals() != null && !item.getMedals().isEmpty()) {
            Ifengnews ifengnews = new Ifengnews();
            ifengnews.setMedal(item.getMedals().get(0));
            User_role userRole = new User_role();
            userRole.setIfengnews(ifengnews);
            bean.setUser_role(userRole);
        }
        // Both branches set user_id to the guid. They differ only in fhtId: the guid when
        // author_replay is 1, the literal "notIsAuthor" otherwise.
        if(item.getAuthor_replay() == 1){
            bean.setFhtId(item.getGuid());
            bean.setUser_id(item.getGuid());
        }else{
            bean.setFhtId("notIsAuthor");
            bean.setUser_id(item.getGuid());
        }
        bean.setStatisticId("ucms_" + item.getDoc_id());
        holder.getHeadView().setReplayOtherShow(true);
        // Header clicks are disabled while editing, matching the early returns in the row
        // handlers.
        holder.getHeadView().setCanClick(!editMode);
        holder.getHeadView().setMedalCanClick(false);
        holder.getHeadView().setLikeNumShow(false);
        holder.getHeadView().setData(bean);
        ImageOverlayUtil.setMask(holder.getUserHeadView());
        // An empty image URL falls back to the default message icon.
        if(TextUtils.isEmpty(item.getImgurl())){
            holder.getUserHeadView().setImageResource(R.drawable.user_sys_msg_default_icon);
        }else{
            holder.getUserHeadView().setImageUrl(item.getImgurl());
        }
    }

    /**
     * Unlike the header bean, this carries content, doc name, the share URL as doc_url, and the
     * link type as pageType, which is null when the item has no link.
     */
    private CommentNewItemBean buildCommentBean(UserCommentMsgBeanItem item) {
        CommentNewItemBean bean = new CommentNewItemBean();
        bean.setComment_contents(item.getContent());
        bean.setComment_id(item.getComment_id());
        bean.setUname(item.getNickname());
        bean.setUser_id(item.getGuid());
        bean.setDoc_name(item.getDoc_name());
        bean.setDoc_url(item.getDoc_shareurl());
        bean.setArticle_id(item.getDoc_id());
        bean.setPageType(item.getLink() != null ? item.getLink().getType() : null);
        return bean;
    }

    /**
     * 设置编辑模式
     * @param editMode
     */
    public void setEditMode(boolean editMode) {
        // Entering edit mode starts with an empty selection; leaving it keeps selectedItems.
        // Either way the rebind shows or hides the check boxes.
        this.editMode = editMode;
        if (editMode) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    private void updateCount() {
        if (listener != null) {
            // Reports the selection size after each change in a check box.
            listener.onCountChanged(selectedItems.size());
        }
    }

    /**
     * 根据评论id删除评论消息
     * @param commentId
     */
    public void filterByCommentId(String commentId) {
        // The message ids of the items with that comment id become the ids value, and those items
        // are removed on success.
        if (TextUtils.isEmpty(commentId)) {
            return;
        }

        List<UserCommentMsgBeanItem> filterResults = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        // Example: two items with this comment id and ids 7 and 9 give "7,9"; a comma goes in only
        // before the second and later ids.
        for (UserCommentMsgBeanItem it : items) {
            if (commentId.equals(it.getComment_id())) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(it.getId());
                filterResults.add(it);
            }
        }

        // No matching rows means no request is sent.
        if (filterResults.isEmpty()) {
            return;
        }

        requestDelete(filterResults, ids.toString());
    }

    /**
     * 删除选中的评论
     */
    public void deleteSelected() {
        if (selectedItems.isEmpty()) {
            return;
        }

        // Example: selected ids 3, 5 and 8 join to "3,5,8".
        StringBuilder sb = new StringBuilder();
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            sb.append(selectedItems.get(i).getId());
            if (i != selectedItems.size() - 1) {
                sb.append(",");
            }
        }
        // selectedItems itself is passed as toDelete, so a success empties it in place. The delete
        // statistic below is recorded as soon as the request is started, whatever its outcome.
        requestDelete(selectedItems, sb.toString());

        //编辑删除统计
        recordDeleteStatistic(StatisticUtil.StatisticRecordAction.message_del.toString(), StatisticUtil.SpecialPageId.my_reply.toString());
    }

    private void recordDeleteStatistic(String type, String id) {
        // Starts a one-off action statistic with the given type and id.
        ActionStatistic.newActionStatistic()
                .addType(type)
                .addId(id)
                .start();
    }

    private void requestDelete(final List<UserCommentMsgBeanItem> toDelete, String ids) {
        // Guards against a request with no ids.
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        // A logged-out user gets an empty guid.
        String guid = UserAccountPrefs.isUserLoggedIn(IfengNewsApp.getInstance()) ?
                UserAccountPrefs.getInstance().getString(UserAccountPrefs.UID) : "";
        // The guid fills the placeholder in AppConfig.DELETE_MESSAGE, and UrlUtil.buildUrl is
        // applied to the result.
        String url = String.format(AppConfig.DELETE_MESSAGE, guid);
        url = UrlUtil.buildUrl(url);
        LoadListener loadListener = new LoadListener<BaseBean>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, BaseBean> reqInfo) {
                // Only response code 200 counts as success; any other code shows the failure toast
                // and leaves items, selection and mode untouched.
                if (reqInfo.getResponse().code == 200) {
                    // removeAll matches by equals; clearing toDelete then empties selectedItems
                    // when it was the list passed in.
                    items.removeAll(toDelete);
                    toDelete.clear();
                    // Sets the field directly rather than calling setEditMode, then reports the
                    // remaining row count. The rebind below hides the check boxes.
                    editMode = false;
                    if(listener!=null){
                        listener.onSelectedCountChanged(items.size());
                    }
                    UserCommentAdapter.this.notifyDataSetChanged();
                    SafeToast.showShortToastText(context, "删除成功");
                } else {
                    SafeToast.showShortToastText(context, "删除失败");
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, BaseBean> reqInfo) {
                SafeToast.showShortToastText(context, "删除失败");
            }

            @Override
            public void postExecut(BeanRequest<?, ?, BaseBean> reqInfo) {

            }
        };

        // Uses the base bean parser and shows a loading indicator; the ids go out as a parameter
        // and the request is handed to the app-wide bean loader.
        BeanRequest req = new BeanRequest(url, loadListener, BaseBean.class, ApiUrls.baseBeanParser(), true, 259);
        req.setShowLoading(true);
        req.setParams(params);
        IfengNewsApp.getBeanLoader().startLoading(req);

    }

    /**
     * 记录来源统计并打开关联内容
     * @param context
     * @param item
     * @param rnum 位置
     */
    private void reportExposure(Context context, UserCommentMsgBeanItem item, Integer rnum) {
        // A null item or a null link does nothing. Otherwise rnum becomes the row position and src
        // the my_reply page id, and the link opens only when its type is non-empty.
        if (item != null) {
            Extension link = item.getLink();
            if (link != null) {
                PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
                pageStatisticBean.setRnum(String.valueOf(rnum));
                pageStatisticBean.setSrc(StatisticUtil.SpecialPageId.my_reply.toString());
                if (link != null && !TextUtils.isEmpty(link.getType())) {
                    ActivityRouter.openExtensionWithChannel(context, link, 1, null);
                }
            }
        }
    }

    /**
     * 设置评论列表item各操作事件监听
     * @param mUserCommentListener
     */
    public void setUserCommentListener(UserCommentListener mUserCommentListener){
        // Replaces any earlier listener; a null listener makes the forwarding calls skip.
        this.listener = mUserCommentListener;
    }

    /**
     * onCountChanged fires while editing with the selection size; onSelectedCountChanged fires
     * after a successful delete with items.size().
     */
    public interface UserCommentListener{
        /**
         * 点击item
         * @param v
         * @param bean
         */
        void onItemClick(View v, CommentNewItemBean bean);

        /**
         * 点击item回复详情
         * @param v
         * @param bean
         */
        void onItemDetailClick(View v, CommentNewItemBean bean);

        /**
         * 编辑模式勾选变化监听
         * @param count
         */
        void onCountChanged(int count);

        /**
         * 删除后，剩余评论数
         * @param count
         */
        void onSelectedCountChanged(int count);
    }
}
