/*
 * Binds video channel items to list rows. Items whose adapter type is 20 get a separate layout
 * that this adapter inflates but never fills. Every other row gets a VideoViewHolder cached on the
 * view tag, and is filled in two passes: the top pass does the thumbnail, title, duration and play
 * tap, and the bottom pass does the play count, comments, share and collect. Play taps and
 * whole-row taps are passed to the VideoStartListener given to setStartListener; the adapter only
 * builds the detail Intent. ancherIndex, mCurrentPos and the "ancher" view tag mark the row that
 * is playing, and the holder-to-position map lets getHolder find a row's holder later.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.share.BaseShareUtil;
import unnamed.ShareDialog;
import unnamed.ImageLoader;
import unnamed.CollectionManager;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.jaltavia.app.BaseFragmentActivity;
import com.jaltavia.form.BasePageAdapter;
import com.jaltavia.view.RecyclingImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.DrawableLoader;
import unnamed.ImageUrlUtil2;
import com.google.gson.Gson;
import unnamed.UserAccountPrefs;
import unnamed.WechatResultHandler;
import unnamed.ToastHelper;
import unnamed.LayoutCallbacks;
import unnamed.ViewStyleUtils;
import unnamed.VideoViewHolder;
import unnamed.NetworkUtils;

/**
 * 视频频道列表适配器
 */
public class VideoRecommanAdapter extends BasePageAdapter<ChannelItemBean> {

    /**
     * Position of the row tagged "ancher"; -1 means no row is marked until setCurrentPos or a play
     * tap sets it.
     */
    int ancherIndex = -1;
    private VideoStartListener startListener;
    private String recommandTag = "recommad_position";
    private int mCurrentPos = 0;
    /**
     * Only forwarded as an extra in the detail Intent; it stays null when the two-argument
     * constructor is used.
     */
    private String chVideo;
    /**
     * Each holder maps to the position it was last bound to, because a recycled holder's entry is
     * overwritten on rebinding; getHolder searches this map.
     */
    private Map<VideoViewHolder, Integer> map = new HashMap<VideoViewHolder, Integer>();
    Channel channel;

    /**
     * Leaves chVideo null, so detail Intents built by this instance carry a null chVideo extra.
     */
    public VideoRecommanAdapter(Context context, Channel channel) {
        super(context);
        this.channel = channel;
    }

