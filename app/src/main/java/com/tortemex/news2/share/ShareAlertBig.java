/*
 * Builds a share sheet anchored to the bottom of the screen, with an ad image on top, whose
 * buttons each report a fixed numeric target to an OnAlertSelectId callback. createDialog inflates
 * the layout and applies the visibility flags set earlier through the setters. It then wires every
 * button and hands the ad image view to bindTopAd. bindTopAd compares today's day-of-year with one
 * saved in SharedPreferences to choose between a network request in loadTopAd and the material
 * last serialized to disk by cacheAdMaterial, and then records one exposure. Every constructor
 * touches the shared ShareSyncManager user, and hideTopAd is the common exit when no ad can be
 * shown.
 */
package com.tortemex.news2.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdExposure;
import unnamed.ChannelItemRenderUtil;
import com.tortemex.news2.plutus.android.PlutusAndroidManager;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.loader.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.AdMaterialCache;
import unnamed.DeviceUtil2;
import unnamed.FileNameUtil;
import unnamed.PreferenceUtil;
import unnamed.ShareListener;
import unnamed.ShareSyncManager;

/**
 * Share dialog with a top ad banner, optional screen-share and report entries, and a sync-share
 * checkbox. The ad image is refreshed from the network at most once per day of the year and
 * otherwise shown from a serialized copy on disk.
 */
public class ShareAlertBig extends ShareAlert {

    /**
     * Set to true only inside the display callbacks, after a usable bitmap has been placed in the
     * view, on either the network or the cached path.
     */
    private boolean adLoaded = false;
    /**
     * Used both as the SharedPreferences file name for the saved day and as the prefix of the
     * serialized ad file name, so renaming it drops the saved day and the cached ad at once.
     */
    private final String prefsName = "sharealertbig";
    /**
     * Passed to recordStatistic along with recomToken. It stays null unless a constructor that
     * takes it was used.
     */
    private String simId;
    private String recomToken;
    /**
     * Read only when the ad exposure is recorded in bindTopAd, where null becomes an empty channel
     * statistic.
     */
    private Channel channel;
    /**
     * Read only while createDialog builds the views, so changing it after the dialog exists does
     * not alter that dialog.
     */
    private boolean screenShareVisible = false;
    private boolean reportVisible = false;
    /**
     * When null, a tap on report only dismisses the dialog.
     */
    private View.OnClickListener reportClickListener = null;
    /**
     * Used by the day, cache and ad-click code. When it is null, getSavedDay returns -1, nothing
     * is saved or cached, and loadCachedMaterial returns null.
     */
    private Context context;
    /**
     * Notified from the screen-share button after the dialog is dismissed. When null, the tap only
     * dismisses and records the statistic.
     */
    private ShareAlertBig.ScreenShareListener screenShareListener;

    public ShareAlertBig(Context context, Bitmap bitmap, String title, String body) {
        super(context, bitmap, title, body);
        // Every constructor resets the shared sync user, so a user left by an earlier dialog never
        // carries over. Only the constructor taking shareUser sets a non-null one.
        ShareSyncManager.getInstance().setUser(null);
    }

    /**
     * This constructor and the (Context, Bitmap, ...) one leave channel null, so the ad record
     * falls back to an empty statistic string.
     */
    public ShareAlertBig(Context context, Comment comment, ShareListener shareListener, String title, String body, String url, ArrayList<String> urlsToShortenAry, String imageUrl,
                         StatisticUtil.StatisticPageType type, int columnId) {
        // The trailing null sits in the argument slot that the next constructor fills with
        // channel.
        super(context, comment, shareListener, title, body, url, urlsToShortenAry, imageUrl, type,
                columnId, null);
        this.context = context;
        ShareSyncManager.getInstance().setUser(null);
    }

    /**
     * Same as the previous constructor but keeps channel, so the exposure in bindTopAd carries
     * channel.getStatistic().
     */
    public ShareAlertBig(Context context, Comment comment, ShareListener shareListener, String title, String body, String url, ArrayList<String> urlsToShortenAry, String imageUrl,
                         StatisticUtil.StatisticPageType type, int columnId, Channel channel) {
        super(context, comment, shareListener, title, body, url, urlsToShortenAry, imageUrl, type,
                columnId, channel);
        this.context = context;
        this.channel = channel;
        ShareSyncManager.getInstance().setUser(null);
    }

