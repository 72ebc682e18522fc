/*
 * Renders a video's we-media row in a list: name, head images, an optional event banner and a
 * follow button. renderConvertView caches the view lookups in a ViewHolder stored as the view's
 * tag, remembers the bound VideoInfo in mInfo, then fills the views and attaches listeners. The
 * listeners read mInfo when clicked, not when attached. A follow click checks the current
 * subscription, shows loading and subscribes or unsubscribes; the callback then redraws the icon
 * and, on success, sends an action statistic. Tapping the row opens the we-media page, and tapping
 * the banner opens its event link.
 */
package com.tortemex.news2.channel.entity.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.VideoEventBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.SubscriptionUtil;
import com.tortemex.news2.widget.UserHeadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.RecyclingImageView;

import unnamed.BaseChannelItem2;
import unnamed.DispatchManager;
import unnamed.EventActionUtils;
import unnamed.PushHelper;
import unnamed.SubscriptionManager;

public class SubInfoItem extends BaseChannelItem2<VideoInfo> {
    private Activity activity;
    /**
     * Set only in renderConvertView when getData is non-null; setData, setSubState, getSubType and
     * every listener read it.
     */
    private VideoInfo mInfo;

    public SubInfoItem(Activity activity, VideoInfo bean) {
        super(bean);
        this.activity = activity;
    }

    /**
     * The page's xtoken of the video goes with the we-media page and the follow statistic.
     */
    public SubInfoItem(Activity activity, VideoInfo bean, String xToken) {
        this(activity, bean);
        // Writes the token onto the passed bean itself, so getXtoken on it returns this value
        // later, both in the row click extras and in the follow statistic.
        bean.setXtoken(xToken);
    }

    @Override
    public int getModuleID() {
        return 700;
    }

    @Override
    public int getItemViewType() {
        return 87;
    }

    @Override
    public int getResource() {
        return R.layout.video_sub_layout;
    }

    @Override
    public boolean isEnabled() {
        // Returns false, so the row is not clickable as a list item; clicks come only from the
        // child listeners set in initListener.
        return false;
    }

