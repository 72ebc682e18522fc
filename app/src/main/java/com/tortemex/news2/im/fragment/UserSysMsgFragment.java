/*
 * Shows the signed-in user's message list: a fixed system-notification row on top, followed by
 * paged messages fetched from the user message endpoint. onCreate reads the account uid and token
 * and the intent extras, builds a LoadableViewWrapper around a PageListView, and registers for
 * network changes; onDestroy removes that registration. loadPage sends a BeanRequest for each new
 * page number, postExecut clears any result whose code is not 200, and loadComplete drops incoming
 * items whose id is already shown before the superclass handles the result. The inner adapter
 * shifts every position by one for the header row, picks one of two row layouts by message type,
 * and on a tap opens a screen chosen by type and sends a read request.
 */
package com.tortemex.news2.im.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FollowAndFansActivity;
import com.tortemex.news2.activity.UserFeedsDetailActivity;
import com.tortemex.news2.bean.SupportBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.im.model.UserSysMsgBean;
import com.tortemex.news2.im.model.UserSysMsgBeanItem;
import com.tortemex.news2.usercenter.activity.UserCenterDetailActivity;
import com.tortemex.news2.usercenter.utils.UserCenterUtils;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.jaltavia.form.BasePageAdapter;
import unnamed.LoadListener;
import com.jaltavia.loader.StateAble;
import com.jaltavia.system.listener.NetworkListener;
import com.jaltavia.view.PageListView;
import com.jaltavia.view.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.BeanRequest;
import unnamed.NetworkStateManager;

