/*
 * Backs a sports live-commentary list. Each SportLiveNewForLiveItem becomes one of six row kinds:
 * vote, recommend, event, report, vip or normal. A non-null vote is checked first, then the item's
 * type string. getResource picks a layout for the kind, and renderConvertView fills it through a
 * holder taken from SpeakItemHolders. Video taps and audio starts go out to a MediaStartListener
 * set by the host, while audio play state is kept on both the item bean and its AudioView through
 * the shared SoundManager. Normal and vip rows cast the context to SportLiveNewActivity to read
 * its mTitleBean for time and score text. The picture width used to size images is measured once
 * and cached in preferences.
 */
package com.tortemex.news2.sport_live_new;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.PopupLightbox;
import com.tortemex.news2.activity.PopupLightboxWithGif;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.channel.entity.Extension;
import unnamed.ImageOverlayUtil;
import unnamed.ChannelItemRenderUtil;
import com.tortemex.news2.photo_text_live.SoundManager;
import com.tortemex.news2.photo_text_live.view.AudioView;
import com.tortemex.news2.sport_live_new.entity.RelativeNew;
import com.tortemex.news2.sport_live_new.entity.SportLiveEvent;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForLiveItem;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewReport;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewTitleBean;
import com.tortemex.news2.sport_live_new.entity.VoteBean;
import com.tortemex.news2.sport_live_new.entity.VoteItem;
import com.tortemex.news2.vote.VoteView;
import com.jaltavia.form.BasePageAdapter;
import com.jaltavia.loader.ImageLoader;
import unnamed.LoadListener;

import java.net.URLEncoder;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ActivityRouter;
import unnamed.DensityUtil;
import unnamed.DocumentJumper;
import unnamed.BeanRequest;
import unnamed.ImageDisplayOptions;
import unnamed.ImageLoadCallback;
import unnamed.ImageUrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.PreferenceUtil;
import unnamed.SpeakItemHolders;
import unnamed.ToastHelper;
import unnamed.UrlUtil;

public class SportLiveForLiveAdapter extends BasePageAdapter<SportLiveNewForLiveItem> {
    /**
     * Video area view that was tapped most recently. On each tap the previous view's tag is set
     * back to "" and the new view gets "ancher", so through this adapter only the latest tapped
     * view carries that tag.
     */
    private View mNowVideoPlayingItem = null;
    /**
     * Position of the row whose video area was tapped most recently; stays -1 until the first tap.
     */
    private int mNowVideoPlayingPos = -1;
    /**
     * Measured width in pixels of the picture area in normal rows. It is 0 until it is read from
     * preferences or measured by initActaulWidth, and it drives picture heights.
     */
    private int actualWidth;
    /**
     * Set to true whenever a normal or vip row renders while the activity's title bean is present;
     * nothing in this class sets it back to false.
     */
    public boolean isNotifyed;
    /**
     * Set while rows must not be rebuilt; the live page skips its refresh of the list then.
     */
    public boolean busy;
    /**
     * Optional receiver for video taps and audio starts. Every use checks it for null, so the
     * adapter works without one.
     */
    private MediaStartListener mMediaStartListener;

    /**
     * Must match the number of distinct values getItemViewType returns, here 0 to 5. List views
     * require each view type to lie in [0, getViewTypeCount()) so that recycled rows only get a
     * layout of the same kind.
     */
    private static final int TYPE_COUNT = 6;
    private static final int TYPE_RECOMMEND = 0;
    private static final int TYPE_EVENT = 1;
    private static final int TYPE_REPORT = 2;
    private static final int TYPE_NORMAL = 3;
    private static final int TYPE_VIP = 4;
    private static final int TYPE_VOTE = 5;
    /**
     * Match id that goes into both vote URL formats; it comes from the constructor and does not
     * change.
     */
    private String matchid;

    public SportLiveForLiveAdapter(Context ctx, String matchid) {
        super(ctx);
        this.matchid = matchid;
    }

