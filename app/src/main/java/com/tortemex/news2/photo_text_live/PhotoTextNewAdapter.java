/*
 * Binds a paged list of PhotoTextNewBean posts to three row layouts: a date separator, a "live"
 * row with host role and corner badge, or a chat row for any other live type. renderConvertView
 * picks the layout by view type and fetches a holder cached in the row's tag. It renders that
 * layout's header, then the body shared by both user layouts through renderContent, which fills
 * the video, quoted reply, title, vote, audio, album and text sections and hides those the bean
 * lacks. Clicks go out through ListInnerViewClickListener and VideoStartListener, or directly
 * start lightbox, web page and audio playback. The tapped video row is tracked by position plus a
 * view tag, and measured thumbnail widths are cached in static fields and preferences shared by
 * all instances.
 */
package com.tortemex.news2.photo_text_live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.PopupLightbox;
import com.tortemex.news2.activity.PopupLightboxWithGif;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.photo_text_live.entity.AudioNew;
import com.tortemex.news2.photo_text_live.entity.ImgNew;
import com.tortemex.news2.photo_text_live.entity.PhotoLiveVoteItem;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewBean;
import com.tortemex.news2.photo_text_live.entity.VideoNew;
import com.tortemex.news2.photo_text_live.view.AudioView;
import com.tortemex.news2.sport_live_new.entity.VoteBean;
import com.tortemex.news2.sport_live_new.entity.VoteItem;
import com.tortemex.news2.vote.VoteView;
import com.tortemex.news2.widget.LiveAlbumLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.form.BasePageAdapter;

import java.net.URLEncoder;
import java.util.List;

import unnamed.ImageOverlayUtil;
import unnamed.AppConfig;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.ReadStatusHelper;
import android.util.Pair;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.BeanRequest;
import unnamed.ImageUrlUtil2;

/**
 * Items come from BasePageAdapter through getItem; this class only chooses a layout per item and
 * binds its views.
 */
public class PhotoTextNewAdapter extends BasePageAdapter<PhotoTextNewBean> {

    /**
     * Receives whole-row clicks; while null, row taps are ignored because each click handler
     * checks it at click time, not at bind time.
     */
    private ListInnerViewClickListener mListener;
    /**
     * Playback callback for content video and audio; stays null until setVideoStartListener is
     * called.
     */
    private VideoStartListener mVideoStartListener;
    /**
     * Wrapper view of the last tapped video; when another video is tapped, this one's tag is
     * cleared so it no longer carries the "ancher" marker.
     */
    private View mNowVideoPlayingItem = null;
    /**
     * Adapter position of the last tapped video, -1 before any tap; compared on every bind so a
     * recycled wrapper is marked only while it shows that position.
     */
    private int mNowVideoPlayingPos = -1;

    /**
     * View type ids; ListView needs each one below getViewTypeCount, so any new type must also
     * raise TYPE_COUNT.
     */
    public static final int TYPE_LIVE_USER = 0;
    public static final int TYPE_CHAT_USER = 1;
    public static final int TYPE_TIME_LINE = 2;
    public static final int TYPE_COUNT = 3;

    /**
     * Preference keys under which measured thumbnail widths are stored, so later launches can skip
     * the measuring pass.
     */
    public static final String CHAT_VIDEO_THUMBNAIL_MAX_WIDTH_KEY = "chat_video_thumbnail_max_width";
    public static final String CHAT_REPLY_VIDEO_THUMBNAIL_MAX_WIDTH_KEY = "chat_reply_video_thumbnail_max_width";
    public static final String LIVE_VIDEO_THUMBNAIL_MAX_WIDTH_KEY = "live_video_thumbnail_max_width";
    public static final String LIVE_REPLY_VIDEO_THUMBNAIL_MAX_WIDTH_KEY = "live_reply_video_thumbnail_max_width";

    /**
     * Measured widths in pixels, static so they are shared by every adapter instance in the
     * process; 0 means not measured yet and sends the lookup on to preferences and then a layout
     * pass.
     */
    private static int sLiveVideoWidth;
    private static int sLiveReplyVideoWidth;
    private static int sChatVideoWidth;
    private static int sChatReplyVideoWidth;

    /**
     * Kept beside the base adapter's ctx and used for the preference reads and writes of the width
     * caches.
     */
    private Context mCtx;
    /**
     * Chooses both the row layout and which width cache applies: only "live" selects live rows;
     * any other value, null included, selects chat rows.
     */
    private String mLiveType;

    public PhotoTextNewAdapter(Context ctx, String liveType) {
        super(ctx);
        mCtx = ctx;
        mLiveType = liveType;

    }

