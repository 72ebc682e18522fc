/*
 * Binds a channel's video list, using one layout per row and a VideoViewHolder cached on the row
 * view's tag. Binding a row fills in the thumbnail, title, duration, play time and comment count,
 * and wires four tap targets. The content area starts playback through VideoStartListener.start
 * and the detail area hands a VideoDetailActivity intent to gotoDetail. The share button opens
 * ShareDialog, and the collect button toggles the favourite through CollectionManager and its
 * shared collectCache. ancherIndex and mCurrentPos track the tapped row, and a holder-to-position
 * map lets getHolder find a row's views.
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
import com.tortemex.news2.bean.VideoListChannelItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatistic;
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

import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.VideoViewHolder;
import unnamed.WechatResultHandler;
import unnamed.DrawableLoader;
import unnamed.LayoutCallbacks;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.ViewStyleUtils;
import unnamed.NetworkUtils;
import unnamed.ImageUrlUtil2;

/**
 * 视频列表频道页面的适配器
 */
public class VideoListChannelAdapter extends BasePageAdapter<VideoListChannelItemBean>{

    /**
     * Set both by setCurrentPos and by tapping a row's content; the row at this index has its
     * content view tagged "ancher" when it is bound.
     */
    int ancherIndex = -1;//当前点击的视频的索引
    private int mCurrentPos = 0;
    private VideoStartListener startListener;
    /**
     * Keyed by holder, so when a recycled holder is bound again its entry is overwritten with the
     * newest position; there is at most one entry per holder ever created.
     */
    private Map<VideoViewHolder,Integer> map = new HashMap<VideoViewHolder,Integer>();
    /**
     * Copied unchanged into the detail intent; it is null when the two-argument constructor is
     * used.
     */
    private String chVideo;
    Channel channel;


    public VideoListChannelAdapter(Context ctx, Channel channel) {
        super(ctx);
        this.channel = channel;
    }

    public VideoListChannelAdapter(Context ctx,Channel channel,String chVideoId){
        super(ctx);
        this.channel = channel;
        this.chVideo = chVideoId;
    }

    /**
     * Sends the channel's statistic as a channel-show record, and does nothing when there is no
     * channel.
     */
    public void performShowChannel() {
        if(channel != null){
            String ref = channel.getStatistic();
            IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(ref);
        }


    }

    @Override
    protected int getResource(int position) {

        // Every row uses this one layout, so a single holder class fits all rows.
        return R.layout.video_list_channel_item;
    }

    /**
     * 实现父类的方法，取得view，渲染数据。
     *
     */
    @Override
    protected void renderConvertView(int position, View convertView) {
        // The holder is created only the first time a row view is seen, then reused through the
        // tag when the list recycles that view.
        VideoViewHolder holder = (VideoViewHolder)convertView.getTag();
        if(holder == null){
            holder = new VideoViewHolder().initViews(convertView);
            convertView.setTag(holder);
        }
        renderConvertView(ctx, convertView, holder, position, getItem(position),channel);
    }

    public int getCurrentPos(){
        return mCurrentPos;
    }

    public void setCurrentPos(int currentPos){
        mCurrentPos = currentPos;
        // Moving the anchor together with the position and redrawing all rows moves the "ancher"
        // tag onto the new row and clears it from the old one.
        ancherIndex = currentPos;
        notifyDataSetChanged();
    }

    /**
     * Scans the map linearly and returns null when no holder is currently recorded for the
     * position, as for a row not yet bound or a holder since reused for another position.
     */
    public VideoViewHolder getHolder(int position){
        for(Map.Entry<VideoViewHolder, Integer> entry : map.entrySet()){
            if(entry.getValue() == position){
                return entry.getKey();
            }
        }
        return null;
    }

    public void setStartListener(VideoStartListener listener){
        startListener = listener;
    }

    public interface VideoStartListener{
        /**
         * start gets the tapped content view, the video url and the row index; gotoDetail gets a
         * fully built intent, so the listener decides how to launch the detail page.
         */
        void start(View view,String url,int index );
        /**
         * 打开视频详情页
         * @param intent
         * @param item
         */
        void gotoDetail( Intent intent,VideoListChannelItemBean item);

    }