    public void setMediaStartListener(MediaStartListener listener) {
        this.mMediaStartListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * A non-null vote wins over any type string: an item with type "event" that carries a vote
     * still renders as a vote row. Comparing against the literal keeps a null type from throwing,
     * and null or unknown types fall through to TYPE_NORMAL.
     */
    @Override
    public int getItemViewType(int position) {
        String type = getItem(position).getType();
        if (getItem(position).getVote() != null) {
            return TYPE_VOTE;
        } else if ("recommend".equals(type)) {
            return TYPE_RECOMMEND;
        } else if ("event".equals(type)) {
            return TYPE_EVENT;
        } else if ("report".equals(type)) {
            return TYPE_REPORT;
        } else if ("vip".equals(type)) {
            return TYPE_VIP;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Layout per row kind. Vote rows get a generic wrapper layout, and renderVoteItem adds a
     * VoteView into it at bind time. The 0 default is only returned for a type outside the switch,
     * which getItemViewType does not produce.
     */
    @Override
    protected int getResource(int position) {
        int resId = 0;
        switch (getItemViewType(position)) {
            case TYPE_RECOMMEND:
                resId = R.layout.sport_live_new_speak_item_left;
                break;
            case TYPE_NORMAL:
                resId = R.layout.sport_live_new_normal_item;
                break;
            case TYPE_EVENT:
                resId = R.layout.sport_live_new_event_item;
                break;
            case TYPE_REPORT:
                resId = R.layout.sport_live_new_report_item;
                break;
            case TYPE_VIP:
                resId = R.layout.sport_live_new_vip_item;
                break;
            case TYPE_VOTE:
                resId = R.layout.wrapper_layout;
                break;
        }
        return resId;
    }

    /**
     * Recomputes the view type for the position so the holder fetched from SpeakItemHolders
     * matches the layout that getResource chose for the same position.
     */
    @Override
    protected void renderConvertView(int position, View view) {
        final SportLiveNewForLiveItem item = getItem(position);
        final int posi = position;
        switch (getItemViewType(position)) {
            case TYPE_VOTE:
                renderVoteItem(item, SpeakItemHolders.voteHolder(view));
                break;
            case TYPE_EVENT:
                renderEventItem(item, SpeakItemHolders.eventHolder(view));
                break;
            case TYPE_NORMAL:
                renderNormalItem(posi, item, SpeakItemHolders.normalHolder(view), view);
                break;
            case TYPE_RECOMMEND:
                renderRecommendItem(item, SpeakItemHolders.recommendHolder(view));
                break;
            case TYPE_REPORT:
                renderReportItem(item, SpeakItemHolders.reportHolder(view));
                break;
            case TYPE_VIP:
                renderVipItem(posi, item, SpeakItemHolders.vipHolder(view));
                break;
            default:
                break;
        }
    }

    /**
     * Before the VoteBean is handed to the VoteView, its id is overwritten with the item id, so
     * the view and the URL callbacks below share one id for this row.
     */
    private void renderVoteItem(final SportLiveNewForLiveItem item, SpeakItemHolders.VoteHolder voteHolder) {
        setImageMask(voteHolder.icon);
        voteHolder.icon.setBackgroundResource(R.drawable.vote_icon);
        int colorRes = AppConfig.isNightMode ? R.color.main_red_night : R.color.vote_sp_01;
        voteHolder.label.setTextColor(ctx.getResources().getColor(colorRes));
        voteHolder.label.setText("互动");
        VoteBean vote = item.getVote();
        vote.setId(item.getId());
        // The two URL callbacks format the AppConfig templates with matchid and item.getId(). The
        // voteId argument passed in is not used; submit also appends the user id, the URL-encoded
        // nickname and ballotId.
        VoteView.VoteListener constructInterface = new VoteView.VoteListener() {
            @Override
            public String getVoteSubmitUrl(String voteId, String ballotId) {
                // When logged out, uid and uname stay empty strings, so the submit template still
                // gets all five arguments.
                String uid = "";
                String uname = "";
                if (UserAccountPrefs.getInstance().isLoggedIn()) {
                    uid = UserAccountPrefs.getInstance().getString("uid");
                    String nickname = UserAccountPrefs.getInstance().getString("nickname");
                    // If encoding throws, the trace is printed and uname stays empty, so the URL
                    // is still built.
                    try {
                        uname = URLEncoder.encode(nickname, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return String.format(AppConfig.sportLiveVoteUrl, matchid, item.getId(), uid, uname, ballotId);
            }

            @Override
            public String getVoteDetailUrl(String voteId, String ballotId) {
                return String.format(AppConfig.sportLiveVoteDetailUrl, matchid, item.getId());
            }

            // Copies fresh counts into the shown list by matching ids. For example, shown ids a,
            // b, c and a bean holding only b with num 7 leave a and c unchanged and set b to 7.
            // The inner loop stops at the first id match; shown items with no match keep their old
            // count.
            @Override
            public void onVoteChanged(VoteBean bean) {
                List<VoteItem> shownItems = item.getVote().getList();
                List<VoteItem> votedItems = bean.getList();
                int shownCount = shownItems.size(), votedCount = votedItems.size();
                for (int i = 0; i < shownCount; i++) {
                    for (int j = 0; j < votedCount; j++) {
                        if (shownItems.get(i).getId().equals(votedItems.get(j).getId())) {
                            shownItems.get(i).setNum(votedItems.get(j).getNum());
                            break;
                        }
                    }
                }
            }
        };
        // An empty wrapper is a freshly inflated row, so a VoteView is created and inflated once.
        // A recycled row reuses its first child, rebinds the data and calls updateViews(false)
        // instead of inflating again.
        if (voteHolder.voteContainer.getChildCount() == 0) {
            voteHolder.voteContainer.addView(new VoteView(ctx).setData(vote, constructInterface).inflateLayout());
        } else {
            ((VoteView) voteHolder.voteContainer.getChildAt(0)).setData(vote, constructInterface).updateViews(false);
        }
    }

    /**
     * Renders a vip row: label and content text, an optional video thumbnail, an optional audio
     * player, and a time and score line that depends on the activity's title bean.
     */
    private void renderVipItem(final int posi, final SportLiveNewForLiveItem item, SpeakItemHolders.VipHolder vipHolder) {
        setImageMask(vipHolder.icon);
        vipHolder.icon.setBackgroundResource(R.drawable.vip_icon);
        vipHolder.label.setText("毒舌");
        if (!TextUtils.isEmpty(item.getContent())) {
            vipHolder.content.setText(item.getContent());
        }
        // The video area appears only when the item has a video URL. The thumbnail is requested
        // only if UrlUtil.canLoadImage allows it; otherwise it is cleared so a recycled row does
        // not keep another item's thumbnail.
        if (!TextUtils.isEmpty(item.getVideoUrl())) {
            vipHolder.videoLayout.setVisibility(View.VISIBLE);
            ImageOverlayUtil.setMask(ctx, vipHolder.videoThumb);
            if (UrlUtil.canLoadImage(ctx, item.getVideoThumbnailUrl())) {
                IfengNewsApp.getImageLoader().displayImage(
                        new BeanRequest(item.getVideoThumbnailUrl(), vipHolder.videoThumb, Bitmap.class,
                                258, ctx));
            } else {
                vipHolder.videoThumb.setImageDrawable(null);
            }
            // On tap, records the position, moves the "ancher" tag from the previously tapped view
            // to this one, then passes the view, URL and position on through playVideo.
            vipHolder.videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNowVideoPlayingPos = posi;
                    if (mNowVideoPlayingItem != null) {
                        mNowVideoPlayingItem.setTag("");
                    }
                    mNowVideoPlayingItem = v;
                    mNowVideoPlayingItem.setTag("ancher");
                    playVideo(v, item, posi);
                }
            });
        } else {
            vipHolder.videoLayout.setVisibility(View.GONE);
        }
        // The audio view appears only when there is a play URL. Its state and duration come from
        // the bean, so a recycled row shows the current play state of its own item.
        if (!TextUtils.isEmpty(item.getPlayUrl())) {
            vipHolder.audioView.setVisibility(View.VISIBLE);
            vipHolder.audioView.setState(item.getState());
            vipHolder.audioView.setSizeView(item.getAudioDurationSecs());
            vipHolder.audioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudioSrc(ctx, v, item);
                }
            });
        } else {
            vipHolder.audioView.setVisibility(View.GONE);
        }

        // Needs the context to be a SportLiveNewActivity. With no title bean yet, the whole time
        // line is hidden.
        SportLiveNewTitleBean titleBean = ((SportLiveNewActivity) ctx).mTitleBean;
        if (titleBean == null) {
            vipHolder.timeLayout.setVisibility(View.GONE);
        } else {
            isNotifyed = true;
            String text = "";
            // Builds the line from two "1" flags. Time "45" with both flags on, names A and B and
            // scores 1 and 0 gives "45' A1:0B". With only the score flag on, the text starts with
            // a space.
            if ("1".equals(titleBean.getLiveAddTime())) {
                String time = item.getTime();
                if (!TextUtils.isEmpty(time)) {
                    text += item.getTime() + "'";
                }
            }
            if ("1".equals(titleBean.getLiveAddScore())) {
                text += " " + titleBean.getLeftName() + item.getLeftscore() + ":" + item.getRightscore()
                        + titleBean.getRightName();
            }
            if (!TextUtils.isEmpty(text)) {
                vipHolder.timeLayout.setVisibility(View.VISIBLE);
                vipHolder.timeText.setText(text);
            } else {
                vipHolder.timeLayout.setVisibility(View.GONE);
            }

            // The small vip sport icon follows the match type. For any other match type, the
            // drawable already on the text view is left as it is.
            if ("basketball".equals(titleBean.getMatchType())) {
                vipHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.sport_live_new_basketball_small_vip, 0, 0, 0);
            } else if ("football".equals(titleBean.getMatchType())) {
                vipHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.sport_live_new_football_small_vip, 0, 0, 0);
            } else if ("tennis".equals(titleBean.getMatchType())) {
                vipHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.sport_live_new_tennisball_small_vip, 0, 0, 0);
            }
        }
    }

    /**
     * Renders a normal row: host avatar, optional video, audio and picture, content text styled by
     * link or style, chat text, and the time line. The whole row opens a popup menu on click.
     */
    private void renderNormalItem(final int posi, final SportLiveNewForLiveItem item,
            final SpeakItemHolders.NormalHolder holder, View view) {
        setImageMask(holder.hostIcon);
        holder.hostIcon.setBackgroundResource(R.drawable.host_icon);
        if (!TextUtils.isEmpty(item.getLivername())) {
            holder.liverName.setText(item.getLivername());
        }
        // Loads the liver avatar and hands hostIcon to the ImageLoadCallback. With no image URL,
        // the avatar view is made invisible and the default host icon is shown.
        if (!TextUtils.isEmpty(item.getLiverimg())) {
            setImageMask(holder.liverImage);
            IfengNewsApp.getImageLoader().loadImage(
                    new BeanRequest(item.getLiverimg(), holder.liverImage, Bitmap.class,
                            258, ctx, new ImageDisplayOptions()),
                    new ImageLoadCallback(holder.hostIcon));
        } else {
            holder.liverImage.setVisibility(View.INVISIBLE);
            holder.hostIcon.setVisibility(View.VISIBLE);
        }
        // Same video handling as vip rows: a thumbnail when allowed, otherwise cleared, and a tap
        // that moves the "ancher" tag and forwards to playVideo.
        if (!TextUtils.isEmpty(item.getVideoUrl())) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            ImageOverlayUtil.setMask(ctx, holder.videoThumb);
            if (UrlUtil.canLoadImage(ctx, item.getVideoThumbnailUrl())) {
                IfengNewsApp.getImageLoader().displayImage(
                        new BeanRequest(item.getVideoThumbnailUrl(), holder.videoThumb, Bitmap.class,
                                258, ctx));
            } else {
                holder.videoThumb.setImageDrawable(null);
            }
            holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNowVideoPlayingPos = posi;
                    if (mNowVideoPlayingItem != null) {
                        mNowVideoPlayingItem.setTag("");
                    }
                    mNowVideoPlayingItem = v;
                    mNowVideoPlayingItem.setTag("ancher");
                    playVideo(v, item, posi);
                }
            });
        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }
        // Same audio handling as vip rows: visibility depends on the play URL, and the view's
        // state comes from the bean.
        if (!TextUtils.isEmpty(item.getPlayUrl())) {
            holder.audioView.setVisibility(View.VISIBLE);
            holder.audioView.setState(item.getState());
            holder.audioView.setSizeView(item.getAudioDurationSecs());
            holder.audioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudioSrc(ctx, v, item);
                }
            });
        } else {
            holder.audioView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getPicurl())) {
            holder.picLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams contentLp =
                    (LinearLayout.LayoutParams) holder.picLayout.getLayoutParams();
            // Adds a 10-pixel gap above the picture only when a video area sits above it.
            if (!TextUtils.isEmpty(item.getVideoUrl())) {
                contentLp.topMargin = 10;
            } else {
                contentLp.topMargin = 0;
            }
            holder.picLayout.setLayoutParams(contentLp);

            // Scale is treated as height over width, with -1 meaning unknown and 0.75 used
            // instead. With width 1000, scale 0.5 gives 500 and -1 gives 750. While actualWidth is
            // still 0, the height comes out 0.
            initActaulWidth(holder);
            float scale = item.getScale();
            int contentHeight;
            if (scale != -1) {
                contentHeight = Math.round(scale * actualWidth);
            } else {
                contentHeight = Math.round(0.75f * actualWidth);
            }

            ViewGroup.LayoutParams params = holder.picLayout.getLayoutParams();
            params.height = contentHeight;
            holder.picLayout.setLayoutParams(params);

            // The WebView is tagged with the picture URL so the asynchronous gif load can check
            // that this row still shows the same URL. Cache and history are cleared on every bind.
            holder.webView.setTag(item.getPicurl());
            holder.webView.clearCache(true);
            holder.webView.clearHistory();
            if (UrlUtil.canLoadImage(ctx, item.getPicurl())) {
                // Non-gif pictures go through the ImageView and the image loader; URLs ending in
                // ".gif" are shown in the WebView instead.
                if (!item.getPicurl().endsWith(".gif")) {
                    holder.webView.setVisibility(View.GONE);
                    holder.picImage.setVisibility(View.VISIBLE);
                    holder.loadingView.setVisibility(View.VISIBLE);
                    ImageUrlUtil.resetLoading(holder.loadingImage);
                    IfengNewsApp.getImageLoader().loadImage(
                            new BeanRequest(item.getPicurl(), holder.picImage, Bitmap.class,
                                    258, ctx), new ImageLoader.ImageDisplayer() {

                                @Override
                                public void prepare(ImageView imageView) {

                                }

                                @Override
                                public void display(ImageView imageView, BitmapDrawable db) {
                                    // An empty or recycled bitmap is ignored, and whatever the
                                    // view shows stays as it is.
                                    if (db == null || db.getBitmap() == null || db.getBitmap().isRecycled()) {
                                        return;
                                    }
                                    // Shows the bitmap only when the ImageView's loader tag still
                                    // carries this item's URL. Otherwise the row has been rebound,
                                    // so the loading indicator is kept and reset.
                                    Object object = imageView.getTag();
                                    if (object == null || !(object instanceof ImageLoader.ImageTag)
                                            || !item.getPicurl().equals(((ImageLoader.ImageTag) object).getUrl())) {
                                        holder.loadingView.setVisibility(View.VISIBLE);
                                        ImageUrlUtil.resetLoading(holder.loadingImage);
                                    } else {
                                        holder.loadingView.setVisibility(View.GONE);
                                        imageView.setImageBitmap(db.getBitmap());
                                    }
                                }

                                @Override
                                public void display(ImageView imageView, BitmapDrawable db, Context context) {
                                    display(imageView, db);
                                }

                                @Override
                                public void fail(ImageView imageView) {
                                    holder.loadingView.setVisibility(View.VISIBLE);
                                    ImageUrlUtil.resetLoading(holder.loadingImage);
                                }

                            });
                } else {
                    holder.webView.setVisibility(View.VISIBLE);
                    holder.picImage.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.VISIBLE);

                    ImageUrlUtil.resetLoading(holder.loadingImage);
                    // The gif is loaded as a String result that is used as a local file path. On
                    // completion it is embedded as the background image of an absolutely
                    // positioned div filling the page, which is loaded into the WebView.
                    IfengNewsApp.getImageLoader().loadResource(
                            new BeanRequest(item.getPicurl(), new LoadListener<String>() {
                                @Override
                                public void postExecut(BeanRequest<?, ?, String> request) {
                                }

                                @Override
                                public void loadComplete(BeanRequest<?, ?, String> request) {
                                    // Results that arrive after the activity is finishing, or when
                                    // the context is not an Activity, are dropped without touching
                                    // the views.
                                    if (!(ctx instanceof Activity)) {
                                        return;
                                    }
                                    if (((Activity) ctx).isFinishing()) {
                                        return;
                                    }
                                    // The request key is compared with the URL the row now shows
                                    // so a late result does not fill a row that shows another item.
                                    String url = request.getKey().toString();
                                    if (url.equals(holder.webView.getTag())) {
                                        holder.loadingView.setVisibility(View.GONE);
                                        StringBuilder body = new StringBuilder();
                                        body.append(
                                                "<HTML> <body style=\"background-color:d5d5d5;\"><div style=\"background:no-repeat center top url(file:///").append(
                                                request.getResult()).append(
                                                ");background-size:100% 100%;min-height:100%px;max-height:100%px; min-width:100%px; max-width:100%px;background-origin:content-box;background-clip:content-box; "
                                                        + "left:0px; right:0px; top:0px;bottom:0px;position:absolute;\"> </div></body></HTML>");
                                        holder.webView.loadDataWithBaseURL(null, body.toString(), "text/html",
                                                "utf-8", null);
                                        holder.webView.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.loadingView.setVisibility(View.VISIBLE);
                                        ImageUrlUtil.resetLoading(holder.loadingImage);
                                    }
                                }

                                @Override
                                public void loadFail(BeanRequest<?, ?, String> request) {
                                    // Failure uses the same activity checks, then leaves the
                                    // loading indicator visible and reset.
                                    if (!(ctx instanceof Activity)) {
                                        return;
                                    }
                                    if (((Activity) ctx).isFinishing()) {
                                        return;
                                    }
                                    holder.loadingView.setVisibility(View.VISIBLE);
                                    ImageUrlUtil.resetLoading(holder.loadingImage);
                                }
                            }, String.class, 258));
                }
                // The picture opens a lightbox only for a valid URL: PopupLightboxWithGif for
                // ".gif", otherwise PopupLightbox, with the URL in the "imgUrl" extra.
                if (URLUtil.isValidUrl(item.getPicurl())) {
                    holder.picLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(item.getPicurl())) {
                                Intent it;
                                if (item.getPicurl().endsWith(".gif")) {
                                    it = new Intent(ctx, PopupLightboxWithGif.class);
                                } else {
                                    it = new Intent(ctx, PopupLightbox.class);
                                }
                                it.putExtra("imgUrl", item.getPicurl());
                                ctx.startActivity(it);
                                ((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        }
                    });
                }
            } else {
                // When canLoadImage refuses the picture, no request is made and only the loading
                // indicator is shown.
                holder.loadingView.setVisibility(View.VISIBLE);
                ImageUrlUtil.resetLoading(holder.loadingImage);
            }
        } else {
            holder.picLayout.setVisibility(View.GONE);
        }
        // getLocationInWindow gives the row's top y, stored in finalBottom; adding the measured
        // height makes finalTop the row's bottom y. That y goes to showPopupMenu on the fragment
        // tagged "live". Any cast or lookup failure is caught and printed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int[] screenPos = new int[2];
                    holder.root.getLocationInWindow(screenPos);
                    int finalBottom = screenPos[1];
                    int finalTop = finalBottom + holder.root.getMeasuredHeight();
                    ((SportLiveNewForLiveFragment) ((SportLiveNewActivity) ctx).getSupportFragmentManager()
                            .findFragmentByTag("live")).showPopupMenu(view, item, finalTop);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // With a link, the text color is parsed from a hex string prefixed with "0xff", so
        // "1a2b3c" becomes opaque 0xff1a2b3c. An empty or unparsable color falls back to a fixed
        // color.
        if (!TextUtils.isEmpty(item.getContent())) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(item.getContent());
            if (item.getLink() != null) {
                holder.contentText.getPaint().setFakeBoldText(false);
                if (!TextUtils.isEmpty(item.getLink().getColor())) {
                    try {
                        holder.contentText.setTextColor(Long.decode("0xff" + item.getLink().getColor()).intValue());
                    } catch (Exception e) {
                        holder.contentText.setTextColor(-16760202);
                    }
                } else {
                    holder.contentText.setTextColor(-16760202);
                }
                holder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A "web" link opens AdDetailActivity with the URL extra. Any other type
                        // goes through ActivityRouter.openExtension with an Extension carrying the
                        // link's URL and type. Both are followed by the slide-in transition.
                        if ("web".equals(item.getLink().getType())) {
                            Intent intent = new Intent(ctx, AdDetailActivity.class);
                            intent.setAction("action.com.ifeng.news2.from_app");
                            intent.putExtra("URL", item.getLink().getUrl());
                            ctx.startActivity(intent);
                        } else {
                            Extension extension = new Extension();
                            extension.setUrl(item.getLink().getUrl());
                            extension.setType(item.getLink().getType());
                            ActivityRouter.openExtension(ctx, extension);
                        }
                        ((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                    }
                });
            } else {
                // Without a link the text is not clickable. Style "red" uses the red color, "big"
                // uses fake bold, and any other style uses plain text; each color has a night-mode
                // variant.
                holder.contentText.setClickable(false);
                Resources res = ctx.getResources();
                int sp_live_txt_red = AppConfig.isNightMode ? R.color.main_red_night : R.color.sport_live_content_txt_red;
                int sport_live_content_txt =
                        AppConfig.isNightMode ? R.color.sport_live_content_txt_night_color : R.color.sport_live_content_txt_color;
                if ("red".equals(item.getStyle())) {
                    holder.contentText.getPaint().setFakeBoldText(false);
                    holder.contentText.setTextColor(res.getColor(sp_live_txt_red));
                } else if ("big".equals(item.getStyle())) {
                    holder.contentText.getPaint().setFakeBoldText(true);
                    holder.contentText.setTextColor(res.getColor(sport_live_content_txt));
                } else {
                    holder.contentText.getPaint().setFakeBoldText(false);
                    holder.contentText.setTextColor(res.getColor(sport_live_content_txt));
                }
            }
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
        // Joins the chat parts, skipping any empty part. Uname "A", toname "B" and content "hi"
        // give "A 回复 B:hi"; with no toname it is "A:hi".
        if (item.getChatinfo() != null) {
            holder.chatText.setVisibility(View.VISIBLE);
            String text = "";
            if (!TextUtils.isEmpty(item.getChatinfo().getUname())) {
                text += item.getChatinfo().getUname();
            }
            if (!TextUtils.isEmpty(item.getChatinfo().getToname())) {
                text += " 回复 " + item.getChatinfo().getToname();
            }
            if (!TextUtils.isEmpty(item.getChatinfo().getContent())) {
                text += ":" + item.getChatinfo().getContent();
            }
            holder.chatText.setText(text);
        } else {
            holder.chatText.setVisibility(View.GONE);
        }

        // Same time-line logic as vip rows, but with the non-vip sport icons.
        SportLiveNewTitleBean titleBean = ((SportLiveNewActivity) ctx).mTitleBean;
        if (titleBean == null) {
            holder.timeLayout.setVisibility(View.GONE);
        } else {
            isNotifyed = true;
            String text = "";
            if ("1".equals(titleBean.getLiveAddTime())) {
                String time = item.getTime();
                if (!TextUtils.isEmpty(time)) {
                    text += item.getTime() + "'";
                }
            }
            if ("1".equals(titleBean.getLiveAddScore())) {
                text += " " + titleBean.getLeftName() + item.getLeftscore() + ":" + item.getRightscore()
                        + titleBean.getRightName();
            }
            if (!TextUtils.isEmpty(text)) {
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.timeText.setText(text);
            } else {
                holder.timeLayout.setVisibility(View.GONE);
            }

            if ("basketball".equals(titleBean.getMatchType())) {
                holder.timeText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.sport_live_new_basketball_small, 0, 0, 0);
            } else if ("football".equals(titleBean.getMatchType())) {
                holder.timeText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.sport_live_new_football_small, 0, 0, 0);
            } else if ("tennis".equals(titleBean.getMatchType())) {
                holder.timeText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.sport_live_new_tennisball_small, 0, 0, 0);
            }
        }
    }

    /**
     * Only forwards the tap. With no listener set, tapping a video does nothing beyond the tag
     * bookkeeping.
     */
    private void playVideo(View item, SportLiveNewForLiveItem bean, int position) {
        if (mMediaStartListener != null) {
            mMediaStartListener.start(item, bean.getVideoUrl(), position);
        }
    }

    /**
     * Width comes from three sources in order: the field, the "sport_live_width" preference, then
     * a one-shot global layout listener. That listener removes itself with the API-appropriate
     * call and saves the measured width. Rows bound before the measurement lands still see 0.
     */
    private void initActaulWidth(final SpeakItemHolders.NormalHolder holder) {
        if (actualWidth == 0) {
            actualWidth = PreferenceUtil.getInt(ctx, "sport_live_width", 0);
            if (actualWidth == 0) {
                holder.picLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.picLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            holder.picLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        actualWidth = holder.picLayout.getMeasuredWidth();
                        PreferenceUtil.putInt(ctx, "sport_live_width", actualWidth);
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the report list on every bind: existing children are removed, one entry is inflated
     * per related news item, and the last entry's dotted line is hidden.
     */
    private void renderReportItem(final SportLiveNewForLiveItem item, SpeakItemHolders.ReportHolder reportHolder) {
        SportLiveNewReport report = item.getSportLiveNewReport();
        reportHolder.iconView.setBackgroundResource(report.getIcon());
        reportHolder.contentLayout.removeAllViews();
        for (int i = 0; i < report.getRelateNews().size(); i++) {
            final RelativeNew relateNew = report.getRelateNews().get(i);
            View content = LayoutInflater.from(ctx).inflate(R.layout.sport_live_new_report_item_content, null);
            TextView contentTextView = (TextView) content.findViewById(R.id.sub_title);
            ImageView contentImg = (ImageView) content.findViewById(R.id.type);
            ImageView dottedLine = (ImageView) content.findViewById(R.id.dottedLine);
            // Types starting with "doc" open an article by id. "doc__slide" and "doc__video" add
            // an inline icon after the title. For any other doc type, no image is added.
            if (!TextUtils.isEmpty(relateNew.getType()) && relateNew.getType().startsWith("doc")) {
                contentImg.setVisibility(View.GONE);
                int drawable = 0;
                String title = relateNew.getTitle();
                if (!relateNew.getType().equals("doc__slide") && !relateNew.getType().equals("doc__video")) {
                    contentTextView.setText(title);
                } else {
                    if (relateNew.getType().equals("doc__slide")) {
                        drawable = R.drawable.sport_live_new_report_slide_small;
                    } else if (relateNew.getType().equals("doc__video")) {
                        drawable = R.drawable.sport_live_new_report_video_small;
                    }
                    final int finialDraw = drawable;
                    // The img src is the drawable id, but the ImageGetter ignores it and uses
                    // finialDraw. The bitmap grows by 4dp each way and the icon is drawn 4dp from
                    // the left. At density 2, a 20x20 icon becomes 28x28 with the icon at x 8,
                    // leaving a gap after the title.
                    contentTextView.setText(Html.fromHtml(title + "<img src=\"" + drawable + "\"/>",
                            new Html.ImageGetter() {
                                public Drawable getDrawable(String source) {
                                    // 显示图片
                                    int imgH = DensityUtil.dp2px(ctx, 4);
                                    Bitmap where =
                                            BitmapFactory.decodeResource(ctx.getResources(), finialDraw);
                                    Bitmap bitmap =
                                            Bitmap.createBitmap(where.getWidth() + imgH, where.getHeight() + imgH,
                                                    Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    canvas.drawBitmap(where, imgH, 0, new Paint());
                                    canvas.save();
                                    Drawable myDrawable = new BitmapDrawable(ctx.getResources(), bitmap);
                                    myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(),
                                            myDrawable.getIntrinsicHeight());
                                    return myDrawable;
                                }
                            }, null));
                }
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DocumentJumper.jump(ctx, relateNew.getId());
                    }
                });
            } else {
                // For non-doc types, the icon is chosen only for "slide" or "video", in its night
                // or day variant; other types leave contentImg's background unchanged. Titles are
                // fixed to exactly two lines.
                int sportLive = AppConfig.isNightMode ? R.drawable.sport_live_new_report_slide_night
                        : R.drawable.sport_live_new_report_slide;
                int sportLive1 = AppConfig.isNightMode ? R.drawable.sport_live_new_report_video_night
                        : R.drawable.sport_live_new_report_video;
                if ("slide".equals(relateNew.getType())) {
                    contentImg.setBackgroundResource(sportLive);
                } else if ("video".equals(relateNew.getType())) {
                    contentImg.setBackgroundResource(sportLive1);
                }
                contentTextView.setMaxLines(2);
                contentTextView.setMinLines(2);
                contentTextView.setText(relateNew.getTitle());
                // Opens the entry through ActivityRouter.openExtensionWithCodeChannel, passing the
                // related item's id as the Extension URL and its type unchanged.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Extension extension = new Extension();
                        extension.setUrl(relateNew.getId());
                        extension.setType(relateNew.getType());
                        ActivityRouter.openExtensionWithCodeChannel(ctx, extension, 256, null, 1280);
                    }
                });
            }
            if (i == report.getRelateNews().size() - 1) {
                dottedLine.setVisibility(View.GONE);
            }
            reportHolder.contentLayout.addView(content);

        }

    }

    /**
     * Renders a match event row; with a null event, nothing in the row is updated. The second
     * player is shown only when present.
     */
    private void renderEventItem(final SportLiveNewForLiveItem item, SpeakItemHolders.EventHolder holder) {
        SportLiveEvent event = item.getEvent();
        if (event != null) {
            if (!TextUtils.isEmpty(event.getPlayer1())) {
                holder.player1.setText(event.getPlayer1());
            }
            if (!TextUtils.isEmpty(event.getPlayer2())) {
                holder.player2.setVisibility(View.VISIBLE);
                holder.player2.setText(event.getPlayer2());
            } else {
                holder.player2.setVisibility(View.GONE);
            }
            setImageMask(holder.icon);
            holder.icon.setBackgroundResource(event.getInfoByType());
            // The event time is shown followed by an apostrophe, so "67" is displayed as "67'".
            holder.time.setText(event.getTime() + "'");
            // With no team, the team name and divider become invisible but still take up space,
            // and the score margins are zeroed. With a team, 5dp of margin sits on each side of
            // the divider.
            if (TextUtils.isEmpty(event.getTeam())) {
                holder.team.setVisibility(View.INVISIBLE);
                holder.teamDivider.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.scoreContainer.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                holder.scoreContainer.setLayoutParams(lp);
            } else {
                holder.team.setVisibility(View.VISIBLE);
                holder.team.setText(event.getTeam());
                holder.teamDivider.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.teamDivider.getLayoutParams();
                lp.setMargins(0, 0, DensityUtil.dp2px(ctx, 5), 0);
                holder.teamDivider.setLayoutParams(lp);
                lp = (LinearLayout.LayoutParams) holder.scoreContainer.getLayoutParams();
                lp.setMargins(DensityUtil.dp2px(ctx, 5), 0, 0, 0);
                holder.scoreContainer.setLayoutParams(lp);
            }
            // The score is written only when both sides are present, as left:right, for example
            // "2:1".
            if (!TextUtils.isEmpty(item.getLeftscore()) && !TextUtils.isEmpty(item.getRightscore())) {
                holder.score.setText(item.getLeftscore() + ":" + item.getRightscore());
            }
        }

    }

    /**
     * Renders a chat message shown as a recommendation, and only when chat info exists. The avatar
     * loads with the placeholder given to the callback; the name line is uname, optionally
     * followed by the reply separator and toname.
     */
    private void renderRecommendItem(final SportLiveNewForLiveItem item, SpeakItemHolders.SpeakItemHolder speakItemHolder) {
        if (item.getChatinfo() != null) {
            setImageMask(speakItemHolder.avatarPlaceholder);
            setImageMask(speakItemHolder.userImage);
            speakItemHolder.nameText.setGravity(Gravity.LEFT);
            speakItemHolder.avatarPlaceholder.setBackgroundResource(R.drawable.user_icon);
            if (!TextUtils.isEmpty(item.getChatinfo().getUserimg())) {
                IfengNewsApp.getImageLoader().loadImage(
                        new BeanRequest(item.getChatinfo().getUserimg(), speakItemHolder.userImage, Bitmap.class,
                                258, ctx, new ImageDisplayOptions()),
                        new ImageLoadCallback(speakItemHolder.avatarPlaceholder));
            } else {
                speakItemHolder.userImage.setVisibility(View.INVISIBLE);
                speakItemHolder.avatarPlaceholder.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(item.getUpdateTime())) {
                speakItemHolder.timeText.setText(item.getUpdateTime());
            }
            speakItemHolder.tagText.setText("上墙");
            int colorRes = AppConfig.isNightMode ? R.color.main_red_night : R.color.sp_live_recommend_color;
            speakItemHolder.tagText.setTextColor(ctx.getResources().getColor(colorRes));
            String text = "";
            if (!TextUtils.isEmpty(item.getChatinfo().getUname())) {
                text += item.getChatinfo().getUname();
            }
            if (!TextUtils.isEmpty(item.getChatinfo().getToname())) {
                text += " 回复 " + item.getChatinfo().getToname();
            }
            speakItemHolder.nameText.setText(text);
            speakItemHolder.contentText.setText(item.getChatinfo().getContent());
        }
    }

    /**
     * Applies the theme-dependent image styling to the given ImageView through
     * ChannelItemRenderUtil.
     */
    private void setImageMask(ImageView view) {
        ChannelItemRenderUtil.applyImageThemeWithContext(ctx, view);
    }

    /**
     * Toggles playback from the bean state. Any nonzero state, 2 while preparing or 1 while
     * playing, stops: both views go to 0, SoundManager stops, and the proximity listener and audio
     * mode are reset. From 0 it starts playback, notifies the listener, and registers a proximity
     * listener that switches audio mode and replays the same bean.
     */
    private void playAudioSrc(Context context, View v, SportLiveNewForLiveItem bean) {
        boolean isStop = (bean.getState() != 0);
        if (isStop) {
            ((AudioView) v).setState(0);
            bean.setState(0);
            SoundManager.getInstance().stop(true);
            SoundManager.getInstance().clearProximityListener();
            SoundManager.getInstance().resetAudioMode();
        } else {
            playAudio(context, v, bean);
            if (mMediaStartListener != null) {
                mMediaStartListener.startAudio();
            }
            SoundManager.getInstance().setProximityListener(new SoundManager.OnProximinySensorListener() {
                @Override
                public void onSensorChanged(int type) {
                    SoundManager.getInstance().setAudioMode(type);
                    playAudio(context, v, bean);

                }
            });
        }
    }

    /**
     * Mirrors SoundManager progress onto both the AudioView and the bean: 2 on prepare, 1 while
     * playing, 0 on error, end or complete. Error and complete also clear the proximity listener
     * and reset the audio mode; end only resets the state.
     */
    private static void playAudio(final Context context, final View v, final SportLiveNewForLiveItem bean) {
        SoundManager.getInstance().play(bean, new SoundManager.PlayAudioListener() {
            @Override
            public void onPrepare() {
                ((AudioView) v).setState(2);
                bean.setState(2);
            }

            @Override
            public void onPlaying() {
                ((AudioView) v).setState(1);
                bean.setState(1);
            }

            @Override
            public void onError() {
                ((AudioView) v).setState(0);
                bean.setState(0);
                ToastHelper.getInstance(context).show(R.drawable.toast_slice_wrong, R.string.audio_playing_err_title,
                        R.string.audio_playing_err_message);
                SoundManager.getInstance().clearProximityListener();
                SoundManager.getInstance().resetAudioMode();
            }

            @Override
            public void onEnd() {
                ((AudioView) v).setState(0);
                bean.setState(0);
            }

            @Override
            public void onComplete() {
                ((AudioView) v).setState(0);
                bean.setState(0);
                SoundManager.getInstance().clearProximityListener();
                SoundManager.getInstance().resetAudioMode();
            }
        });
    }

    /**
     * Host callbacks. start receives the tapped video view, its URL and the row position.
     * startAudio is called right after audio playback is requested.
     */
    public interface MediaStartListener {
        void start(View item, String videoUrl, int position);

        void startAudio();
    }
}