    public void setListInnerViewClickListener(ListInnerViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Forwards a video tap to the click listener if one is set, and does nothing otherwise.
     */
    private void videoThumbnailClicked(View view, PhotoTextNewBean bean) {
        if (mListener != null) {
            mListener.onClickVideo(view, bean);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Date-separator beans get the timeline layout whatever the live type is.
        PhotoTextNewBean bean = getItem(position);
        if (bean.isTimeLine()) {
            return TYPE_TIME_LINE;
        }
        // The "chat" branch and the fallback both yield TYPE_CHAT_USER, so for example a live type
        // of "sport" or null also renders chat rows.
        return "live".equals(mLiveType) ? TYPE_LIVE_USER : "chat".equals(mLiveType) ? TYPE_CHAT_USER : TYPE_CHAT_USER;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest id getItemViewType can return, because ListView keeps one
        // recycle bin per type.
        return TYPE_COUNT;
    }

    @Override
    protected int getResource(int position) {

        // Layout ids follow getItemViewType; -1 would come back only for a type outside the three,
        // which getItemViewType never returns.
        switch (getItemViewType(position)) {
            case TYPE_LIVE_USER:
                return R.layout.live_content_live_user;
            case TYPE_CHAT_USER:
                return R.layout.live_content_chat_user;
            case TYPE_TIME_LINE:
                return R.layout.item_important_news_date;
        }
        return -1;
    }

    @Override
    protected void renderConvertView(int position, View view) {
        // Dispatches on the same type getResource used, so each holder lookup runs against the
        // layout it expects.
        switch (getItemViewType(position)) {
            case TYPE_LIVE_USER:
                renderLiveUserView(view, position);
                break;
            case TYPE_CHAT_USER:
                renderChatUserView(view, position);
                break;
            case TYPE_TIME_LINE:
                renderTimeLine(view, position);
                break;
        }
    }

    private void renderLiveUserView(View view, int position) {
        // Header first, then the shared body; the row click listener is rebound on each bind so a
        // recycled view reports the bean it now shows.
        LiveUserHolder holder = LiveUserHolder.of(view);
        final PhotoTextNewBean bean = getItem(position);
        sutConvertViewListener(view, bean);
        renderLiveTopContent(holder, bean);
        renderContent(holder, bean, position);
    }

    private void renderChatUserView(View view, int position) {
        ChatUserHolder holder = ChatUserHolder.of(view);
        final PhotoTextNewBean bean = getItem(position);
        sutConvertViewListener(view, bean);
        // Chat rows have no role label, divider or corner badge, so only avatar, name and time are
        // filled before the shared body.
        renderLeftContent(holder, bean);
        renderRightTopChatContent(holder, bean);
        renderContent(holder, bean, position);
    }

    private void renderTimeLine(View view, int position) {
        TimelineHolder holder = TimelineHolder.of(view);
        PhotoTextNewBean bean = getItem(position);
        // Always true when reached through renderConvertView; the check only guards a direct call
        // with a non-timeline bean.
        if (bean.isTimeLine()) {
            holder.timeLine.setText(bean.getTimeLine());
        }
    }

    private void sutConvertViewListener(final View view, final PhotoTextNewBean bean) {

        // A new listener per bind captures the current bean; the null check runs at click time, so
        // a listener set after binding still receives clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConvertViewClick(view, bean);
                }

            }
        });
    }

    /**
     * 直播 代码,渲染"用户信息"区域(头像，用户名，发布时间，右上角icon)
     */
    private void renderLiveTopContent(LiveUserHolder holder, final PhotoTextNewBean bean) {
        // The pair's second value is the default head drawable; its first value is the role label
        // used further down.
        Pair<String, Integer> typeInfo = bean.getType();
        holder.defaultHead.setImageResource(typeInfo.second);
        //渲染头像和用户名
        if (bean.getVote() != null) {
            holder.circleHead.setVisibility(View.GONE);
            holder.defaultHead.setVisibility(View.VISIBLE);
            if (AppConfig.nightMode) {
                holder.defaultHead.setImageResource(R.drawable.vote_icon_night);
            } else {
                holder.defaultHead.setImageResource(R.drawable.vote_icon);
            }
        } else if (!TextUtils.isEmpty(bean.getHost_avatar()) && UrlUtil.canLoadImage(ctx, bean.getHost_avatar())) {
            holder.circleHead.setVisibility(View.VISIBLE);
            holder.defaultHead.setVisibility(View.GONE);
            ImageOverlayUtil.setMask(ctx, holder.circleHead);
            if (holder.circleHead instanceof GalleryListRecyclingImageView) {
                ((GalleryListRecyclingImageView) holder.circleHead).setImageUrl(bean.getHost_avatar());
            }
        } else {
            // INVISIBLE keeps the circle's space in the live header, whereas the chat header uses
            // GONE for the same case.
            holder.circleHead.setVisibility(View.INVISIBLE);
            holder.defaultHead.setVisibility(View.VISIBLE);
            ImageOverlayUtil.setMask(ctx, holder.defaultHead);
        }

        //渲染用户角色
        if (bean.getVote() != null) {
            if (AppConfig.nightMode) {
                holder.userType.setTextColor(ctx.getResources().getColor(R.color.main_red_night));
            } else {
                holder.userType.setTextColor(ctx.getResources().getColor(R.color.vote_sp_01));
            }
            holder.nickName.setVisibility(View.GONE);
            holder.userType.setText("互动");
            holder.divider.setVisibility(View.GONE);
        } else {
            // Non-vote posts show the role from getType and the host name in the read-text color.
            holder.userType.setText(bean.getType().first);
            holder.userType.setTextColor(ctx.getResources().getColor(R.color.list_readed_text_color));
            holder.nickName.setText(bean.getHost_name());
            //判断是否展示分割线
            if (!TextUtils.isEmpty(bean.getType().first) && !TextUtils.isEmpty(bean.getHost_name())) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }
        holder.sendTime.setText(bean.getCreate_date());

        // Pinned posts take precedence over host type 4, so a pinned host-type-4 post shows the
        // top badge. Any other post clears the drawable and hides the badge, so a recycled row
        // never keeps an old one.
        if (bean.isTop()) {
            holder.cornerMark.setVisibility(View.VISIBLE);
            if (AppConfig.nightMode) {
                holder.cornerMark.setImageDrawable(ctx.getResources().getDrawable(R.drawable.corner_mark_top_night));
            } else {
                holder.cornerMark.setImageDrawable(ctx.getResources().getDrawable(R.drawable.corner_mark_top));
            }
        } else if (bean.getHost_type() == 4) {
            holder.cornerMark.setVisibility(View.VISIBLE);
            if (AppConfig.nightMode) {
                holder.cornerMark.setImageDrawable(ctx.getResources().getDrawable(R.drawable.corner_mark_wall_night));
            } else {
                holder.cornerMark.setImageDrawable(ctx.getResources().getDrawable(R.drawable.corner_mark_wall));
            }
        } else {
            holder.cornerMark.setImageDrawable(null);
            holder.cornerMark.setVisibility(View.GONE);
        }
    }

    /**
     * 聊天室 代码,渲染"用户信息"区域的头像
     */
    private void renderLeftContent(ChatUserHolder holder, final PhotoTextNewBean bean) {

        //先设置默认头像
        Pair<String, Integer> typeInfo = bean.getType();
        // The default head is always set first; it stays hidden when a network avatar can be shown
        // instead.
        holder.defaultHead.setImageResource(typeInfo.second);
        //再判断是否设置网络头像
        if (!TextUtils.isEmpty(bean.getHost_avatar()) && UrlUtil.canLoadImage(ctx, bean.getHost_avatar())) {
            holder.circleHead.setVisibility(View.VISIBLE);
            holder.defaultHead.setVisibility(View.GONE);
            ImageOverlayUtil.setMask(ctx, holder.circleHead);
            if (holder.circleHead instanceof GalleryListRecyclingImageView) {
                ((GalleryListRecyclingImageView) holder.circleHead).setImageUrl(bean.getHost_avatar());
            }
        } else {
            holder.circleHead.setVisibility(View.GONE);
            holder.defaultHead.setVisibility(View.VISIBLE);
            ImageOverlayUtil.setMask(ctx, holder.defaultHead);
        }
    }

    private void renderRightTopChatContent(ChatUserHolder holder, final PhotoTextNewBean bean) {
        String nickName = bean.getHost_name();
        holder.nickName.setText(nickName);
        String sendTime = bean.getCreate_date();
        holder.sendTime.setText(sendTime);
    }

    /**
     * Each section below except the album sets its view visible when the bean has data and hidden
     * when it does not. Doing both is what stops a recycled row from showing a previous bean's
     * media.
     */
    private void renderContent(BaseHolder viewHolder, final PhotoTextNewBean bean, int position) {
        renderVideoContent(this.ctx, viewHolder, bean, position);
        renderReply(viewHolder, bean, position);//渲染回复其他人
        renderTitleContent(this.ctx, viewHolder, bean);
        renderVoteContent(this.ctx, viewHolder, bean);
        renderAudioContent(this.ctx, viewHolder, bean);
        renderSlideContent(this.ctx, viewHolder, bean);
        renderTextContent(this.ctx, viewHolder, bean);
    }

    private static void renderTitleContent(final Context ctx, final BaseHolder viewHolder, final PhotoTextNewBean bean) {
        // An empty title hides the whole title block, link arrows included.
        if (!TextUtils.isEmpty(bean.getTitle())) {

            viewHolder.titleWrapper.setVisibility(View.VISIBLE);
            viewHolder.title.setText(bean.getTitle());
            viewHolder.title.setTextColor(bean.getTitleColor());

            // With a link, the arrows show and the wrapper opens the page; without one, the arrows
            // are hidden and the wrapper stops reacting to taps.
            if (!TextUtils.isEmpty(bean.getTitle_link())) {
                viewHolder.titleLinkLeft.setVisibility(View.VISIBLE);
                viewHolder.titleLinkRight.setVisibility(View.VISIBLE);
                // The click marks the post read by id and greys the title at once, so the change
                // is visible before the next rebind.
                viewHolder.titleWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToWebPage(ctx, bean);
                        ReadStatusHelper.markRead(bean.getId());
                        viewHolder.title.setTextColor(ctx.getResources().getColor(R.color.list_readed_text_color));
                    }
                });
            } else {
                viewHolder.titleLinkLeft.setVisibility(View.GONE);
                viewHolder.titleLinkRight.setVisibility(View.GONE);
                // In Android, setOnClickListener(null) still leaves the view clickable, so
                // clickable is cleared next; otherwise the wrapper would swallow taps meant for
                // the row.
                viewHolder.titleWrapper.setOnClickListener(null);
                viewHolder.titleWrapper.setClickable(false);
            }
        } else {
            viewHolder.titleWrapper.setVisibility(View.GONE);
        }
    }

    private static void renderVoteContent(final Context ctx, final BaseHolder viewHolder, final PhotoTextNewBean bean) {
        // Only LiveUserHolder binds voteLayout; in chat rows it stays null, so votes are never
        // drawn there and nothing needs hiding.
        if (bean.getVote() != null && viewHolder.voteLayout != null) {
            VoteBean vote = bean.getVote().convertBean();
            // The converted VoteBean takes its id from the post's related id, not from the vote
            // data itself.
            vote.setId(bean.getRltId());

            VoteView.VoteListener construct = new VoteView.VoteListener() {

                @Override
                public String getVoteSubmitUrl(String id, String cid) {
                    // A logged-out user votes with an empty uid and name; if URL encoding throws,
                    // the name also stays empty.
                    String uid = "";
                    String name = "";
                    if (UserAccountPrefs.getInstance().isLoggedIn()) {
                        uid = UserAccountPrefs.getInstance().getString("uid");
                        String nickname = UserAccountPrefs.getInstance().getString("nickname");
                        try {
                            name = URLEncoder.encode(nickname, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The format receives five arguments in order: the bean's Lr_id, the vote id,
                    // cid, uid and the encoded nickname.
                    return String.format(AppConfig.VOTE_URL, bean.getLr_id(), id, cid, uid, name);
                }

                @Override
                public String getVoteDetailUrl(String id, String cid) {
                    return String.format(AppConfig.VOTE_DETAIL_URL, bean.getLr_id(), id);
                }

                @Override
                public void onVoteChanged(VoteBean votedBean) {
                    // Copies the new counts into the post's own options by matching item ids, so a
                    // rebind after scrolling shows them. An option with no matching voted item
                    // keeps its old count, and the first match ends the inner search.
                    List<PhotoLiveVoteItem> options = bean.getVote().getOptions();
                    List<VoteItem> votedItems = votedBean.getList();
                    int optionCount = options.size();
                    int votedCount = votedItems.size();
                    for (int i = 0; i < optionCount; i++) {
                        for (int j = 0; j < votedCount; j++) {
                            if (options.get(i).getItem_id().equals(votedItems.get(j).getId())) {
                                options.get(i).setCount(votedItems.get(j).getNum());
                                break;
                            }
                        }
                    }

                }
            };

            // Each container holds one VoteView: it is created on the first bind and, on recycled
            // rows, re-pointed at the new data and refreshed in place.
            if (viewHolder.voteLayout.getChildCount() == 0) {
                viewHolder.voteLayout.addView(new VoteView(ctx).setData(vote, construct).setPhotoLiveVoteBean(bean.getVote()).inflateLayout());
            } else {
                ((VoteView) viewHolder.voteLayout.getChildAt(0)).setData(vote, construct).setPhotoLiveVoteBean(bean.getVote()).updateViews(false);
            }
            viewHolder.voteLayout.setVisibility(View.VISIBLE);
        } else if (viewHolder.voteLayout != null) {
            viewHolder.voteLayout.setVisibility(View.GONE);
        }
    }

    private void renderVideoContent(final Context ctx, final BaseHolder viewHolder, final PhotoTextNewBean bean, final int position) {
        //添加tag，标记正在播放视频的条目
        if (mNowVideoPlayingPos == position) {
            viewHolder.videoWrapper.setTag("ancher");
        } else {
            viewHolder.videoWrapper.setTag("");
        }

        if (bean.hasVideo()) {
            viewHolder.videoWrapper.setVisibility(View.VISIBLE);
            ImageOverlayUtil.setMask(ctx, viewHolder.videoThumbnail);
            // Width is 0 on binds before the first measurement, which gives a 0 by 0 resize
            // request; a width of 720 gives a height of round(720 × 0.641) = 462.
            int requestWidth = getRealContentVideoWidth(viewHolder.videoWrapper);
            int requestHeight = Math.round(requestWidth * 0.641F);
            String imageUrl = ImageUrlUtil2.resizeImageUrl(bean.getVideo().get(0).getImg(), requestWidth, requestHeight);
            // Load permission is checked against the original image URL, while the resized URL is
            // the one loaded; a refused URL clears the thumbnail so no stale image remains.
            if (UrlUtil.canLoadImage(ctx, bean.getVideo().get(0).getImg())) {
                IfengNewsApp.getImageLoader().startLoading(new BeanRequest(imageUrl, viewHolder.videoThumbnail, Bitmap.class, 258, ctx));
            } else {
                viewHolder.videoThumbnail.setImageDrawable(null);
            }

            // Records the position and moves the marker from the previous wrapper to this one
            // before handing over to playVideo.
            viewHolder.videoWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNowVideoPlayingPos = position;
                    if (mNowVideoPlayingItem != null) {
                        mNowVideoPlayingItem.setTag("");
                    }
                    mNowVideoPlayingItem = v;
                    mNowVideoPlayingItem.setTag("ancher");
                    playVideo(v, bean, position);
                }
            });
        } else {
            viewHolder.videoWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the static cache if it is set, else the persisted preference, else 0 after
     * registering a one-shot layout listener that measures the wrapper and stores the result in
     * both places for later binds. Live rows use the content cache. Other rows use
     * sLiveReplyVideoWidth and its key, the same cache that getRealReplyVideoWidth reads for live
     * rows, so whichever measures first fills it for both.
     */
    private int getRealContentVideoWidth(final View videoView) {
        int width = 0;
        if ("live".equals(mLiveType)) {
            if (sLiveVideoWidth > 0) {
                width = sLiveVideoWidth;
            } else {
                sLiveVideoWidth = PreferenceUtil.getInt(mCtx, LIVE_VIDEO_THUMBNAIL_MAX_WIDTH_KEY, 0);
                if (sLiveVideoWidth > 0) {
                    width = sLiveVideoWidth;
                } else {
                    videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first so it measures only once;
                            // removeOnGlobalLayoutListener exists from API 16, and older versions
                            // need the deprecated name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            // A view not yet laid out can measure 0, which is stored but still
                            // counts as unknown, so a later bind registers another measurement.
                            sLiveVideoWidth = videoView.getMeasuredWidth();
                            PreferenceUtil.putInt(mCtx, LIVE_VIDEO_THUMBNAIL_MAX_WIDTH_KEY, sLiveVideoWidth);
                        }
                    });
                }
            }
        } else {
            // Same three-step lookup, using the reply cache and key for non-live rows.
            if (sLiveReplyVideoWidth > 0) {
                width = sLiveReplyVideoWidth;
            } else {
                sLiveReplyVideoWidth = PreferenceUtil.getInt(mCtx, LIVE_REPLY_VIDEO_THUMBNAIL_MAX_WIDTH_KEY, 0);
                if (sLiveReplyVideoWidth > 0) {
                    width = sLiveReplyVideoWidth;
                } else {
                    videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            sLiveReplyVideoWidth = videoView.getMeasuredWidth();
                            PreferenceUtil.putInt(mCtx, LIVE_REPLY_VIDEO_THUMBNAIL_MAX_WIDTH_KEY, sLiveReplyVideoWidth);
                        }
                    });
                }
            }
        }
        return width;
    }

    private void renderAudioContent(final Context ctx, final BaseHolder viewHolder, final PhotoTextNewBean bean) {
        // Only the first audio entry is shown, with its duration; a tap toggles playback through
        // playAudioSrc.
        if (bean.hasAudio()) {
            viewHolder.audioView.setVisibility(View.VISIBLE);
            viewHolder.audioView.setAudio(bean.getAudio().get(0));
            viewHolder.audioView.setSizeView(bean.getAudio().get(0).getDuration());
            viewHolder.audioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudioSrc(ctx, v, bean);
                }
            });
        } else {
            viewHolder.audioView.setVisibility(View.GONE);
        }
    }

    private static void renderSlideContent(final Context ctx, BaseHolder viewHolder, final PhotoTextNewBean bean) {
        // The full image list is handed to the album, which this method never hides, even for an
        // empty list. A tap opens DetailPopupLightbox at the tapped index; ctx must be an
        // Activity, or the transition cast throws.
        viewHolder.photoAlbum.setAlbum(bean.getImg());
        viewHolder.photoAlbum.setOnImageItemClickListener(new LiveAlbumLayout.OnImageItemClickListener() {
            @Override
            public void onItemClick(View view, String[] urls, int postion) {
                Intent intent = new Intent(ctx, DetailPopupLightbox.class);
                intent.putExtra("imgUrls", urls);
                intent.putExtra("curerntPosition", postion);
                ctx.startActivity(intent);
                ((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    private static void renderTextContent(final Context ctx, final BaseHolder viewHolder, final PhotoTextNewBean bean) {
        // Empty or null content hides the text view instead of leaving it blank.
        if (!TextUtils.isEmpty(bean.getContent())) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(bean.getContent());
        } else {
            viewHolder.content.setVisibility(View.GONE);
        }
    }

    private void renderReply(BaseHolder viewHolder, final PhotoTextNewBean bean, int position) {
        // The reply block appears only if at least one of its four parts has data. Each renderer
        // hides its own view and reports whether it showed anything. All four always run, so stale
        // parts of a recycled row get hidden even after an earlier part succeeds.
        PhotoTextNewBean replyBean = bean.getReply();
        if (replyBean != null) {
            boolean hasReplyVideo = renderReplyVideo(viewHolder.replyVideo, viewHolder.replyVideoImage, replyBean, position);
            boolean hasReplyAudio = renderReplyAudio(viewHolder.replyAudio, replyBean);
            boolean hasReplyPhoto = renderReplyImage(viewHolder.replyPhoto, viewHolder.replyPhotoImage, replyBean);
            boolean hasReplyContent = renderReplyText(viewHolder.replyContent, replyBean);
            if (hasReplyVideo || hasReplyAudio || hasReplyPhoto || hasReplyContent) {
                renderReplyName(viewHolder.replyName, replyBean);
                viewHolder.replyModule.setVisibility(View.VISIBLE);
            } else {
                viewHolder.replyModule.setVisibility(View.GONE);
            }
        } else {
            viewHolder.replyModule.setVisibility(View.GONE);
        }
    }

    private void renderReplyName(TextView replyName, final PhotoTextNewBean bean) {
        // The name is written only when it is non-empty; an empty name leaves the view's text as
        // it was.
        String name = bean.getHost_name();
        if (!TextUtils.isEmpty(name)) {
            replyName.setText(name);
        }
    }

    private boolean renderReplyVideo(final View replyVideo, ImageView replyVideoImage, final PhotoTextNewBean bean, final int position) {
        // Needs a non-null first video; the thumbnail size comes from getRealReplyVideoWidth with
        // the same 0.641 height ratio as content videos.
        if (bean.getVideo() != null && bean.getVideo().size() > 0 && bean.getVideo().get(0) != null) {
            replyVideo.setVisibility(View.VISIBLE);
            ImageOverlayUtil.setMask(ctx, replyVideoImage);
            int requestWidth = getRealReplyVideoWidth(replyVideo);
            int requestHeight = Math.round(requestWidth * 0.641F);
            String imgUrl = ImageUrlUtil2.resizeImageUrl(bean.getVideo().get(0).getImg(), requestWidth, requestHeight);
            // Here canLoadImage checks the resized URL, unlike the content thumbnail, which checks
            // the original.
            if (UrlUtil.canLoadImage(mCtx, imgUrl)) {
                if (replyVideoImage instanceof GalleryListRecyclingImageView) {
                    ((GalleryListRecyclingImageView) replyVideoImage).setImageUrl(imgUrl);
                }
            } else {
                replyVideoImage.setImageDrawable(null);
            }
            replyVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is tagged under R.id.live_video_reply_tag, a key separate from the
                    // plain tag that marks content videos with "ancher".
                    v.setTag(R.id.live_video_reply_tag, "livereply");
                    mVideoStartListener.start(v, bean.getVideo().get(0).getSrc(), position);
                }
            });
            ImageOverlayUtil.setMask(replyVideoImage);
            return true;
        } else {
            replyVideo.setVisibility(View.GONE);
            return false;
        }
    }

    private boolean renderReplyAudio(final AudioView replyAudio, final PhotoTextNewBean bean) {
        // Shown only when the first audio entry exists and has a non-empty play URL.
        if (bean.getAudio() != null && bean.getAudio().size() > 0 && bean.getAudio().get(0) != null && !TextUtils.isEmpty(bean.getAudio().get(0).getPlayUrl())) {
            replyAudio.setVisibility(View.VISIBLE);
            replyAudio.setAudio(bean.getAudio().get(0));
            replyAudio.setSizeView(bean.getAudio().get(0).getDuration());
            replyAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reply audio uses the same toggle as content audio, so both share one
                    // playback state per bean.
                    PhotoTextNewAdapter.this.playAudioSrc(PhotoTextNewAdapter.this.ctx, v, bean);
                }
            });
            return true;
        } else {
            replyAudio.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Same three-step lookup as getRealContentVideoWidth. Live rows use the live-reply cache and
     * key, other rows the chat-reply cache and key, and the result is 0 until a measurement has
     * been stored.
     */
    private int getRealReplyVideoWidth(final View videoView) {
        int width = 0;
        if ("live".equals(mLiveType)) {
            if (sLiveReplyVideoWidth > 0) {
                width = sLiveReplyVideoWidth;
            } else {
                sLiveReplyVideoWidth = PreferenceUtil.getInt(mCtx, LIVE_REPLY_VIDEO_THUMBNAIL_MAX_WIDTH_KEY, 0);
                if (sLiveReplyVideoWidth > 0) {
                    width = sLiveReplyVideoWidth;
                } else {
                    videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            sLiveReplyVideoWidth = videoView.getMeasuredWidth();
                            PreferenceUtil.putInt(mCtx, LIVE_REPLY_VIDEO_THUMBNAIL_MAX_WIDTH_KEY, sLiveReplyVideoWidth);
                        }
                    });
                }
            }
        } else {
            if (sChatReplyVideoWidth > 0) {
                width = sChatReplyVideoWidth;
            } else {
                sChatReplyVideoWidth = PreferenceUtil.getInt(mCtx, CHAT_REPLY_VIDEO_THUMBNAIL_MAX_WIDTH_KEY, 0);
                if (sChatReplyVideoWidth > 0) {
                    width = sChatReplyVideoWidth;
                } else {
                    videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            sChatReplyVideoWidth = videoView.getMeasuredWidth();
                            PreferenceUtil.putInt(mCtx, CHAT_REPLY_VIDEO_THUMBNAIL_MAX_WIDTH_KEY, sChatReplyVideoWidth);
                        }
                    });

                }
            }
        }
        return width;
    }

    private boolean renderReplyImage(View replyPhoto, ImageView replyPhotoImage, final PhotoTextNewBean bean) {
        // Needs a first image with a non-empty src; only that one image appears in the reply.
        if (bean.getImg() != null && bean.getImg().size() > 0 && bean.getImg().get(0) != null && !TextUtils.isEmpty(bean.getImg().get(0).getSrc())) {
            replyPhoto.setVisibility(View.VISIBLE);
            ImageOverlayUtil.setMask(ctx, replyPhotoImage);
            // The thumbnail uses src, while a tap opens goToImagePage, which prefers O_src.
            String imgUrl = bean.getImg().get(0).getSrc();
            if (UrlUtil.canLoadImage(ctx, imgUrl)) {
                if (replyPhotoImage instanceof GalleryListRecyclingImageView) {
                    ((GalleryListRecyclingImageView) replyPhotoImage).setImageUrl(imgUrl);
                }
            } else {
                replyPhotoImage.setImageDrawable(null);
            }
            replyPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToImagePage(PhotoTextNewAdapter.this.ctx, bean);
                }
            });
            return true;
        } else {
            replyPhoto.setVisibility(View.GONE);
            return false;
        }
    }

    private boolean renderReplyText(TextView replyContent, PhotoTextNewBean bean) {
        // Reply text follows the same rule as body text: shown only when non-empty.
        if (!TextUtils.isEmpty(bean.getContent())) {
            replyContent.setVisibility(View.VISIBLE);
            replyContent.setText(bean.getContent());
            return true;
        } else {
            replyContent.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Does nothing for an empty link; otherwise it opens AdDetailActivity with the link and the
     * post title as extras.
     */
    private static void goToWebPage(Context ctx, PhotoTextNewBean bean) {
        String url = bean.getTitle_link();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(ctx, AdDetailActivity.class);
            intent.setAction("action.com.ifeng.news2.from_app");
            intent.putExtra("URL", url);
            intent.putExtra("title", bean.getTitle());
            ctx.startActivity(intent);
        }
    }

    /**
     * Only the first video's src is passed, as the listener's id argument; without a
     * VideoStartListener nothing happens, though the marker tag is already set by the caller.
     */
    private void playVideo(View view, PhotoTextNewBean bean, int position) {
        if (mVideoStartListener != null) {
            view.setTag("ancher");
            mVideoStartListener.start(view, bean.getVideo().get(0).getSrc(), position);
        }
    }

    /**
     * Toggles on the stored state. A non-zero state (1 playing or 2 preparing, as set in
     * playAudio) stops playback and resets the view, the bean, the proximity listener and the
     * audio mode. A state of 0 starts playback.
     */
    private void playAudioSrc(final Context ctx, final View view, final PhotoTextNewBean bean) {
        if (bean.getAudio().get(0).getState() != 0) {
            ((AudioView) view).setState(0);
            bean.getAudio().get(0).setState(0);
            SoundManager.getInstance().stop(true);
            SoundManager.getInstance().clearProximityListener();
            SoundManager.getInstance().resetAudioMode();
        } else {
            this.playAudio(ctx, view, bean);
            // Notifies the host that audio playback is starting, if a listener is set.
            if (mVideoStartListener != null) {
                mVideoStartListener.startAudio();
            }
            // A proximity change switches the audio mode and calls play again on the same clip, so
            // playback goes on in the new mode.
            SoundManager.getInstance().setProximityListener(new SoundManager.OnProximinySensorListener() {
                @Override
                public void onSensorChanged(int mode) {
                    SoundManager.getInstance().setAudioMode(mode);
                    playAudio(ctx, view, bean);
                }
            });
        }
    }

    /**
     * Each callback updates both the row's AudioView and the bean's audio entry, so the bean keeps
     * the state that playAudioSrc tests even after the row is recycled. The view is cast to
     * AudioView, so callers must pass one.
     */
    private static void playAudio(final Context ctx, final View view, final PhotoTextNewBean bean) {
        SoundManager.getInstance().play(bean.getAudio().get(0), new SoundManager.PlayAudioListener() {
            @Override
            public void onPrepare() {
                ((AudioView) view).setState(2);
                bean.getAudio().get(0).setState(2);
            }

            @Override
            public void onPlaying() {
                ((AudioView) view).setState(1);
                bean.getAudio().get(0).setState(1);
            }

            // Failure resets the state to 0, shows an error toast and undoes the proximity and
            // audio-mode changes made when playback started.
            @Override
            public void onError() {
                ((AudioView) view).setState(0);
                bean.getAudio().get(0).setState(0);
                ToastHelper.getInstance(ctx).show(R.drawable.toast_slice_wrong, R.string.audio_playing_err_title, R.string.audio_playing_err_message);
                SoundManager.getInstance().clearProximityListener();
                SoundManager.getInstance().resetAudioMode();
            }

            // Unlike onComplete and onError, onEnd resets the state only and leaves the proximity
            // listener and audio mode in place.
            @Override
            public void onEnd() {
                ((AudioView) view).setState(0);
                bean.getAudio().get(0).setState(0);
            }

            @Override
            public void onComplete() {
                ((AudioView) view).setState(0);
                bean.getAudio().get(0).setState(0);
                SoundManager.getInstance().clearProximityListener();
                SoundManager.getInstance().resetAudioMode();
            }
        });
    }

    /**
     * Prefers the original-size URL and falls back to src; a ".gif" suffix picks the gif lightbox.
     * Only the original-URL path sets the action string. Nothing opens when both URLs are empty,
     * and the bean must have at least one image. The context is cast to Activity for the
     * transition.
     */
    private static void goToImagePage(Context cxt, PhotoTextNewBean bean) {
        String oUrl = bean.getImg().get(0).getO_src();
        String url = bean.getImg().get(0).getSrc();

        if (!TextUtils.isEmpty(oUrl)) {
            Intent intentToPopup;
            if (oUrl.endsWith(".gif")) {
                intentToPopup = new Intent(cxt, PopupLightboxWithGif.class);
            } else {
                intentToPopup = new Intent(cxt, PopupLightbox.class);
            }
            intentToPopup.setAction("action.com.ifeng.news2.from_direct_seeding");
            intentToPopup.putExtra("imgUrl", oUrl);
            cxt.startActivity(intentToPopup);
            ((Activity) (cxt)).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (!TextUtils.isEmpty(url)) {
            Intent intentToPopup;
            if (url.endsWith(".gif")) {
                intentToPopup = new Intent(cxt, PopupLightboxWithGif.class);
            } else {
                intentToPopup = new Intent(cxt, PopupLightbox.class);
            }
            intentToPopup.putExtra("imgUrl", url);
            cxt.startActivity(intentToPopup);
            ((Activity) (cxt)).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public void setVideoStartListener(VideoStartListener listener) {
        this.mVideoStartListener = listener;
    }

    /**
     * start receives a video's src URL as its id argument along with the row position; startAudio
     * fires when content or reply audio begins.
     */
    public interface VideoStartListener {
        void start(View view, String id, int postion);
        void startAudio();
    }

    /**
     * onConvertViewClick fires for taps on a whole user row; onClickVideo is reached only through
     * videoThumbnailClicked.
     */
    public interface ListInnerViewClickListener {
        void onClickVideo(View view, PhotoTextNewBean bean);
        void onConvertViewClick(View view, PhotoTextNewBean bean);
    }

    static class TimelineHolder {
        TextView timeLine;

        /**
         * Reuses the holder stored in the row tag. A missing tag, or one holding another holder
         * type, gets a fresh holder that then replaces the tag.
         */
        public static TimelineHolder of(View convertView) {
            TimelineHolder holder = null;
            if (convertView.getTag() == null || !(convertView.getTag() instanceof TimelineHolder)) {
                holder = new TimelineHolder();
                holder.timeLine = (TextView) convertView.findViewById(R.id.txt_timeline);
                convertView.setTag(holder);
            } else {
                holder = (TimelineHolder) convertView.getTag();
            }
            return holder;
        }
    }

    /**
     * The chat layout has no vote, role, divider or corner views, so voteLayout stays null for
     * these holders.
     */
    static class ChatUserHolder extends BaseHolder {
        ImageView defaultHead;//无网络图片
        ImageView circleHead;
        TextView nickName;//用户名
        TextView sendTime;

        public static ChatUserHolder of(View convertView) {
            ChatUserHolder holder = null;
            // Same tag caching as TimelineHolder, so the findViewById lookups run once per
            // inflated view.
            if (convertView.getTag() == null || !(convertView.getTag() instanceof ChatUserHolder)) {
                holder = new ChatUserHolder();
                holder.circleHead = (ImageView) convertView.findViewById(R.id.img_user_circle_head);
                holder.defaultHead = (ImageView) convertView.findViewById(R.id.img_user_default_head);
                holder.nickName = (TextView) convertView.findViewById(R.id.txt_user_nick_name);
                holder.sendTime = (TextView) convertView.findViewById(R.id.txt_user_sended_time);
                holder.titleWrapper = convertView.findViewById(R.id.layout_title_wrapper);
                holder.title = (TextView) convertView.findViewById(R.id.txt_title);
                holder.titleLinkLeft = (ImageView) convertView.findViewById(R.id.img_title_link_left);
                holder.titleLinkRight = (ImageView) convertView.findViewById(R.id.img_title_link_right);
                holder.videoWrapper = convertView.findViewById(R.id.layout_video_wraper);
                holder.videoThumbnail = (ImageView) convertView.findViewById(R.id.img_video_thumbnail);
                holder.audioView = (AudioView) convertView.findViewById(R.id.audio_view);
                holder.content = (TextView) convertView.findViewById(R.id.txt_content);
                holder.photoAlbum = (LiveAlbumLayout) convertView.findViewById(R.id.layout_photo_album);
                holder.replyModule = convertView.findViewById(R.id.layout_replayed_module);
                holder.replyName = (TextView) convertView.findViewById(R.id.replayed_name);
                holder.replyAudio = (AudioView) convertView.findViewById(R.id.replayed_audio_wrapper);
                holder.replyVideo = convertView.findViewById(R.id.replayed_video);
                holder.replyVideoImage = (ImageView) convertView.findViewById(R.id.replayed_video_image);
                holder.replyPhoto = convertView.findViewById(R.id.replayed_photo);
                holder.replyPhotoImage = (ImageView) convertView.findViewById(R.id.replayed_photo_image);
                holder.replyContent = (TextView) convertView.findViewById(R.id.replayed_content);
                convertView.setTag(holder);
            } else {
                holder = (ChatUserHolder) convertView.getTag();
            }
            return holder;
        }
    }

    /**
     * The live layout adds role, divider, corner badge and vote container on top of the shared
     * body views.
     */
    static class LiveUserHolder extends BaseHolder {

        ImageView defaultHead;//无网络图片
        ImageView circleHead;
        TextView userType;//用户角色
        View divider;
        TextView nickName;//用户名
        TextView sendTime;
        ImageView cornerMark;

        public static LiveUserHolder of(View convertView) {
            LiveUserHolder holder = null;
            // Same tag caching; the instanceof check keeps a view once tagged with another holder
            // type from being misread.
            if (convertView.getTag() == null || !(convertView.getTag() instanceof LiveUserHolder)) {
                holder = new LiveUserHolder();
                holder.defaultHead = (ImageView) convertView.findViewById(R.id.img_user_default_head);
                holder.circleHead = (ImageView) convertView.findViewById(R.id.img_user_circle_head);
                holder.userType = (TextView) convertView.findViewById(R.id.txt_user_type);
                holder.divider = convertView.findViewById(R.id.txt_user_divide);
                holder.nickName = (TextView) convertView.findViewById(R.id.txt_user_nick_name);
                holder.sendTime = (TextView) convertView.findViewById(R.id.txt_user_send_time);
                holder.cornerMark = (ImageView) convertView.findViewById(R.id.img_corner_mark);
                holder.titleWrapper = convertView.findViewById(R.id.layout_title_wrapper);
                holder.title = (TextView) convertView.findViewById(R.id.txt_title);
                holder.titleLinkLeft = (ImageView) convertView.findViewById(R.id.img_title_link_left);
                holder.titleLinkRight = (ImageView) convertView.findViewById(R.id.img_title_link_right);
                holder.voteLayout = (LinearLayout) convertView.findViewById(R.id.layout_comment_vote);
                holder.videoWrapper = convertView.findViewById(R.id.layout_video_wraper);
                holder.videoThumbnail = (ImageView) convertView.findViewById(R.id.img_video_thumbnail);
                holder.audioView = (AudioView) convertView.findViewById(R.id.audio_view);
                holder.content = (TextView) convertView.findViewById(R.id.txt_content);
                holder.photoAlbum = (LiveAlbumLayout) convertView.findViewById(R.id.layout_photo_album);
                holder.replyModule = convertView.findViewById(R.id.layout_replayed_module);
                holder.replyName = (TextView) convertView.findViewById(R.id.replayed_name);
                holder.replyAudio = (AudioView) convertView.findViewById(R.id.replayed_audio_wrapper);
                holder.replyVideo = convertView.findViewById(R.id.replayed_video);
                holder.replyVideoImage = (ImageView) convertView.findViewById(R.id.replayed_video_image);
                holder.replyPhoto = convertView.findViewById(R.id.replayed_photo);
                holder.replyPhotoImage = (ImageView) convertView.findViewById(R.id.replayed_photo_image);
                holder.replyContent = (TextView) convertView.findViewById(R.id.replayed_content);
                convertView.setTag(holder);
            } else {
                holder = (LiveUserHolder) convertView.getTag();
            }
            return holder;
        }

    }

    /**
     * Views common to both user layouts, which let renderContent and its helpers bind either
     * holder type.
     */
    static abstract class BaseHolder {

        View titleWrapper;
        TextView title;
        ImageView titleLinkLeft;
        ImageView titleLinkRight;

        /**
         * Set only by LiveUserHolder; null in chat holders.
         */
        LinearLayout voteLayout;

        View videoWrapper;
        ImageView videoThumbnail;

        AudioView audioView;

        LiveAlbumLayout photoAlbum;
        TextView content;

        /**
         * Quoted reply block: replyModule toggles the whole block, while each child is toggled by
         * its own render method.
         */
        View replyModule;
        TextView replyName;
        AudioView replyAudio;
        View replyVideo;
        ImageView replyVideoImage;
        View replyPhoto;
        ImageView replyPhotoImage;
        TextView replyContent;
    }

}