    private void renderConvertView(final Context context, View view, final VideoViewHolder holder, final int i, final Object item,final Channel channel){

        // Runs on the reused thumbnail before any new item data is bound into it.
        ImageLoader.clear(holder.thumbnail);
        holder.rootView = view;
        renderVideoItemTop(item, ctx, holder, i, channel);
        renderVideoItemBottom(item, ctx, holder, i, channel);

        holder.detailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The instanceof check also fails for a null item, in which case the tap does
                // nothing.
                if(item instanceof VideoListChannelItemBean){
                    VideoListChannelItemBean video = (VideoListChannelItemBean)item;
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("extra.com.ifeng.news2.video.id", video.getGuid());
                    bundle.putString("extra.com.ifeng.news2.video.title", video.getTitle());
                    bundle.putString("extra.com.ifeng.news2.video.id.from", "channellist");
                    bundle.putString("extra.com.ifeng.news2.video.type_name", video.getTypename());
                    bundle.putString("extra.com.ifeng.news2.video.type_id", video.getTypeid());
                    bundle.putString("extra.com.ifeng.news2.video.playtime", video.getPlayTime());
                    bundle.putString("extra.com.ifeng.news2.video.play.chvideo",chVideo);
                    bundle.putString("extra.com.ifeng.news2.ref_type",video.getReftype());
                    if(channel != null){
                        bundle.putString("ifeng.page.attribute.ref", channel.getStatistic());
                    }

                    bundle.putString("extra.item.simid", video.getSimid());
                    bundle.putString("extra.com.ifeng.news2.recom_Token", video.getRecomToken());

                    intent.putExtras(bundle);
                    // Without a listener the intent is built but no page opens.
                    if(startListener != null){
                        startListener.gotoDetail(intent,video);
                    }
                }
            }
        });

        if(item instanceof VideoListChannelItemBean){
            VideoListChannelItemBean bean = (VideoListChannelItemBean) item;
            // channel.getStatistic() is called without a null check, so rendering requires a
            // non-null channel.
            NormalExposure.newNormalExposure().addDocID(bean.getStaticId()).addPosition(i+"").addChannelStatistic(channel.getStatistic()).addEditorType(bean.getReftype()).addRecomToken(bean.getRecomToken()).addSimid(bean.getSimid()).addBsId(bean.getBs()).start();
        }

    }

    /**
     * 渲染每条video item的上部
     */
    private void renderVideoItemTop(Object obj,Context ctx,final VideoViewHolder holder,final int pos,final Channel channel) {

        if(obj instanceof VideoListChannelItemBean){
            final VideoListChannelItemBean item = (VideoListChannelItemBean) obj;

            // Applied on every bind so that recycled rows pick up the current theme.
            ViewStyleUtils.applyTheme(holder.contentView, ctx);

            // 图片加载
            if(PhotoModeUtil.getPhotoMode(ctx) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || DrawableLoader.isLoadable(item.getImage())) {

                // A measured thumbnail has a nonzero height, so its url can be resized at once;
                // before the first layout the size is zero, so resizing waits for layout.
                if (holder.thumbnail.getHeight() != 0 || holder.thumbnail.getHeight() != 0) {
                    String img = ImageUrlUtil2.resizeImageUrl(item.getImage(), holder.thumbnail.getWidth(), holder.thumbnail.getHeight());
                    ((RecyclingImageView)holder.thumbnail).setImageUrl(img);
                } else {
                    LayoutCallbacks.runAfterLayout(holder.thumbnail, new Runnable() {
                        @Override
                        public void run() {
                            // Width and height are read after layout, so the requested image
                            // matches the thumbnail's real size.
                            String img = ImageUrlUtil2.resizeImageUrl(item.getImage(), holder.thumbnail.getWidth(), holder.thumbnail.getHeight());
                            ((RecyclingImageView)holder.thumbnail).setImageUrl(img);
                        }
                    });

                }
            }else{
                holder.thumbnail.setImageResource(R.drawable.video_list_item_no);
            }

            // Reset on every bind, because a recycled view would otherwise keep an "ancher" tag
            // left by another row.
            if(ancherIndex == pos){
                holder.contentView.setTag("ancher");
            }else{
                holder.contentView.setTag(null);
            }
            holder.playIcon.setVisibility(View.VISIBLE);

            // A tap moves the anchor and position and tags only this view; other rows are not
            // redrawn, so an earlier row keeps its tag until it is bound again.
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ancherIndex = pos;
                    mCurrentPos = pos;
                    holder.contentView.setTag("ancher");
                    if(startListener != null){
                        startListener.start(holder.contentView, item.getVideo_url(), pos);
                    }
                    // A pgplay page statistic is recorded on every tap, even when no listener is
                    // set.
                    new PageStatistic.Builder().addID(item.getStaticId()).addRef(channel.getStatistic()).
                            addType(StatisticUtil.StatisticPageType.pgplay).builder().runStatistics();

                    //点击视频增积分
                    UserCreditManager.addCredit(ctx, UserCreditManager.CreditType.addByOpenVedio);
                }
            });


            holder.durationView.setText(item.getDuration());
            holder.titleView.setText(item.getTitle());
            // Records the holder's latest position so that getHolder can find it.
            map.put(holder, pos);
            NormalExposure.newNormalExposure().addDocID(item.getStaticId()).addPosition(pos + "").addChannelStatistic(channel.getStatistic()).addEditorType(item.getReftype()).addRecomToken(item.getRecomToken()).addSimid(item.getSimid()).addBsId(item.getBs()).start();
        }

    }

    /**
     * 渲染每条video item的下部
     */
    private void renderVideoItemBottom(Object obj,Context ctx,final VideoViewHolder holder,final int pos,final Channel channel) {
        if(obj instanceof VideoListChannelItemBean){
            final VideoListChannelItemBean item = (VideoListChannelItemBean) obj;

            holder.playTimeView.setText(item.getPlayTime());
            holder.commentsView.setText(item.getCommentsall());

            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imageUrls=new ArrayList<String>();
                    imageUrls.add(item.getImage());
                    // The share title is the item title prefixed with "视频:", and the share id uses
                    // the same "video_" + guid form as the collect key.
                    ShareDialog shareAlert=new ShareDialog(ctx,new WechatResultHandler(ctx), item.getShareUrl(), "视频:" + item.getTitle(),null,
                            imageUrls, "video_" + item.getGuid(), StatisticUtil.StatisticPageType.video,
                            BaseShareUtil.ArticleType.other, null, channel, item.getRecomToken(), item.getSimid(), null);
                    shareAlert.showShareDialog(ctx);
                }
            });


            // The starting icon depends on whether collectCache contains the item's document id.
            if(CollectionManager.collectCache.contains(item.getDocumentId())){
                setCollectView(true,holder.collectView);
            }else{
                setCollectView(false,holder.collectView);
            }

            holder.collectView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The network check comes first, then the login check; if either fails, the
                    // handler returns with the icon and cache unchanged.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastHelper.getInstance(v.getContext()).show(R.drawable.toast_slice_wrong,
                                R.string.network_err_title, R.string.network_err_message);
                        return;
                    }

                    if (!IfengBottomToolbar.requireLogin(v.getContext(), item.getGuid())) {
                        return;
                    }

                    // The key is "video_" + guid; its presence in collectCache decides whether
                    // this tap removes or adds the favourite.
                    String docId = "video_" + item.getGuid();
                    if (CollectionManager.collectCache.contains(docId)) {//取消收藏
                        HashMap<String,String> params = new HashMap<String,String>();
                        params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                        params.put("token", UserAccountPrefs.getInstance().getString("token"));
                        params.put("docid", docId);

                        // On success the icon is set to uncollected and the key is removed; on
                        // failure nothing changes, so the icon stays collected.
                        CollectionManager.requestCollect(params, true, new CollectionManager.CollectCallback() {

                            @Override
                            public void onSuccess() {
                                setCollectView(false, holder.collectView);

                                CollectionManager.collectCache.remove("video_" + item.getGuid());
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    }
                    else {//收藏
                        // The add request sends the JSON list built by getCollectData rather than
                        // a bare docid.
                        HashMap<String,String> params = new HashMap<String,String>();
                        params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                        params.put("token", UserAccountPrefs.getInstance().getString("token"));
                        params.put("data", getCollectData(item));
                        CollectionManager.requestCollectSync(params, new CollectionManager.CollectCallback() {

                            @Override
                            public void onSuccess() {
                                onAddCollect(item, holder.collectView);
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
     * 构造收藏视频的json数据
     */
    private String getCollectData(VideoListChannelItemBean item) {
        // For guid "abc" this yields a one-element list with docid "video_abc", url "abc" and type
        // "videoPage".
        List<CollectionSyncBean> collectionLists = new ArrayList<>();
        CollectionSyncBean bean = new CollectionSyncBean();
        bean.setTitle(item.getTitle());//收藏标题
        bean.setDocid("video_" + item.getGuid());//视频需要添加前缀
        bean.setType("videoPage");//类型
        bean.setUrl(item.getGuid());// url 用guid代替
        bean.setThumbnail(item.getImage());//缩略图
        collectionLists.add(bean);
        // If Gson throws, the empty string is returned and sent as the data parameter.
        String gsonStr = "";
        try {
            gsonStr = new Gson().toJson(collectionLists);
        } catch (Exception e) {
        }
        return gsonStr;
    }


    /**
     * Called after a successful add request: shows a toast, switches the icon, caches "video_" +
     * guid, and records a store action.
     */
    protected void onAddCollect(VideoListChannelItemBean item,ImageView collectView){
        ToastHelper.getInstance(collectView.getContext()).show(
                R.drawable.toast_slice_right, R.string.toast_store_success_title,
                R.string.toast_store_success_content);

        setCollectView(true, collectView);

        CollectionManager.collectCache.add("video_" + item.getGuid());
        collectView.setClickable(true);

        // The channel reference stays null when the adapter has no channel, and the statistic is
        // sent without it.
        String ref = null;
        if(channel != null){
            ref = channel.getStatistic();
        }
        //Collect for statistics

        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.store).addId("video_" + item.getGuid()).
                addPty(StatisticUtil.StatisticPageType.video.toString()).addCh(ref).builder().runStatistics();
    }

    /**
     * isAdd chooses between the collected and uncollected icon, and AppConfig.isNightMode at call
     * time chooses the night variant.
     */
    void setCollectView(boolean isAdd,ImageView collectView){

        if(isAdd){
            collectView.setImageResource(AppConfig.isNightMode ? R.drawable.tag_beauty_collected_night : R.drawable.tag_beauty_collected);
        }else{
            collectView.setImageResource(AppConfig.isNightMode ? R.drawable.tag_beauty_collect_night : R.drawable.tag_beauty_collect);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled in the list, so list item clicks and selection never fire; only
        // the listeners on each row's inner views respond.
        return false;
    }
}