    @Override
    public void renderConvertView(final Context context, final View view, int position, String listItemType) {
        final ViewHolder holder;
        // A null tag means a freshly inflated view. A reused view already holds its ViewHolder, so
        // findViewById runs once per view.
        if (view.getTag() == null) {
            holder = new ViewHolder();
            holder.mHeadLayout = (UserHeadLayout) view.findViewById(R.id.user_head_layout);
            holder.subName = (TextView) view.findViewById(R.id.text_video_sub_name);
            holder.subButton = (ImageView) view.findViewById(R.id.img_video_sub_button);
            holder.item = (LinearLayout) view.findViewById(R.id.rl_video_sub_layout);
            holder.eventImg = (RecyclingImageView) view.findViewById(R.id.img_video_event);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // With no data, the view keeps whatever content and listeners it had before.
        if (getData() != null) {
            mInfo = getData();
            setData(holder);
            initListener(holder);
        }
    }

    private void setData(ViewHolder holder) {
        VideoEventBean event = mInfo.getVideoEventBean();
        String eventImg = event == null ? null : event.getEventImg();
        // The banner is set to GONE when there is no image URL, so a reused view does not show a
        // banner left over from another row.
        if (!TextUtils.isEmpty(eventImg)) {
            holder.eventImg.setVisibility(View.VISIBLE);
            holder.eventImg.setImageUrl(eventImg);
        } else {
            holder.eventImg.setVisibility(View.GONE);
        }

        // With an empty name, the TextView keeps its current text.
        if (!TextUtils.isEmpty(mInfo.getWemediaName())) {
            holder.subName.setText(mInfo.getWemediaName());
        }
        holder.mHeadLayout.loadHeadImages(mInfo.getWemediaHeadPic(), mInfo.getWemediaHonorImg());
        setSubState(holder);
    }

    private void initListener(final ViewHolder holder) {
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click handler here is wrapped between onClickEventEnter and
                // onClickEventExit.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Extension extension = new Extension();
                extension.setType("weMedia");
                DispatchManager builder = DispatchManager.with(activity).setExtension(extension);
                // Name and description fall back to "" when empty. The ref is "video_" plus the
                // guid, so guid "abc" gives "video_abc".
                builder.putExtra("ifeng.we.media.type", "weMedia");
                builder.putExtra("ifeng.we.media.cid", mInfo.getWemediaId());
                builder.putExtra("ifeng.we.media.name", TextUtils.isEmpty(mInfo.getWemediaName()) ? "" : mInfo.getWemediaName());
                builder.putExtra("ifeng.we.media.desc", TextUtils.isEmpty(mInfo.getWemediaDesc()) ? "" : mInfo.getWemediaDesc());
                builder.putExtra("ifeng.page.attribute.ref", "video_" + mInfo.getGuid());
                builder.putExtra("extra.com.ifeng.news2.xtoken", mInfo.getXtoken());
                builder.putExtra("ifeng.we.media.page_from", "video");
                builder.dispatch();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The state is read once at click time. It decides between subscribe and
                // unsubscribe, and both callbacks reuse it.
                final boolean isSubscribed = SubscriptionManager.isSubscribed(mInfo.getWemediaId(), getSubType());
                SubscriptionUtil.updateLoading(holder.subButton, isSubscribed, true, 1);
                SubscriptionUtil.LoadDataOnlineCallback listener = new SubscriptionUtil.LoadDataOnlineCallback() {
                    @Override
                    public void loadComplete() {
                        // On success the loading view shows the new state (!isSubscribed); on
                        // failure it shows the old one. Either way, setSubState then redraws the
                        // icon from SubscriptionManager.
                        SubscriptionUtil.showLoading(holder.subButton, !isSubscribed, false);
                        setSubState(holder);
                        ActionStatistic.Builder builder = new ActionStatistic.Builder();
                        builder.addId(mInfo.getWemediaId())
                                .addXToken(mInfo.getXtoken()).addPty(StatisticUtil.StatisticPageType.other.toString());
                        // If the item was followed before the click, the action was an unfollow
                        // (btnunsub). Otherwise it was a follow (btnsub), which also shows the
                        // push follow guide.
                        if (isSubscribed) {
                            builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                        } else {
                            //点击关注ID触发推送弹窗统计
                            builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                            new PushHelper(activity).showFollowGuide();
                        }
                        // The source field is the we-media name encoded with UTF-8 for a GET
                        // parameter.
                        builder.addSrc(StringUtil.encodeGetParamsByUTF_8(mInfo.getWemediaName()));
                        builder.builder().runStatistics();
                    }

                    @Override
                    public void loadFail() {
                        SubscriptionUtil.showLoading(holder.subButton, isSubscribed, false);
                        setSubState(holder);
                    }
                };
                if (!isSubscribed) {
                    SubscriptionUtil.subscribe(mInfo.getWemediaId(), false, getSubType(), listener);
                } else {
                    SubscriptionUtil.unsubscribe(mInfo.getWemediaId(), false, getSubType(), listener);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.eventImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clicks with no event bean do nothing beyond the instrumentation calls.
                VideoEventBean event = mInfo.getVideoEventBean();
                if (event != null) {
                    EventActionUtils.openEventLink(event.getEventLinkType(), event.getEventLinkUrl(), event.getIsAuth(), event.getStaticId());
                    //点击后暂时更新界面防止重复显示
                    event.setEventImg(null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private String getSubType() {
        // Empty types fall back to "weMedia". The same value goes to isSubscribed, subscribe and
        // unsubscribe, so all three use the same key.
        return TextUtils.isEmpty(mInfo.getWemediaType()) ? "weMedia" : mInfo.getWemediaType();
    }


    private void setSubState(ViewHolder holder) {
        boolean isSubscribed = SubscriptionManager.isSubscribed(mInfo.getWemediaId(), getSubType());
        // The icon shows the state SubscriptionManager holds at the moment of the call.
        holder.subButton.setImageResource(isSubscribed ? R.drawable.icon_followed_normal : R.drawable.icon_follow_normal);
    }

    /**
     * Its private constructor is only reached from renderConvertView in this class, which makes
     * one holder per inflated row view.
     */
    static class ViewHolder {
        public LinearLayout item;
        public ImageView subButton;
        public TextView subName;
        public UserHeadLayout mHeadLayout;
        public RecyclingImageView eventImg;

        private ViewHolder() {
        }
    }


}
