/*
 * Shows an ad-driven "emoji rain": the item handed to preloadImages supplies image URLs and ad
 * data, and startEmojiRain reports the ad exposure, then drops 15 clickable image views from the
 * top of a list row down the activity's decor view. Each view comes from a pool
 * (idleImages/activeImages) and goes back to it when its property animation ends. A non-empty
 * active pool blocks a new rain until every view has landed. Clicking a view opens the ad link and
 * reports the click; clearEmojis removes the views and cancels the recorded animations.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONObject;

@NBSInstrumented
public class EmojiRainManager {

    /**
     * Clone of the item's link taken at each start; onEmojiClick uses it for routing and click
     * reporting.
     */
    private Extension extension;
    /**
     * Views waiting for reuse; activeImages holds the ones currently falling and, while non-empty,
     * makes startEmojiRain return early.
     */
    private ArrayList<GalleryListRecyclingImageView> idleImages = new ArrayList<>();
    private ArrayList<GalleryListRecyclingImageView> activeImages = new ArrayList<>();
    private ArrayList<Animation> animations = new ArrayList<>();
    /**
     * Views added to rootView by the current rain, so clearEmojis can detach them.
     */
    private ArrayList<View> emojiViews = new ArrayList<>();
    private ViewGroup rootView;
    /**
     * Set only by preloadImages, so that call must come before startEmojiRain or the rain never
     * starts.
     */
    private ChannelItemBean channelItem;

    public EmojiRainManager() {
    }

    /**
     * Reports one ad exposure, fires the listener, then adds and animates 15 views; it does
     * nothing if a rain is running, the channel is null or the item has no images.
     */
    public void startEmojiRain(Context context, String ref, View view, Channel channel, EmojiRainListener listener) {
        if (activeImages.size() > 0) {
            IfengLogger.logDebug("EmojiRainWindowManager", "Another animator is running,please try again later!");
            return;
        }
        if (channel == null) {
            return;
        }
        if (!hasImages(channelItem)) {
            return;
        }
        final String adId = channelItem.getAdId();
        final String pid = channelItem.getPid();
        try {
            // A null link or a failed clone leaves extension holding its earlier value.
            if (channelItem.getLink() != null) {
                extension = (Extension) channelItem.getLink().clone();
            }
        } catch (CloneNotSupportedException e) {
        }
        // Web-engine ads register their data with WebAdManager and report exposure with the
        // channel id; other ads report through AdExposureTracker, with a null pv URL when no
        // extension is held.
        if (channelItem.isWebviewAdEngine()) {//web广告
            WebAdManager.getInstance().addAdvertObject(channelItem.getWebAdData(true));
            String currentAdId = channelItem.getAdId();
            String currentPid = channelItem.getPid();
            if (IfengNewsApp.getInstance().getRecordUtil().isChannelAllowed(currentAdId)) {
                IfengNewsApp.getInstance().getRecordUtil().getChannelIds().remove(currentAdId);
            }

            AdExposure.newAdExposure()
                    .addDocID(currentAdId)
                    .addPosition(currentPid)
                    .addChannelStatistic(channel.getId())
                    .addShowType(InfoFlowRecorder.getPicMode(channelItem))
                    .start();
        } else {//普通广告
            AdExposureTracker.reportAdExposure(adId, pid, extension != null ? extension.getPvurl() : null, channel, InfoFlowRecorder.getPicMode(channelItem));
        }
        if (listener != null) {
            listener.OnEmojiRainRun();
        }
        int screenW = DeviceInfoUtils.getScreenWidth(context);
        int screenH = DeviceInfoUtils.getScreenHeight(context);
        rootView = (ViewGroup) VideoUtils.findActivity(context).getWindow().getDecorView();
        // The two dp terms net to view.getTop() minus 2dp, so every emoji starts just above the
        // row's top edge.
        int offsetY = -DeviceInfoUtils.dpToPx(context, 36.0f) + view.getTop() + DeviceInfoUtils.dpToPx(context, 34.0f);
        emojiViews.clear();
        for (int i = 0; i < 15; i++) {
            // Despite its name, this random 0–2000 ms value is used as the start delay, so the
            // emojis fall in a staggered way; each fall lasts 4000 ms.
            int duration = (int) (Math.random() * 2000);
            int lineW = screenW / 4;
            // Start x stays within the middle half of the screen: with screenW 1080, lineW is 270
            // and offsetX falls in [270, 810).
            int offsetX = (int) (Math.random() * (screenW - lineW * 2)) + lineW;
            int endX;
            // Right-half starts may end left of zero: offsetX 700 gives endX in [-350, 700);
            // left-half starts drift right: offsetX 400 gives endX in [0, 1420).
            if (offsetX > screenW / 2) {
                endX = (int) ((Math.random() * 3 * offsetX) / 2 - offsetX / 2);
            } else {
                endX = (int) (Math.random() * ((screenW - offsetX) / 2 + screenW));
            }
            GalleryListRecyclingImageView emojiView = obtainImageView();
            ArrayList<String> images = channelItem.getStyle().getImages();
            String url = images.get((int) (Math.random() * images.size()));
            emojiView.setImageUrl(url);
            AdClickPositionRecorder recorder = new AdClickPositionRecorder();
            recorder.recordTouchXY(emojiView);
            // Each view gets its own position recorder, which parseAdExtension later reads when
            // building the click target.
            emojiView.setOnClickListener(v -> onEmojiClick(context, recorder, adId, pid, ref, v));

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DeviceInfoUtils.dpToPx(context, 36.0f), DeviceInfoUtils.dpToPx(context, 36.0f));
            // Hidden until its delayed animation first runs, so it does not sit at the start point
            // during the delay.
            emojiView.setVisibility(View.GONE);
            emojiView.setX(offsetX);
            emojiView.setY(offsetY);
            rootView.addView(emojiView, params);
            emojiViews.add(emojiView);
            animateEmoji(rootView, emojiView, duration, offsetX, offsetY, endX, screenH);
        }
    }

    private void onEmojiClick(Context context, AdClickPositionRecorder recorder, String adId, String pid, String ref, View v) {
        if (channelItem == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (channelItem.isWebviewAdEngine()) {//webview广告
            Object obj = channelItem.getWebAdData(false);
            // Web ad data goes into the bundle as a string; JSONObject values are serialized
            // through the instrumentation helper.
            bundle.putString("web_ad_data", !(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) obj));
        }
        ActivityRouter.openExtensionWithBundle(context, recorder.parseAdExtension(extension), bundle);
        if (!channelItem.isWebviewAdEngine()) {//普通广告
            ChannelItemRenderUtil.reportAdExposureDetail(extension.getAsync_click(), extension, adId, pid, InfoFlowRecorder.getPicMode(channelItem), ref);
        }
        // Marks the pid after the ad is opened, whichever ad engine is used.
        IfengNewsApp.getInstance().getRecordUtil().markChannel(pid);
    }

    /**
     * Takes the oldest idle view if there is one, else creates one on the application context;
     * either way the view is in activeImages until its animation ends.
     */
    private GalleryListRecyclingImageView obtainImageView() {
        GalleryListRecyclingImageView emojiView;
        if (idleImages.size() > 0) {
            emojiView = idleImages.remove(0);
            activeImages.add(emojiView);
        } else {
            emojiView = new GalleryListRecyclingImageView(IfengNewsApp.getInstance());
            activeImages.add(emojiView);
        }
        emojiView.setScaleType(ImageView.ScaleType.FIT_XY);
        return emojiView;
    }

    private void animateEmoji(ViewGroup root, GalleryListRecyclingImageView emojiView, int duration, int startX, int startY, int endX, int endY) {
        // Moves the view by translation to (endX, endY), where endY is the screen height; startX
        // and startY are not used here.
        ViewCompat.animate(emojiView).translationX(endX).translationY(endY).setDuration(4000).setStartDelay(duration)
                .setInterpolator(new DecelerateInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // Runs on every frame, so the view becomes visible as soon as the delay
                        // has passed.
                        emojiView.setVisibility(View.VISIBLE);
                        return super.getInterpolation(input);
                    }
                }).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        view.setVisibility(View.VISIBLE);
                        animations.add(view.getAnimation());
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Detaches the view and moves it from the active to the idle pool; once
                        // every view has done this, a new rain can start.
                        emojiView.setVisibility(View.GONE);
                        root.removeView(emojiView);
                        idleImages.add(emojiView);
                        activeImages.remove(emojiView);
                        // A "1" tag marks an end that follows onAnimationCancel: the tag is reset
                        // to empty and the animations list is left alone; otherwise the view's
                        // animation is removed from the list.
                        if (!TextUtils.equals("1", String.valueOf(emojiView.getTag(R.id.emoji_rain_cancel_kay)))) {
                            animations.remove(emojiView.getAnimation());
                        } else {
                            emojiView.setTag(R.id.emoji_rain_cancel_kay, "");
                        }
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        view.setTag(R.id.emoji_rain_cancel_kay, "1");
                    }
                }).start();
    }

    /**
     * Detaches this rain's views and cancels the recorded animations; the idle and active pools
     * are left as they are and change only in onAnimationEnd.
     */
    public void clearEmojis() {
        if (rootView != null) {
            for (View view : emojiViews) {
                rootView.removeView(view);
            }
        }
        for (Animation animation : animations) {
            if (animation != null) {
                animation.cancel();
            }
        }
        emojiViews.clear();
        animations.clear();
    }

    /**
     * Stores the item for later starts, even when it is null or has no images; when images exist
     * it copies the ad link and posts one UI-thread preload per URL.
     */
    public void preloadImages(Channel newsChannel, ChannelItemBean channelItem, Activity activity) {
        this.channelItem = channelItem;
        // 当前channel item中存在表情雨图片时，预加载
        if (hasImages(channelItem)) {
            channelItem.copyAdsLink();
            for (String imageUrl : channelItem.getStyle().getImages()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.preload(imageUrl);
                    }
                });
            }
        }
    }

    /**
     * Checks that the list exists and is not empty.
     */
    private boolean hasImages(ChannelItemBean item) {
        // A null item or null style also yields false.
        return item != null && item.getStyle() != null && item.getStyle().getImages() != null
                && !item.getStyle().getImages().isEmpty();
    }

    /**
     * Fired once per rain that passes every check, after exposure reporting and before any view is
     * added.
     */
    public interface EmojiRainListener {

        void OnEmojiRainRun();
    }
}