public class UserSysMsgFragment extends IfengListLoadableFragment<UserSysMsgBean>
        implements PageListViewWithHeader.ListViewListener, NetworkListener {

    // 消息类型
    private static final int TYPE_SUPPORT = 0;

    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_SYS_MSG = 2;
    private static final int TYPE_DOCUMENT_COMMENT = 3;
    /**
     * The value 101 is tested in getItemViewType, where it selects the older row layout, as well
     * as in the render and click switches.
     */
    private static final int TYPE_DOCUMENT_SUPPORT = 101;

    /**
     * Backing list for the adapter; it is passed to mAdapter.setItems on the first load, and
     * filterDuplicate collects its ids to reject repeated messages.
     */
    private ArrayList<UserSysMsgBeanItem> mListItems = new ArrayList<UserSysMsgBeanItem>();

    private UserSysMsgListAdapter mAdapter;

    /**
     * Inflated in initList and registered as the list's empty view, starting out hidden.
     */
    private ImageView mEmptyView;

    /**
     * Read from UserAccountPrefs "uid" in initParams; sent as guid on every page request and
     * prefixed with "user_" when the fans screen is opened.
     */
    private String mGuid;
    /**
     * Read from UserAccountPrefs "token"; appended to both the page request and the mark-as-read
     * request.
     */
    private String mToken;

    /**
     * Parent that initList adds the wrapper to; onCreateView detaches the wrapper from it again,
     * so this layout is not the fragment's view.
     */
    private RelativeLayout mLayout;
    // 列表视图
    private PageListView mList;

    /**
     * Last page number passed to loadPage, used to skip a repeated request for the same page;
     * because it starts at 0, a first call with page 0 is skipped as well.
     */
    private int page = 0;

    /**
     * Statistics page id, set in initParams; it becomes the current page id in onResume and is
     * passed as the referring page to every screen this list opens.
     */
    private String mPageId;

    /**
     * Message status value that marks an item as unread and shows its red dot; any other status,
     * including null, hides the dot.
     */
    private static final String IS_UNREAD = "0";

    /**
     * Result code that postExecut accepts; any other code clears the result.
     */
    private static final int OP_CODE_SUCCESS = 200;

    /**
     * Intent extra key read into mMsgCount by initParams.
     */
    public static final String NEW_MSG_COUNT = "new_msg_count";

    private String mMsgCount;

    /**
     * Created in initViews and used for two things: onCreateView returns it as the fragment's
     * view, and getStateAble returns it, so the superclass's loading and retry states are drawn on
     * it.
     */
    private LoadableViewWrapper wrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initParams runs before initViews and both run in onCreate, so the wrapper and list exist
        // before onCreateView and survive when the view is rebuilt.
        super.onCreate(savedInstanceState);
        initParams();
        initViews();
        // 监听网络变化
        NetworkStateManager.getInstance(IfengNewsApp.getInstance()).registerListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An Android View can have only one parent, and the wrapper is still attached to mLayout
        // (or to an earlier container after a view rebuild); without detaching it here, adding it
        // to the new container would throw IllegalStateException.
        if (wrapper.getParent() != null) {
            ((ViewGroup)wrapper.getParent()).removeView(wrapper);
        }
        return wrapper;
    }

    @Override
    public void initViews() {
        mLayout = new RelativeLayout(getActivity());
        mList = new PageListView(getActivity());
        wrapper = new LoadableViewWrapper(getActivity(), mList);
        // Retry taps on the wrapper's error state are sent to this fragment.
        wrapper.setOnRetryListener(this);

        initList(mLayout);
    }

    private void initList(RelativeLayout layout) {
        // 去掉分割线
        mList.setDivider(null);
        mList.setFooterDividersEnabled(false);

        mAdapter = new UserSysMsgListAdapter(getActivity());
        // Ties list paging to the superclass pager; loadFail reports to the same pager.
        mList.bindPageManager(getPager());
        // 空视图
        mEmptyView = (ImageView) LayoutInflater.from(getActivity()).inflate(
                R.layout.user_msg_empty_view, mLayout, false);
        mList.setEmptyView(mEmptyView);
        // Starts hidden; the list itself decides when to show it.
        mEmptyView.setVisibility(View.GONE);
        // 列表视图
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        listParams.addRule(RelativeLayout.BELOW, R.id.top);
        // The wrapper, not the bare list, is placed in the layout, so the loading state sits
        // around the list.
        layout.addView(wrapper, listParams);
    }

    /*初始化来话数据*/
    private void initParams() {
        mPageId = StatisticUtil.StatisticPageType.notice.toString();
        mGuid = UserAccountPrefs.getInstance().getString("uid");
        mToken = UserAccountPrefs.getInstance().getString("token");

        // Needs the fragment to be attached to its activity, which holds in onCreate where this is
        // called.
        Intent intent =  getActivity().getIntent();
        mMsgCount = intent.getStringExtra(NEW_MSG_COUNT);
        String ref = intent.getStringExtra("ifeng.page.attribute.ref");

        PageStatistic pageStatistic = new PageStatistic.Builder()
                .addID(mPageId)
                .addRef(ref)
                .addType(StatisticUtil.StatisticPageType.ph)
                .builder();
        // Sends one page-view statistic for each creation of the fragment, using the referring
        // page passed in the intent.
        pageStatistic.runStatistics();
    }

    @Override
    public void onResume() {
        // The static current page is set before super.onResume, so any statistics it sends already
        // see this page.
        StatisticUtil.currentPageId = mPageId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.ph.toString();
        super.onResume();
    }

    /*加载消息数据*/
    @Override
    public boolean loadPage(int page, int loadNo) {
        // A request is only sent when the page number changes. super.loadPage runs only when a
        // state holder exists; that is the wrapper, which exists after onCreate. firstLoad is
        // passed through to the request.
        if (page != this.page) {
            if (getStateAble() != null) {
                super.loadPage(page, loadNo);
            }
            IfengNewsApp.getBeanLoader().startLoading(
                    new BeanRequest<>(getParam(page),this, UserSysMsgBean.class, new ApiUrls.GsonBeanParser<>(UserSysMsgBean.class), firstLoad,
                            259));
        }
        // Stored even when unchanged; the method always returns false.
        this.page = page;
        return false;
    }

    private String getParam(int page) {
        // Builds the page URL by appending the query to the configured endpoint; for example, page
        // 2 gives "...&guid=<uid>&token=<token>&page=2&per_page=10", so each page holds up to 10
        // messages.
        String url = UrlUtil.build(getContext(), AppConfig.USER_SYS_MSG_URL);
        final StringBuffer buffer = new StringBuffer(url);
        buffer.append("&guid=").append(mGuid).append("&token=").append(mToken)
                .append("&page=").append(page).append("&per_page=10");
        return buffer.toString();
    }

    @Override
    public void postExecut(BeanRequest<?, ?, UserSysMsgBean> request) {
        // Any code other than 200 clears the result, so loadComplete finds no bean and adds
        // nothing.
        if (Integer.valueOf(request.getResult().code) != OP_CODE_SUCCESS) {
            request.setResult(null);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, UserSysMsgBean> request) {

        // The adapter is bound to the list only on the first load; later pages reach the same list
        // through mListItems.
        if(firstLoad){
            mAdapter.setItems(mListItems);
            mList.setAdapter(mAdapter);
        }
        UserSysMsgBean bean = request.getResult();
        // Null or empty data skips the filter; otherwise filterDuplicate shortens the bean's own
        // list in place before super.loadComplete reads it.
        if(null != bean && null != bean.getData() && bean.getData().size() > 0){
            filterDuplicate(bean.getData(), mListItems);
        }

        super.loadComplete(request);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, UserSysMsgBean> request) {
        // Nothing is done once the activity is finishing.
        if(!getActivity().isFinishing()){
            // On a first-load failure the adapter is still bound, so the header row appears, and
            // the normal state is shown instead of an error; firstLoad and isDoingRetry are
            // cleared so the next load is not treated as the first.
            if(firstLoad) {
                mAdapter.setItems(mListItems);
                mList.setAdapter(mAdapter);
                firstLoad = false;
                isDoingRetry = false;
                if (getStateAble() != null) {
                    getStateAble().showNormal();
                }
            }
            // Reports the failed page to the pager with the current pageIndex and pageSum and no
            // data.
            getPager().notifyPageResult(4096, pageIndex, pageSum, null);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public Class<UserSysMsgBean> getGenericType() {
        return null;
    }

    @Override
    public void onWifiConnected(NetworkInfo networkInfo) {

    }

    @Override
    public void onMobileConnected(NetworkInfo networkInfo) {

    }

    @Override
    public void onDisconnected(NetworkInfo networkInfo) {

    }

    /**
     * 过滤重复消息
     */
    private void filterDuplicate(List<UserSysMsgBeanItem> newData, List<UserSysMsgBeanItem> oldData) {
        // Ids are kept in an ArrayList, so each contains call is a linear scan; null entries in
        // the old list are skipped.
        List<Object> idList = new ArrayList<Object>();
        // 首先遍历存放消息id的数组
        for (UserSysMsgBeanItem msg : oldData) {
            if (msg != null) {
                idList.add(msg.getId());
            }
        }

        // 然后遍历一条条需要添加的新消息
        for (int index = 0; index < newData.size(); index++) {
            // 若新消息已存在则删除该消息
            if (newData.get(index) != null && newData.get(index).getId() != null
                    && idList.contains(newData.get(index).getId())) {
                newData.remove(index);
                index--;
            }
        }
    }


    /**
     * 渲染头像，地址为空时显示默认图标
     */
    private void renderHeadView(String url, RecyclingImageView view) {
        // Null or empty URLs fall back to the default icon; the header row passes "" on purpose to
        // get it.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.user_sys_msg_default_icon);
        } else {
            view.setImageUrl(url);
        }
    }

    /**
     * Holds the views of user_sys_msg_list_item and is cached on the row with setTag; ListView
     * hands back a recycled row only for the same view type, so the cast in renderConvertView
     * matches.
     */
    static class ItemViewHolder {
        TextView commentContent;
        TextView username;
        TextView msgDate;
        TextView pContent;
        RecyclingImageView headIcon;
        ImageView unreadIcon;
        ImageView supportIcon;

        public ItemViewHolder(View v) {
            commentContent = (TextView) v.findViewById(R.id.comment_content);
            username = (TextView) v.findViewById(R.id.username);
            msgDate = (TextView) v.findViewById(R.id.msg_date);
            pContent = (TextView) v.findViewById(R.id.p_content);
            headIcon = (RecyclingImageView) v.findViewById(R.id.img_user_circle_head);
            unreadIcon = (ImageView) v.findViewById(R.id.img_unread);
            supportIcon = (ImageView) v.findViewById(R.id.img_support);
        }
    }

    /**
     * Holds the views of user_history_msg_list_item_head, the layout for rows of
     * TYPE_DOCUMENT_SUPPORT.
     */
    static class OldItemViewHolder {
        public TextView commentCount;
        public TextView commentTitle;
        public TextView msgDate;

        public OldItemViewHolder(View view) {
            commentCount = (TextView) view.findViewById(R.id.commentcount);
            commentTitle = (TextView) view.findViewById(R.id.commenttitle);
            msgDate = (TextView) view.findViewById(R.id.msg_date);
        }
    }

    /**
     * Position 0 is the fixed system-notification row; positions 1..n map to items 0..n-1.
     */
    class UserSysMsgListAdapter extends BasePageAdapter<UserSysMsgBeanItem> {

        // 旧版类型
        public static final int TYPE_ITEM_VIEW_OLD = 0;
        // 新版类型
        public static final int TYPE_ITEM_VIEW = 1;

        public UserSysMsgListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // One extra row for the header, so the count is 1 even when there are no messages.
            return items.size() + 1;
        }

        @Override
        public UserSysMsgBeanItem getItem(int position) {
            // Position 0 would read index -1, so every caller checks for the header first.
            return items.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            // Shifted like getItem, so the header row's id is -1.
            return position - 1;
        }

        @Override
        protected int getResource(int position) {
            // BasePageAdapter.getView passes the row's position, so the layout follows that row's
            // view type.
            return getItemViewType(position) == TYPE_ITEM_VIEW_OLD ? R.layout.user_history_msg_list_item_head
                    : R.layout.user_sys_msg_list_item;
        }

        /**
         * 类型总数.
         **/
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The position check comes first so that getItem is never called for the header row.
            if (position != 0 && getItem(position).getType() == TYPE_DOCUMENT_SUPPORT) {
                return TYPE_ITEM_VIEW_OLD;
            }
            return TYPE_ITEM_VIEW;
        }

        @Override
        protected void renderConvertView(final int position, View view) {
            // A null tag means a newly inflated row; the holder is created once and stored on it.
            Object vh = view.getTag();

            if (getItemViewType(position) == TYPE_ITEM_VIEW_OLD) {
                final OldItemViewHolder oldViewHolder = vh == null ? new OldItemViewHolder(view)
                        : (OldItemViewHolder) vh;
                if (vh == null) {
                    view.setTag(oldViewHolder);
                }
                renderOldViewHolder(oldViewHolder, position, view);
            } else {
                final ItemViewHolder viewHolder = vh == null ? new ItemViewHolder(view)
                        : (ItemViewHolder) vh;
                if (vh == null) {
                    view.setTag(viewHolder);
                }
                renderViewHolder(viewHolder, position, view);
            }
        }

        /**
         * 渲染历史消息项视图
         */
        private void renderOldViewHolder(OldItemViewHolder viewHolder, final int index, View v) {
            // For a thumb-up count of 3 the first line reads "3人赞了你的评论：". A tap opens the detail
            // screen in thumb-up mode; no read request is sent for these rows.
            final UserSysMsgBeanItem msg = getItem(index);
            if (msg.getType() == TYPE_DOCUMENT_SUPPORT) {
                String title = msg.getContent();
                viewHolder.commentCount.setText(msg.getThumbUp() + "人赞了你的评论：");
                SpannableString spannableString = new SpannableString(title);
                viewHolder.commentTitle.setText(spannableString);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToUserCenterDetailActivity(msg, true);
                    }
                });
                viewHolder.msgDate.setText(UserCenterUtils.parseMessageTimeFrom(msg.getCtime()));
            }
        }

        /**
         * 渲染新消息项视图
         */
        private void renderViewHolder(final ItemViewHolder viewHolder, final int index, View v) {
            // The header row has fixed text, and its read state is kept only in the default
            // SharedPreferences under "isRead_1.0", not on the server.
            if (index == 0) {
                // 系统头部的消息处理
                viewHolder.commentContent.setVisibility(View.VISIBLE);
                viewHolder.pContent.setVisibility(View.GONE);
                viewHolder.supportIcon.setVisibility(View.GONE);

                // 用户头像和昵称默认
                renderHeadView("", viewHolder.headIcon);
                viewHolder.username.setText(getResources().getString(
                        R.string.system_notification));
                if(AppConfig.isNightMode) {
                    viewHolder.username.setTextColor(ctx.getResources().getColor(R.color.tag_red_night));
                }else{
                    viewHolder.username.setTextColor(ctx.getResources().getColor(R.color.tag_red));
                }
                viewHolder.commentContent.setText(getResources().getString(
                        R.string.system_description));

                // 获取本地用户是否已读取过此消息
                if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isRead_1.0",
                        false)) {// 已读取
                    viewHolder.unreadIcon.setVisibility(View.GONE);
                } else {// 未读取
                    viewHolder.unreadIcon.setVisibility(View.VISIBLE);
                }
                // 设置消息点击事件，点击后消息设置为已读
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // 清空小红点

                        UserCreditManager.clearUnreadCount(
                                getContext());

                        // apply() writes the flag asynchronously, and the dot is hidden at once
                        // instead of waiting for a rebind.
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                .putBoolean("isRead_1.0", true).apply();

                        viewHolder.unreadIcon.setVisibility(View.GONE);
                    }
                });

            } else {
                // 获取数据信息
                final UserSysMsgBeanItem msg = getItem(index);

                // 渲染头像
                renderHeadView(msg.getImgurl(), viewHolder.headIcon);


                // Rows are recycled, so the name, its colour, the date and every visibility below
                // are set again on each bind; otherwise a row reused from a system message would
                // keep that message's name and colour.
                String nickname = msg.getNickname();
                if (TextUtils.isEmpty(nickname)) {
                    nickname = getResources().getString(R.string.unknown);
                }
                // 设置昵称，如果为空（默认“未知”）
                viewHolder.username.setText(nickname);
                if(AppConfig.isNightMode) {
                    viewHolder.username.setTextColor(ctx.getResources().getColor(R.color.system_msg_nickname_color_night));
                }else{
                    viewHolder.username.setTextColor(ctx.getResources().getColor(R.color.system_msg_nickname_color));
                }
                // 消息更新时间
                viewHolder.msgDate.setText(UserCenterUtils.parseMessageTimeFrom(msg.getCtime()));

                // 判断是否为未读信息
                if (IS_UNREAD.equals(msg.getStatus())) {
                    viewHolder.unreadIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.unreadIcon.setVisibility(View.GONE);
                }
                // 判断消息类型
                final int type = msg.getType();
                // Types outside these five leave the text and visibilities from whatever row this
                // view showed before.
                switch (type) {
                    case TYPE_SUPPORT: // 点赞
                        viewHolder.commentContent.setVisibility(View.GONE);
                        viewHolder.pContent.setVisibility(View.VISIBLE);
                        viewHolder.pContent.setText(msg.getPcontent());
                        viewHolder.supportIcon.setVisibility(View.VISIBLE);
                        break;
                    case TYPE_COMMENT: // 文中评论
                        viewHolder.commentContent.setVisibility(View.VISIBLE);
                        viewHolder.commentContent.setText(msg.getContent());
                        viewHolder.pContent.setVisibility(View.GONE);
                        viewHolder.supportIcon.setVisibility(View.GONE);
                        break;
                    case TYPE_SYS_MSG: // 系统消息
                        viewHolder.commentContent.setVisibility(View.VISIBLE);
                        viewHolder.commentContent.setText(msg.getContent());
                        viewHolder.pContent.setVisibility(View.GONE);
                        viewHolder.supportIcon.setVisibility(View.GONE);
                        viewHolder.username.setText(getResources().getString(
                                R.string.system_notification));
                        if(AppConfig.isNightMode) {
                            viewHolder.username.setTextColor(ctx.getResources().getColor(R.color.tag_red_night));
                        }else{
                            viewHolder.username.setTextColor(ctx.getResources().getColor(R.color.tag_red));
                        }
                        break;
                    case TYPE_DOCUMENT_COMMENT: // 文章评论

                        viewHolder.commentContent.setVisibility(View.VISIBLE);
                        viewHolder.commentContent.setText(msg.getContent());
                        viewHolder.pContent.setVisibility(View.GONE);
                        viewHolder.supportIcon.setVisibility(View.GONE);
                        break;
                    case TYPE_DOCUMENT_SUPPORT:// 文章点赞
                        viewHolder.commentContent.setVisibility(View.GONE);
                        viewHolder.pContent.setVisibility(View.VISIBLE);
                        viewHolder.pContent.setText(msg.getContent());
                        viewHolder.supportIcon.setVisibility(View.VISIBLE);
                        break;
                }
                // Types 0 and 1 open the feed detail of the parent comment, type 3 opens the
                // user-center detail as a comment, and type 2 opens the fans list for the user's
                // own "user_"+guid. Any other type navigates nowhere, but every tap sends the read
                // request.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (type) {
                            case TYPE_SUPPORT: // 点赞
                            case TYPE_COMMENT: // 评论
                                UserFeedsDetailActivity.start(getActivity(),
                                        msg.getPcomment_id(), msg.getPcomments_url(), mPageId);
                                break;
                            case TYPE_DOCUMENT_COMMENT: // 文章评论
                                goToUserCenterDetailActivity(msg, false);
                                break;
                            case TYPE_SYS_MSG: // 系统通知
                                FollowAndFansActivity.openWithFans(getActivity(),
                                        "user_"+mGuid, "user_"+mGuid, mPageId, true);
                                break;
                        }
                        // 更新此消息已读状态
                        readOneSysMsg(viewHolder.unreadIcon, msg);
                    }
                });
            }
        }

        /**
         * 跳转到用户中心详情页
         *
         * @param isthumbUp 点赞还是评论
         */
        private void goToUserCenterDetailActivity(UserSysMsgBeanItem msg, boolean isthumbUp) {
            // The detail screen receives the comment id, the thumb-up flag and this page as the
            // referrer; the slide transition is applied after startActivity.
            String commentId = msg.getComment_id();
            Intent intent = new Intent();
            intent.putExtra("commentId", commentId);
            intent.putExtra("isthumbUp", isthumbUp);
            intent.putExtra("ifeng.page.attribute.ref", mPageId);
            intent.setClass(getActivity(), UserCenterDetailActivity.class);
            UserSysMsgFragment.this.startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        /**
         * 已读一条系统消息
         */
        private void readOneSysMsg(final View unreadView, final UserSysMsgBeanItem msg) {
            // Builds the read URL from the token, the message id and its type; for example, id 42
            // of type 1 ends "&token=<token>&id=42&type=1".
            String url = UrlUtil.build(AppConfig.READ_SYS_MSG_URL)
                    + "&token=" + mToken + "&id=" + msg.getId() + "&type=" + msg.getType();
            IfengNewsApp.getBeanLoader().startLoading(
                    new BeanRequest<>(
                            url,
                            new LoadListener<SupportBean>() {
                                @Override
                                public void postExecut(BeanRequest<?, ?, SupportBean> request) {

                                }

                                @Override
                                public void loadComplete(BeanRequest<?, ?, SupportBean> request) {
                                    // Only a completed request hides the dot, and it hides the dot
                                    // captured when the row was tapped; on failure the dot stays
                                    // visible.
                                    unreadView.setVisibility(View.GONE);
                                }

                                @Override
                                public void loadFail(BeanRequest<?, ?, SupportBean> request) {

                                }
                            },
                            SupportBean.class, ApiUrls.supportParser(), false,
                            257, false));
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void doBeforeStyleModeChange() {
        super.doBeforeStyleModeChange();
    }

    @Override
    public void doAfterStyleModeChangeForResume() {
        super.doAfterStyleModeChangeForResume();
    }

    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreate before the superclass tears down the
        // fragment.
        NetworkStateManager.getInstance(IfengNewsApp.getInstance()).removeListener(this);
        super.onDestroy();
    }

    @Override
    public StateAble getStateAble() {
        // Returns null until initViews has run, which is why loadPage checks for null.
        return wrapper;
    }

}