    /**
     * Keeps recomToken and simId as well as channel, so statistics recorded through
     * recordStatistic include them.
     */
    public ShareAlertBig(Context context, Comment comment, ShareListener shareListener, String title, String body, String url, ArrayList<String> urlsToShortenAry, String imageUrl,
                         StatisticUtil.StatisticPageType type, int columnId, Channel channel, String recomToken, String simId) {
        super(context, comment, shareListener, title, body, url, urlsToShortenAry, imageUrl, type,
                columnId, channel, recomToken, simId);
        this.context = context;
        this.recomToken = recomToken;
        this.simId = simId;
        this.channel = channel;
        ShareSyncManager.getInstance().setUser(null);
    }

    /**
     * Keeps channel for the exposure record. recomToken and simId stay null.
     */
    public ShareAlertBig(Context context, ShareListener shareListener, String title, String body, String url, ArrayList<String> urlsToShortenAry, String imageUrl, Channel channel, StatisticUtil.StatisticPageType type) {
        super(context, shareListener, title, body, url, urlsToShortenAry, imageUrl, channel, type);
        this.context = context;
        this.channel = channel;
        ShareSyncManager.getInstance().setUser(null);
    }

    /**
     * articleType goes only to the superclass. channel, recomToken and simId stay null here.
     */
    public ShareAlertBig(Context context, ShareListener shareListener, String title, String body, String url, ArrayList<String> urlsToShortenAry, String imageUrl,
                         StatisticUtil.StatisticPageType type, BaseShareUtil.ArticleType articleType) {
        super(context, shareListener, title, body, url, urlsToShortenAry, imageUrl, type,
                articleType);
        this.context = context;
        ShareSyncManager.getInstance().setUser(null);
    }

    /**
     * Same as the previous constructor, with statisticTags forwarded to the superclass.
     */
    public ShareAlertBig(Context context, ShareListener shareListener, String title, String body, String url, ArrayList<String> urlsToShortenAry, String imageUrl,
                         StatisticUtil.StatisticPageType type, BaseShareUtil.ArticleType articleType, StatisticUtil.TagId statisticTags) {
        super(context, shareListener, title, body, url, urlsToShortenAry, imageUrl, type,
                articleType, statisticTags);
        this.context = context;
        ShareSyncManager.getInstance().setUser(null);
    }

    /**
     * Adds channel to the previous form, so the exposure record gets its statistic string.
     */
    public ShareAlertBig(Context context, ShareListener shareListener, String title, String body, String url, ArrayList<String> urlsToShortenAry, String imageUrl,
                         StatisticUtil.StatisticPageType type, BaseShareUtil.ArticleType articleType, StatisticUtil.TagId statisticTags, Channel channel) {
        super(context, shareListener, title, body, url, urlsToShortenAry, imageUrl, type,
                articleType, statisticTags, channel);
        this.context = context;
        this.channel = channel;
        ShareSyncManager.getInstance().setUser(null);
    }

    /**
     * The only constructor that hands a user to ShareSyncManager. All the others clear it.
     */
    public ShareAlertBig(Context context, ShareListener shareListener, String title, String body, String url, ArrayList<String> urlsToShortenAry, String imageUrl,
                         StatisticUtil.StatisticPageType type, BaseShareUtil.ArticleType articleType, StatisticUtil.TagId statisticTags, Channel channel, String recomToken, String simId, Object shareUser) {
        super(context, shareListener, title, body, url, urlsToShortenAry, imageUrl, type,
                articleType, statisticTags, channel, recomToken, simId);
        this.context = context;
        this.recomToken = recomToken;
        this.simId = simId;
        this.channel = channel;
        // shareUser goes only to the singleton and is not kept on this instance.
        ShareSyncManager.getInstance().setUser(shareUser);
    }