    public VideoRecommanAdapter(Context ctx, Channel channel, String chVideo) {
        super(ctx);
        this.channel = channel;
        this.chVideo = chVideo;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType, so that ListView recycles type-20
        // rows and video rows separately.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1 in step with getResource, so a recycled convertView always has the layout
        // that its position expects.
        if (20 == getItem(position).getAdapterType()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    protected int getResource(int position) {
        return 20 == getItem(position).getAdapterType() ? R.layout.recommend_channel_position_info
                : R.layout.video_list_channel_item;
    }

    @Override
    protected void renderConvertView(final int position, View convertview) {

        // 如果不是推荐位 再走适配器
        if (20 != getItem(position).getAdapterType()) {
            // A freshly inflated row has no tag yet, so the holder is built once and reused on
            // every later recycle of that view.
            VideoViewHolder holder = (VideoViewHolder) convertview.getTag();
            if (holder == null) {
                holder = new VideoViewHolder().initViews(convertview);
                convertview.setTag(holder);
            }
            // 设置数据
            renderConvertView(this.ctx, convertview, holder, position, this.getItem(position), this.channel);
        }
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    public void setCurrentPos(int currentPos) {
        // Keeps ancherIndex and mCurrentPos equal, then redraws so the top pass moves the "ancher"
        // tag onto the row at the new position.
        this.mCurrentPos = currentPos;
        ancherIndex = currentPos;
        notifyDataSetChanged();
    }

    public VideoViewHolder getHolder(int posiontion) {
        // Linear scan over the holders bound so far; returns the first holder whose last bound
        // position equals the argument, or null if no bound holder has that position.
        for (Map.Entry<VideoViewHolder, Integer> entry : map.entrySet()) {
            if (entry.getValue() == posiontion) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void setStartListener(VideoStartListener listener) {
        this.startListener = listener;
    }

    /**
     * 列表适配
     */
    private void renderConvertView(final Context ctx, View convertView, VideoViewHolder holder, final int position,
            final Object itemobj, final Channel channel) {
        // Clears the thumbnail before rebinding so that a recycled row is reset before the new
        // item's image is set.
        ImageLoader.clear(holder.thumbnail);
        holder.rootView = convertView;
        // 渲染上半部分
        renderVideoItemTop(itemobj, this.ctx, holder, position, channel);
        // 渲染下半部分
        renderVideoItemBottom(itemobj, this.ctx, holder, position, channel);
        // 整个列表单击的监听
        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail Intent carries id, title, source, play count, chVideo, ref type, sim
                // id and recommend token, plus the channel statistic when a channel exists. It is
                // only handed to the listener, so with no listener the tap does nothing.
                if (itemobj instanceof ChannelItemBean) {
                    ChannelItemBean bean = (ChannelItemBean) itemobj;
                    Intent intent = new Intent(ctx, VideoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("extra.com.ifeng.news2.video.id", bean.getId());
                    bundle.putString("extra.com.ifeng.news2.video.title", bean.getTitle());
                    bundle.putString("extra.com.ifeng.news2.video.id.from", "channellist");
                    bundle.putString("extra.com.ifeng.news2.video.playtime", bean.getPhvideo().getPlayTime());
                    bundle.putString("extra.com.ifeng.news2.video.play.chvideo", chVideo);
                    bundle.putString("extra.com.ifeng.news2.ref_type", bean.getReftype());
                    if (channel != null) {
                        bundle.putString("ifeng.page.attribute.ref", channel.getStatistic());
                    }
                    bundle.putString("extra.item.simid", bean.getSimId());
                    bundle.putString("extra.com.ifeng.news2.recom_Token", bean.getRecomToken());
                    intent.putExtras(bundle);
                    if (startListener != null) {
                        startListener.gotoDetail(intent, bean);
                    }
                }
            }
        });

    }

    // 渲染列表上部分 包括图片 时长 小喇叭
    private void renderVideoItemTop(final Object itemobj, final Context ctx, final VideoViewHolder holder,
            final int position, final Channel channel) {
        if (itemobj instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) itemobj;

            // Style is reapplied on every bind because the content view may be a recycled row.
            ViewStyleUtils.applyStyle(holder.contentView, this.ctx);

            // 无图模式
            if (PhotoModeUtil.getPhotoMode(ctx) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
                    && !DrawableLoader.isLoadable(bean.getThumbnail())) {
                // 无图模式用占位图
                holder.thumbnail.setImageResource(R.drawable.video_list_item_no);
            } else { // 有图模式
                    // 获取要显示的图片大小，以进行图片壁纸得切割
                if (holder.thumbnail.getHeight() == 0 && holder.thumbnail.getHeight() == 0) {
                    LayoutCallbacks.runAfterLayout(holder.thumbnail, new Runnable() {
                        @Override
                        public void run() {
                            String loadUrl = ImageUrlUtil2.resizeImageUrl(bean.getThumbnail(), holder.thumbnail.getWidth(),
                                    holder.thumbnail.getHeight());
                            ((RecyclingImageView) holder.thumbnail).setImageUrl(loadUrl);
                        }
                    });
                } else {
                    String loadUrl = ImageUrlUtil2.resizeImageUrl(bean.getThumbnail(), holder.thumbnail.getWidth(),
                            holder.thumbnail.getHeight());
                    ((RecyclingImageView) holder.thumbnail).setImageUrl(loadUrl);
                }
            }
            // 列表标记，当点击播放时确定当前播放视频的位置
            if (ancherIndex == position) {
                holder.contentView.setTag("ancher");
            } else {
                holder.contentView.setTag(null);
            }
            holder.playIcon.setVisibility(View.VISIBLE);

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks this row as the current one before calling start, so the listener can
                    // find it by the "ancher" tag. The credit is added even when no listener is
                    // set.
                    ancherIndex = position;
                    mCurrentPos = position;
                    holder.contentView.setTag("ancher");
                    if (startListener != null) {
                        startListener.start(holder.contentView, bean.getLink().getMp4(), position);
                    }
                    UserCreditManager.addCredit(VideoRecommanAdapter.this.ctx,
                            UserCreditManager.CreditType.addByOpenVedio);
                }
            });

            holder.durationView.setText(bean.getPhvideo().getLength());
            holder.titleView.setText(bean.getTitle());
            // Records this holder's new position after any recycling, so getHolder(position) can
            // return it.
            map.put(holder, position);
            // 进行统计
            NormalExposure.newNormalExposure()
                    .addDocID(bean.getStaticId()).addPosition(position + "").addChannelStatistic(channel.getStatistic()).addEditorType(bean.getReftype())
                    .addRecomToken(bean.getRecomToken()).addSimid(bean.getSimId()).addBsId(bean.getBs()).start();
        }

    }

    // 渲染列表下部分 包括播放数 评论 收藏 分享
    private void renderVideoItemBottom(final Object itemobj, final Context ctx, final VideoViewHolder holder,
            final int position, final Channel channel) {
        if (itemobj instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) itemobj;

            // The bottom pass repeats the ChannelItemBean check and does nothing for other
            // objects.
            holder.playTimeView.setText(bean.getPhvideo().getPlayTime());
            holder.commentsView.setText(bean.getCommentsall());

            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share dialog gets the web URL, a title with a fixed prefix, the
                    // thumbnail as the only picture, and "video_" plus the id as the share id.
                    ArrayList<String> picUrls = new ArrayList<String>();
                    picUrls.add(bean.getThumbnail());
                    // videoID 格式为"video_"+视频ID
                    new ShareDialog(ctx, new WechatResultHandler(ctx), bean.getLink().getWeburl(),
                            "\u89c6\u9891:" + bean.getTitle(), null, picUrls, "video_" + bean.getId(),
                            StatisticUtil.StatisticPageType.video, BaseShareUtil.ArticleType.other, null, channel,
                            bean.getRecomToken(), bean.getSimId(), null).showShareDialog(ctx);
                }
            });
            // 收藏
            if (CollectionManager.collectCache.contains(bean.getDocumentId())) {
                // 当前视频已经被收藏
                setCollectView(true, holder.collectView);
            } else {
                setCollectView(false, holder.collectView);
            }

            holder.collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the tap shows a toast and stops. If
                    // IfengBottomToolbar.requireLogin returns false it also stops, and nothing
                    // changes.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastHelper.make(v.getContext()).show(R.drawable.toast_slice_wrong,
                                R.string.network_err_title, R.string.network_err_message);
                        return;
                    }
                    if (!IfengBottomToolbar.requireLogin(v.getContext(), bean.getId())) {
                        return;
                    }
                    // isLogin true：已经登录
                    String collectDocId = "video_" + bean.getId();
                    // The cache decides the direction of the toggle: "video_"+id present means a
                    // remove request, absent means an add request.
                    if (CollectionManager.collectCache.contains(collectDocId)) {
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                        param.put("token", UserAccountPrefs.getInstance().getString("token"));
                        param.put("docid", collectDocId);
                        CollectionManager.requestCollect(param, true, new CollectionManager.CollectCallback() {
                            @Override
                            public void onSuccess() {
                                // The icon and cache change only on success. Failure is ignored,
                                // so both keep their old state.
                                setCollectView(false, holder.collectView);
                                CollectionManager.collectCache.remove("video_" + bean.getId());
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    } else {
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                        param.put("token", UserAccountPrefs.getInstance().getString("token"));
                        // The add request sends the JSON from getCollectData. For id "123" that is
                        // one record with docid "video_123", url "123" and type "videoPage".
                        param.put("data", getCollectData(bean));
                        CollectionManager.requestCollectSync(param, new CollectionManager.CollectCallback() {
                            @Override
                            public void onSuccess() {
                                onAddCollect(bean, holder.collectView, channel);
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Wraps the bean in a one-element list and serializes it with Gson. It returns "" if
     * serialization throws, and the add request is then sent with empty data.
     */
    private String getCollectData(ChannelItemBean bean) {
        String dataString = "";
        List<CollectionSyncBean> collectList = new ArrayList<CollectionSyncBean>();
        CollectionSyncBean tempBeen = new CollectionSyncBean();
        tempBeen.setTitle(bean.getTitle());
        tempBeen.setDocid("video_" + bean.getId());
        tempBeen.setType("videoPage");
        tempBeen.setUrl(bean.getId());
        tempBeen.setThumbnail(bean.getThumbnail());

        collectList.add(tempBeen);
        try {
            Gson corvert = new Gson();
            dataString = corvert.toJson(collectList);
        } catch (Exception e) {

        }
        return dataString;
    }

    /**
     * Runs after a successful add: toast, filled icon, cache entry "video_"+id, then a store
     * action statistic whose channel value is null when there is no channel.
     */
    protected void onAddCollect(ChannelItemBean bean, ImageView collectButton, Channel channel) {

        ToastHelper.make(collectButton.getContext()).show(R.drawable.toast_slice_right,
                R.string.toast_store_success_title, R.string.toast_store_success_content);
        setCollectView(true, collectButton);
        CollectionManager.collectCache.add("video_" + bean.getId());
        collectButton.setClickable(true);
        String ch = null;
        if (null != channel) {
            ch = channel.getStatistic();
        }
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.store).addId("video_" + bean.getId())
                .addPty(StatisticUtil.StatisticPageType.video.toString()).addCh(ch).builder().runStatistics();

    }

    /**
     * 设置收藏和非收藏的样式，区分是否是夜间模式
     */
    void setCollectView(boolean isCollect, ImageView collectButton) {
        // Picks one of four drawables from the collected flag and AppConfig.isNightMode. The night
        // flag is read at call time, so icons only follow a mode change after a rebind.
        if (isCollect) {
            collectButton
                    .setImageResource(AppConfig.isNightMode ? R.drawable.tag_beauty_collected_night   // 夜间模式
                            : R.drawable.tag_beauty_collected    //日间模式
                    );
        } else {
            collectButton
                    .setImageResource(AppConfig.isNightMode ? R.drawable.tag_beauty_collect_night  // 夜间模式
                            : R.drawable.tag_beauty_collect
                    );
        }
    }

    /**
     * 视频Item里的点击，列表播放和进入详情
     */
    public interface VideoStartListener {
        /**
         * 点击进入列表播放
         */
        void start(View v, String urlMp4, int position);

        /**
         * 点击进入详情页
         */
        void gotoDetail(Intent intent, ChannelItemBean bean);
    }

    /**
     * Every row reports as enabled, type-20 rows included.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
