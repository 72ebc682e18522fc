/*
 * Chat-room tab of a sports live page, built on UpdatedFragment's loading framework. It supplies
 * init, new and old chat URLs keyed by the match id read from the host SportLiveNewActivity, plus
 * a Gson parser, an adapter and a list wrapped with an empty view. Loaded results drop items with
 * empty content before the base class handles them, and a 15-second refresh interval is reported.
 * onTouch records where the last tap ended, and onItemClick uses that position to place a popup
 * offering reply or share for the tapped message.
 */
package com.tortemex.news2.sport_live_new;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.UpdatedFragment;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForChatItem;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForChatItems;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Iterator;

import unnamed.ContentParser;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import com.tortemex.news2.sport_live_new.SportLiveForChatAdapter;
import com.jaltavia.form.BasePageAdapter;
import unnamed.WindowUtil;
import unnamed.ScreenUtil;

/**
 * 图文直播频道聊天室Fragment
 */
@NBSInstrumented
public class SportLiveNewForChatFragment extends UpdatedFragment<SportLiveNewForChatItems, SportLiveNewForChatItem> implements View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Raw screen Y of the last ACTION_UP on the list. It is zeroed on the next ACTION_DOWN after a
     * popup was shown.
     */
    private int touchY;
    /**
     * Set when the comment menu is shown and cleared on the next touch down.
     */
    private boolean popupPending;

    /**
     * 比赛id
     */
    private String matchId;

    @Override
    public String getBaseUrl() {
        // matchId is filled in by onBeforeInitView. type=init asks for the first page.
        return AppConfig.sportLiveBaseUrl + "ChatAPI.php?matchid=" + matchId + "&type=init";
    }

    @Override
    public String getRefreshUrl(String id) {
        // getLoadType maps this URL to 1.
        return AppConfig.sportLiveBaseUrl + "ChatAPI.php?matchid=" + matchId + "&type=new&chatid=" + id;
    }

    @Override
    public String getLoadMoreUrl(String id) {
        return AppConfig.sportLiveBaseUrl + "ChatAPI.php?matchid=" + matchId + "&type=old&chatid=" + id;
    }

    @Override
    public int getLoadType(String src) {
        // For example, a refresh URL containing "type=new" gives 1, a load-more URL containing
        // "type=old" gives 2, and the base URL containing "type=init" falls through to 0.
        if (src.contains("type=new")) {
            return 1;
        }
        if (src.contains("type=old")) {
            return 2;
        }
        return 0;
    }

    @Override
    public ContentParser<SportLiveNewForChatItems> createRequestFactory() {
        return new ApiUrls.GsonBeanParser<>(SportLiveNewForChatItems.class);
    }

    @Override
    public BasePageAdapter<SportLiveNewForChatItem> createAdapter() {
        return new SportLiveForChatAdapter(getActivity());
    }

    @Override
    public LoadableViewWrapper createLoadableView(ChannelList list) {
        // Inflated with no parent. Its layout params come from the addView call below.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.photo_text_chat_empty_view, null);
        view.findViewById(R.id.empty_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ((SportLiveNewActivity) getActivity()).showReplyInput(null, null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        final RelativeLayout wrapper = new RelativeLayout(getActivity());
        // The list and the empty view are stacked full-size in a RelativeLayout. setEmptyView then
        // lets the list switch which one is visible.
        wrapper.addView(list, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        wrapper.addView(view, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        list.setEmptyView(view);
        list.setOnItemClickListener(this);
        // The touch listener only records the tap position and returns false, so scrolling and
        // item clicks still work.
        list.setOnTouchListener(this);
        list.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_EDEDED_night_242424));
        return new LoadableViewWrapper(getActivity(), wrapper);
    }

    @Override
    public Class<SportLiveNewForChatItems> getItemClass() {
        return SportLiveNewForChatItems.class;
    }

    @Override
    public void onBeforeInitView() {
        // Requires the host to be a SportLiveNewActivity, since it is cast without a check.
        matchId = ((SportLiveNewActivity) getActivity()).matchId;
    }

    @Override
    public boolean isAutoLoadEnabled() {
        // Auto-loading is on only while the host's current tab index is 1.
        return ((SportLiveNewActivity) getActivity()).getCurrentTab() == 1;
    }

    @Override
    public void onNewItemsChanged(boolean shown) {
        if (getActivity() != null && getActivity() instanceof SportLiveNewActivity) {
            // Shows the number of new items from the base class, or 0 when they are not shown.
            if (shown) {
                ((SportLiveNewActivity) getActivity()).setChatCount(newItems.size());
            } else {
                ((SportLiveNewActivity) getActivity()).setChatCount(0);
            }
        }
    }

    @Override
    public long getRefreshInterval() {
        // 15 × 1000 = 15,000 ms.
        return 15 * 1000;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, SportLiveNewForChatItems> request) {
        SportLiveNewForChatItems result = request.getResult();
        if (result == null) {
            return;
        }
        // Items are removed through the iterator so the result can change while it is traversed.
        // For example, contents "a", "" and null leave only the "a" item.
        Iterator<SportLiveNewForChatItem> iterator = result.iterator();
        while (iterator.hasNext()) {
            String content = iterator.next().getContent();
            if (TextUtils.isEmpty(content)) {
                iterator.remove();
            }
        }
        // The base class sees only the filtered result.
        super.loadComplete(request);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Records a page action carrying the chat type, the match id and the sports-live page
        // type.
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.action, "type=chat$id="
                + matchId + "$pty=" + StatisticUtil.StatisticPageType.sportslive);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        final SportLiveNewForChatItem comment = (SportLiveNewForChatItem) parent.getItemAtPosition(position);
        // Positions that return no item are ignored.
        if (comment != null) {
            showCommentMenu(view, comment);
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture after a popup resets the stored position before ACTION_UP records
                // a fresh one.
                if (popupPending) {
                    touchY = 0;
                    popupPending = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The item click follows the up event, so showCommentMenu sees this tap's Y.
                touchY = (int) event.getRawY();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * 显示评论操作菜单
     */
    public void showCommentMenu(View parent, final SportLiveNewForChatItem comment) {
        popupPending = true;
        // The popup is a quarter of the screen tall, and the tap Y is shifted up by that height
        // only when it is larger. For example, on a 1920 px screen h = 480: touchY 1000 gives y =
        // 520, while touchY 300 stays 300.
        int h = ScreenUtil.getScreenHeight((Context) getActivity()) / 4;
        int y = touchY > h ? touchY - h : touchY;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sport_live_new_popupwindow, null);
        final View reply = view.findViewById(R.id.pop_reply);
        final View share = view.findViewById(R.id.pop_share);
        // Full width, h pixels tall.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, h);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Placed at the top, centred horizontally, offset downward by y.
        WindowUtil.showPopupSafely(popupWindow, parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);

        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // 回复
                popupWindow.dismiss();
                ((SportLiveNewActivity) getActivity()).showReplyInput(comment.getUid(), comment.getUname());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // 分享
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.share)
                        .addId(comment.getId()).builder().runStatistics();
                popupWindow.dismiss();
                ((SportLiveNewActivity) getActivity()).share(((SportLiveNewActivity) getActivity()).matchInfo.getTitle(),
                        comment.getContent(), null, BaseShareUtil.ArticleType.sport_live_comment);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Tapping the blank area of the popup only dismisses it.
        view.findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 空白处
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