    /**
     * The dialog is shown before its window gets a layout and content view. The views looked up
     * below only exist after setContentView, so the order matters. The int passed to
     * onAlertSelectId.onClick selects the share target, and a caller switches on these values.
     * Changing a number reroutes that button.
     */
    @Override
    public Dialog createDialog(final Context context, DialogInterface.OnCancelListener cancelListener,
                               final OnAlertSelectId onAlertSelectId) {
        // The shareDialogTheme style is applied through the Dialog constructor, before show is
        // called.
        final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        dialog.show();
        // A touch outside cancels the dialog, which fires cancelListener. Every button below calls
        // dismiss instead, and dismiss does not invoke an OnCancelListener.
        dialog.setCanceledOnTouchOutside(true);
        if (null != cancelListener) {
            dialog.setOnCancelListener(cancelListener);
        }
        Window window = dialog.getWindow();
        // Full width and content height, combined with Gravity.BOTTOM below, make the window sit
        // as a sheet along the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.detail_share);
        window.setGravity(Gravity.BOTTOM);
        // 截屏分享根布局
        RelativeLayout screenShareLayout = (RelativeLayout) window.findViewById(R.id.screen_share_layout);
        // Screen share takes the place of the prinofen-friends entry, so the row keeps the same
        // number of items.
        if (screenShareVisible) {
            screenShareLayout.setVisibility(View.VISIBLE);
            window.findViewById(R.id.prinofen_share_friends_layout).setVisibility(View.GONE);
        }
        TextView weibo_share = (TextView) window.findViewById(R.id.weibo_share);
        TextView tenqq_share = (TextView) window.findViewById(R.id.tenqq_share);
        TextView ten_qqzone_share = (TextView) window.findViewById(R.id.tenqz_share);
        TextView weixin_share = (TextView) window.findViewById(R.id.weixin_share);
        TextView pengyou_share = (TextView) window.findViewById(R.id.pengyou_share);
        // The view found under copy_share_url is held in a variable named sina, and its click
        // sends target 8.
        TextView sina = (TextView) window.findViewById(R.id.copy_share_url);
        TextView more_share = (TextView) window.findViewById(R.id.more_share);
        TextView prinofen_share = (TextView) window.findViewById(R.id.prinofen_share);
        TextView prinofen_share_friends = (TextView) window.findViewById(R.id.prinofen_share_friends);
        // Kept as a View rather than a TextView because only its visibility is changed below.
        final View sms_share_layout = window.findViewById(R.id.sms_share_layout);
        TextView sms_share = (TextView) window.findViewById(R.id.sms_share);
        TextView dlg_cancel = (TextView) window.findViewById(R.id.dlg_cancel);
        TextView zfb_share = (TextView) window.findViewById(R.id.zfb_share); // 支付宝
        TextView life_share = (TextView) window.findViewById(R.id.life_share);
        // 截屏分享
        TextView screenShare = (TextView) window.findViewById(R.id.screen_share);
        // 举报
        TextView report = (TextView) window.findViewById(R.id.report);

        // 图片
        GalleryListRecyclingImageView topAdImage = (GalleryListRecyclingImageView) window.findViewById(R.id.top_ad_img);
        // Called while the dialog builds, so screenShareVisible, reportVisible and the listeners
        // must be set before createDialog runs.
        bindTopAd(topAdImage, dialog);

        CheckBox syncShare = (CheckBox) window.findViewById(R.id.sync_share);
        syncShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each check change is stored at once, so the next dialog reads the last choice
                // through loadBoolean.
                PreferenceUtil.saveBoolean(context, "sync_share", Boolean.valueOf(isChecked));
            }
        });
        // The checkbox defaults to checked the first time. The listener is attached before
        // setChecked, so the initial setChecked also writes the preference.
        if (ShareSyncManager.getInstance().isSyncAvailable()) {
            syncShare.setVisibility(View.VISIBLE);
            boolean isSync = PreferenceUtil.loadBoolean(context, "sync_share", true);
            syncShare.setChecked(isSync);
        } else {
            syncShare.setVisibility(View.GONE);
        }
        // This intent is never started. It only probes whether some installed app can handle the
        // SMS MIME type.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        // 平板、Intent不能解析或显示举报时，不显示短信
        if (DeviceUtil2.isTablet() || !DeviceUtil2.isIntentResolvable(intent) || reportVisible) {
            sms_share_layout.setVisibility(View.GONE);
            // The fake item takes the place of the hidden SMS entry. With weight 1 and INVISIBLE
            // rather than GONE, it keeps its share of the row, so the other entries keep their
            // width.
            View fakeItem = window.findViewById(R.id.fake_item);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fakeItem.getLayoutParams();
            params.weight = 1;
            fakeItem.setLayoutParams(params);
            fakeItem.setVisibility(View.INVISIBLE);
        } else
            sms_share_layout.setVisibility(View.VISIBLE);
        // 举报
        RelativeLayout reportLayout = (RelativeLayout) window.findViewById(R.id.report_layout);
        // Report replaces the prinofen entry. reportVisible also hides SMS above.
        if (reportVisible) {
            reportLayout.setVisibility(View.VISIBLE);
            window.findViewById(R.id.prinofen_share_layout).setVisibility(View.GONE);
        }
        screenShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a screenshot taken by the
                // listener does not include the dialog.
                dialog.dismiss();
                if (screenShareListener != null)
                    screenShareListener.screenShareClick();
                // Recorded after the listener runs, with recomToken and simId when they were
                // supplied.
                recordStatistic(StatisticUtil.StatisticRecordAction.sharescreen);
            }
        });
        weibo_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target codes used here: 0 weibo, 1 weixin, 2 pengyou, 4 qqzone, 5 tenqq, 6 sms,
                // 7 more, 8 copy url, 9 prinofen, 10 prinofen friends, 11 zfb, 12 life. No button
                // sends 3. Share targets call back before dismissing.
                onAlertSelectId.onClick(0);
                dialog.dismiss();
            }
        });
        ten_qqzone_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertSelectId.onClick(4);
                dialog.dismiss();
            }
        });
        tenqq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertSelectId.onClick(5);
                dialog.dismiss();
            }
        });

        zfb_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 11 belongs to the zfb entry, a target that sits outside the 0 to 10 run used by
                // the older buttons.
                onAlertSelectId.onClick(11);
                dialog.dismiss();
            }
        });
        life_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 12 is the largest code this dialog sends.
                onAlertSelectId.onClick(12);
                dialog.dismiss();
            }
        });

        weixin_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertSelectId.onClick(1);
                dialog.dismiss();
            }
        });
        pengyou_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertSelectId.onClick(2);
                dialog.dismiss();
            }
        });
        more_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only more-share and copy-url record a statistic here. The other targets leave
                // recording to the caller.
                recordStatistic(StatisticUtil.StatisticRecordAction.sharemo);
                onAlertSelectId.onClick(7);
                dialog.dismiss();
            }
        });
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistic is recorded before the callback, so it is logged even if handling
                // of target 8 fails.
                recordStatistic(StatisticUtil.StatisticRecordAction.cpurl);
                onAlertSelectId.onClick(8);
                dialog.dismiss();
            }
        });
        sms_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only when the SMS row is visible, that is, on a phone with an SMS
                // handler and with report hidden.
                onAlertSelectId.onClick(6);
                dialog.dismiss();
            }
        });
        prinofen_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertSelectId.onClick(9);
                dialog.dismiss();
            }
        });
        prinofen_share_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only when screen share is off, since screen share hides this entry's
                // layout.
                onAlertSelectId.onClick(10);
                dialog.dismiss();
            }
        });
        dlg_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss alone, so cancelListener is not called for this button.
                dialog.dismiss();
            }
        });
        // 举报
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, as screen share does, and passes the tapped view on to the
                // listener.
                dialog.dismiss();
                if (reportClickListener != null)
                    reportClickListener.onClick(v);
            }
        });
        return dialog;
    }

    /**
     * Adds recomToken and simId, which stay null unless a constructor that takes them was used.
     */
    private void recordStatistic(StatisticUtil.StatisticRecordAction action) {
        // Builds and runs one ActionStatistic per call. Null recomToken or simId values are passed
        // to the builder unchanged.
        new ActionStatistic.Builder()
                .addType(action)
                .addRecomToken(recomToken).addSimId(simId)
                .builder().runStatistics();
    }

    /**
     * Must be called before createDialog to take effect.
     */
    public void setScreenShareVisible(boolean screenShareVisible) {
        this.screenShareVisible = screenShareVisible;
    }

    /**
     * Must be called before createDialog. True shows report, hides the prinofen entry and also
     * hides SMS.
     */
    public void setReportVisible(boolean reportVisible) {
        this.reportVisible = reportVisible;
    }

    /**
     * May be set after createDialog, since the report click reads the field only when it happens.
     */
    public void setReportClickListener(View.OnClickListener reportClickListener) {
        this.reportClickListener = reportClickListener;
    }

    /**
     * Like the report listener, this is read at click time, so it may be set after the dialog is
     * built.
     */
    public void setScreenShareListener(ShareAlertBig.ScreenShareListener screenShareListener) {
        this.screenShareListener = screenShareListener;
    }

    /**
     * Single callback that tells the owner the screen-share entry was tapped after the dialog has
     * closed.
     */
    public static interface ScreenShareListener {
        public void screenShareClick();
    }

    /**
     * Requests the ad asynchronously. Failures and empty results hide the ad view.
     */
    public void loadTopAd(final GalleryListRecyclingImageView topAdImage, final Dialog dialog) {
        // The same position string appears in bindTopAd's exposure and in hideTopAd, so all three
        // must change together.
        final String pid = "10017713";
        if (!TextUtils.isEmpty(pid)) {
            HashMap<String, String> adGetParams = new HashMap<>();
            // The request asks for the carousel selection at that position, and the reply comes
            // back through the listener below.
            adGetParams.put("select", "adCarousel");
            adGetParams.put("position", pid);
            PlutusAndroidManager.requestAds(adGetParams, new PlutusAndroidManager.PlutusAndroidListener() {
                @Override
                public void onPostStart() {

                }

                @Override
                public void onPostComplete(Object resultObj) {
                    // The result is cast to a list of PlutusBean before any null or empty checks
                    // run.
                    onAdsLoaded((List<PlutusBean>) resultObj);
                }

                @Override
                public void onPostFailed(Constants.ERROR error) {
                    hideTopAd(topAdImage);
                }

                void onAdsLoaded(List<PlutusBean> plutusBeans) {
                    // Only the first bean and its first material are used.
                    if (plutusBeans == null || plutusBeans.isEmpty()) {
                        hideTopAd(topAdImage);
                        return;
                    }
                    PlutusBean plutusBean = plutusBeans.get(0);
                    if (plutusBean == null || plutusBean.getAdMaterials() == null || plutusBean.getAdMaterials().isEmpty()) {
                        hideTopAd(topAdImage);
                        return;
                    }
                    // Declared final so the click listener and page-view calls inside the
                    // displayer can use the same material.
                    final AdMaterial material = plutusBean.getAdMaterials().get(0);
                    if (material == null || TextUtils.isEmpty(material.getImageURL())) {
                        hideTopAd(topAdImage);
                        return;
                    }
                    // The material is cached before the image loads, so the cache may hold an ad
                    // whose image never displayed.
                    cacheAdMaterial(material);
                    topAdImage.setImageUrl(material.getImageURL(), new ImageLoader.ImageDisplayer() {
                        @Override
                        public void prepare(ImageView imageView) {

                        }

                        @Override
                        public void display(ImageView imageView, BitmapDrawable bitmapDrawable) {
                            // The two-argument form forwards with a null context, so both entry
                            // points share one body.
                            display(imageView, bitmapDrawable, null);
                        }

                        @Override
                        public void display(ImageView imageView, BitmapDrawable bitmapDrawable, Context context) {
                            // A null drawable, or a missing or recycled bitmap, returns without
                            // hiding the view, sending page views or setting adLoaded.
                            if (bitmapDrawable != null) {
                                Bitmap bitmap = bitmapDrawable.getBitmap();
                                if (bitmap == null || bitmap.isRecycled())
                                    return;
                                imageView.setImageDrawable(bitmapDrawable);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        StringBuilder builder = new StringBuilder();
                                        // Example: pid "p1" and adId "a9" give "loc=p1$id=a9".
                                        // When both are empty, the text is "loc=$id=".
                                        builder.append("loc=").append(TextUtils.isEmpty(material.getPid()) ? "" : material.getPid());
                                        builder.append("$id=").append(TextUtils.isEmpty(material.getAdId()) ? "" : material.getAdId());
                                        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adclick, builder.toString());
                                        // Preloads the async-click images before the detail screen
                                        // opens.
                                        ChannelItemRenderUtil.preloadImages(material.getAdAction().getAsync_click());
                                        // Uses the stored field rather than the display callback's
                                        // context, which is null when called through the
                                        // two-argument form.
                                        Intent intent = new Intent(ShareAlertBig.this.context, AdDetailActivity.class);
                                        // Both the fresh-load and cached paths pass url alone,
                                        // which AdDetailActivity loads as it is.
                                        intent.putExtra("URL", material.getAdAction().getUrl());
                                        ShareAlertBig.this.context.startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                                // Sends two page-view pings, one for pvurl and one for adpvurl,
                                // but only once the image is actually displayed.
                                StatisticUtil.sendAdPv(material.getAdId(), material.getPid(), material.getAdAction().getPvurl());
                                StatisticUtil.sendAdPv(material.getAdId(), material.getPid(), material.getAdAction().getAdpvurl());
                                adLoaded = true;
                            }
                        }

                        @Override
                        public void fail(ImageView imageView) {
                            // An image load failure clears the cached ad and records a no-ad
                            // statistic, as a failed request does.
                            hideTopAd(topAdImage);
                        }
                    });
                }
            });
        }
    }

    /**
     * Uses day-of-year with no year stored. After the new year, today is smaller than the saved
     * day, so only the cache is used until the day number passes the old value, e.g. saved 365
     * then 1 on Jan 1. The saved value -1 means nothing is stored yet, so the first run loads from
     * the network.
     */
    private void bindTopAd(final GalleryListRecyclingImageView topAdImage, final Dialog dialog) {
        int lastShownDay = getSavedDay();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Example: saved 120 and today 121 fetch from the network. A second dialog later on day
        // 121 finds 121 saved and shows the cached material instead.
        if (today > lastShownDay) {
            loadTopAd(topAdImage, dialog);
        } else {
            // Reads the file that cacheAdMaterial wrote during the last network load.
            final AdMaterial material = loadCachedMaterial();
            if (material != null) {
                // The display and click handling repeat those in loadTopAd, so a change to one
                // path needs the same change in the other.
                topAdImage.setImageUrl(material.getImageURL(), new ImageLoader.ImageDisplayer() {
                    @Override
                    public void prepare(ImageView imageView) {

                    }

                    @Override
                    public void display(ImageView imageView, BitmapDrawable bitmapDrawable) {
                        display(imageView, bitmapDrawable, null);
                    }

                    @Override
                    public void display(ImageView imageView, BitmapDrawable bitmapDrawable, Context context) {
                        if (bitmapDrawable != null) {
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            if (bitmap == null || bitmap.isRecycled())
                                return;
                            imageView.setImageDrawable(bitmapDrawable);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("loc=").append(TextUtils.isEmpty(material.getPid()) ? "" : material.getPid());
                                    builder.append("$id=").append(TextUtils.isEmpty(material.getAdId()) ? "" : material.getAdId());
                                    StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adclick, builder.toString());
                                    ChannelItemRenderUtil.preloadImages(material.getAdAction().getAsync_click());
                                    Intent intent = new Intent(ShareAlertBig.this.context, AdDetailActivity.class);
                                    intent.putExtra("URL", material.getAdAction().getUrl());
                                    ShareAlertBig.this.context.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            // The cached path sends the same two page views as a fresh load each
                            // time the image is shown again.
                            StatisticUtil.sendAdPv(material.getAdId(), material.getPid(), material.getAdAction().getPvurl());
                            StatisticUtil.sendAdPv(material.getAdId(), material.getPid(), material.getAdAction().getAdpvurl());
                            adLoaded = true;
                        }
                    }

                    @Override
                    public void fail(ImageView imageView) {
                        hideTopAd(topAdImage);
                    }
                });
            } else {
                // No cached file, or one that cannot be read, hides the view and also clears the
                // AdMaterialCache entry.
                hideTopAd(topAdImage);
            }
        }
        // The day is saved whether or not anything was fetched, so a failed load is not retried
        // until the next day.
        saveShownDay(today);
        // Read again after loadTopAd. A fresh request may not have cached its material yet, so
        // this adId can come from the previous ad or be null.
        AdMaterial material = loadCachedMaterial();
        String adId = null;
        if (material != null) {
            adId = material.getAdId();
        }
        // Recorded once per bindTopAd call whether or not an image ends up displayed. channel null
        // gives an empty statistic.
        AdExposure.newAdExposure().addDocID(adId).addPosition("10017713").addChannelStatistic(channel == null ? "" : channel.getStatistic()).start();
    }

    /**
     * Called when no ad can be shown. The view is hidden and the cached ad is cleared.
     */
    private void hideTopAd(GalleryListRecyclingImageView topAdImage) {
        // 隐藏广告控件
        topAdImage.setVisibility(View.GONE);
        // Clears only the AdMaterialCache entry for this position. The serialized file used by
        // loadCachedMaterial is not deleted here.
        AdMaterialCache.getInstance().clearAd("10017713");
        // Uses the stored context field, which may be null for the constructor that does not
        // assign it.
        StatisticUtil.recordNoAd("10017713", context);
    }

    /**
     * Returns -1 when there is no context or no saved day, so any real day-of-year (1 to 366)
     * triggers a network load.
     */
    private int getSavedDay() {
        if (context != null) {
            // MODE_PRIVATE keeps the preferences file readable only by this app.
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return preferences.getInt("day", -1);
        }
        return -1;
    }

    private void saveShownDay(int day) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("day", day);
            // apply writes to disk in the background, but the in-memory value is updated at once,
            // so a later getSavedDay in the same process reads it.
            editor.apply();
        }
    }

    /**
     * Writes the material with Java serialization to a file in app storage named after prefsName
     * plus a per-context suffix. Write errors are printed and the previous file may be left
     * truncated.
     */
    private void cacheAdMaterial(AdMaterial adMaterial) {
        if (context != null) {
            // getFileStreamPath resolves to the app's private files directory. The name must match
            // the one built in loadCachedMaterial.
            File cacheFile = context.getFileStreamPath(prefsName + FileNameUtil.getSuffix(context) + ".dat");
            FileOutputStream fos = null;
            try {
                // Opening the stream truncates any earlier file before the new object is written.
                fos = new FileOutputStream(cacheFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                ObjectOutputStream out = null;
                try {
                    out = new ObjectOutputStream(fos);
                    // AdMaterial has to be Serializable. Otherwise writeObject throws
                    // NotSerializableException, which is caught below as an IOException.
                    out.writeObject(adMaterial);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when there is no context, no file, or the file cannot be read or deserialized.
     * The stream is never closed here.
     */
    private AdMaterial loadCachedMaterial() {
        AdMaterial material = null;
        if (context != null) {
            // Builds the same path as cacheAdMaterial, so both depend on FileNameUtil.getSuffix
            // returning the same value for the context.
            File cacheFile = context.getFileStreamPath(prefsName + FileNameUtil.getSuffix(context) + ".dat");
            // isFile already implies exists, so a directory at this path is skipped and null is
            // returned.
            if (cacheFile.isFile() && cacheFile.exists()) {
                try {
                    ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(cacheFile));
                    try {
                        // Returns whatever was last written, with no check on its age, since
                        // freshness is decided only by the saved day.
                        material = (AdMaterial) inputStream.readObject();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        material = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return material;
    }
}
