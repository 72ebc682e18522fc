/*
 * Carries signals between the splash screen and the screen behind it through the single in-process
 * LocalBroadcastManager. Senders post a fly-in target (position, size, image path), a channel data
 * payload, and finished, pre-end and close-float-video signals. registerAnimReceiver listens only
 * to the fly-in action, registerSplashReceivers listens to the other four, and
 * unregisterSplashReceiver removes a receiver from whichever it joined. createFlyAnimator builds
 * the 600 ms fly-in animation. Through a shared one-element flag, it sends the finished signal
 * once, either when the vertical scale nears its target or when the set ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.File;

public class SplashBroadcasts {

    /**
     * Base action; the finished, pre-end and close-float-video actions append a suffix to it, so
     * all share this prefix.
     */
    private static final String INTENT_ACTION_SPLASH_TO_MAIN_ANIM = "com.tortemex.news2.splashToMain.anim";
    private static final String INTENT_ACTION_SPLASH_ANIM_FINISHED = INTENT_ACTION_SPLASH_TO_MAIN_ANIM + ".finished";
    private static final String INTENT_ACTION_SPLASH_ANIM_PRE_END = INTENT_ACTION_SPLASH_TO_MAIN_ANIM + ".pre_end";
    private static final String INTENT_ACTION_SEND_FROM_SPLASH = "com.tortemex.news2.splashToMain.data_send";
    private static final String INTENT_ACTION_CLOSE_FLOAT_VIDEO_AD = INTENT_ACTION_SPLASH_TO_MAIN_ANIM + ".close_float_video_ad";

    /**
     * Extra key for the channel bean sent by sendVideoAdData.
     */
    private static final String INTENT_EXTRA_SPLASH_VIDEO_AD_DATA = "intent_extra_splash_video_ad_data";

    /**
     * Fly-in target extras: x and y are put as int, width and height as float, so receivers must
     * read them with the matching getters.
     */
    private static final String INTENT_EXTRA_TARGET_X = "intent_extra_target_x";
    private static final String INTENT_EXTRA_TARGET_Y = "intent_extra_target_y";
    private static final String INTENT_EXTRA_TARGET_WIDTH = "intent_extra_target_width";
    private static final String INTENT_EXTRA_TARGET_HEIGHT = "intent_extra_target_height";
    private static final String INTENT_EXTRA_IMAGE_FILE = "intent_extra_target_image_file_path";
    /**
     * 发送闪屏的起飞动画相关数据
     *
     * @param px          动画结束时的x坐标
     * @param py          动画结束时的y坐标
     * @param width       动画结束时的宽
     * @param height      动画结束时的高
     * @param imageFilePath 动画过程中使用的图像文件路径
     */
    public static void sendSplashAnimBroadcast(int px, int py, float width, float height, String imageFilePath) {
        // Nothing is sent for an empty path or a missing file, so a receiver only gets paths that
        // existed at send time.
        if (TextUtils.isEmpty(imageFilePath)) {
            return;
        }
        File imageFile = new File(imageFilePath);
        if (!imageFile.exists()) {
            return;
        }
        Intent intent = new Intent(INTENT_ACTION_SPLASH_TO_MAIN_ANIM);
        intent.putExtra(INTENT_EXTRA_TARGET_X, px);
        intent.putExtra(INTENT_EXTRA_TARGET_Y, py);
        intent.putExtra(INTENT_EXTRA_TARGET_WIDTH, width);
        intent.putExtra(INTENT_EXTRA_TARGET_HEIGHT, height);
        intent.putExtra(INTENT_EXTRA_IMAGE_FILE, imageFilePath);
        // LocalBroadcastManager.getInstance keeps one manager per process, so sending through the
        // application instance reaches receivers registered with an activity context.
        LocalBroadcastManager.getInstance(IfengNewsApp.getInstance()).sendBroadcast(intent);
    }

    /**
     * 注册接收发射图片动画接受广播接受者
     * @param activity 当前activity对象
     * @param receiver 广播接受者
     */
    public static void registerAnimReceiver(Activity activity, BroadcastReceiver receiver) {
        // A gone activity or a null receiver leaves nothing registered.
        if (TopicViewUtils.isActivityGone(activity)) {
            return;
        }
        if (receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        // Only the fly-in action is matched here; the other four actions need
        // registerSplashReceivers.
        filter.addAction(INTENT_ACTION_SPLASH_TO_MAIN_ANIM);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    /**
     * 发送发射图片动画结束广播
     */
    public static void sendAnimFinished() {
        // createFlyAnimator guards its own calls so each animation sends this once; direct calls
        // are not guarded.
        Intent intent = new Intent(INTENT_ACTION_SPLASH_ANIM_FINISHED);
        //发送启动结束消息
        LocalBroadcastManager.getInstance(IfengNewsApp.getInstance()).sendBroadcast(intent);
    }

    /**
     * 向MainActivity发送视频焦点图的数据
     * @param channelItemBean 含有视频焦点图的频道
     */
    public static void sendVideoAdData(ChannelItemBean channelItemBean) {
        // A null bean sends nothing; the bean travels as an intent extra, so its type must be one
        // that putExtra accepts.
        if (channelItemBean == null) {
            return;
        }
        Intent intent = new Intent(INTENT_ACTION_SEND_FROM_SPLASH);
        intent.putExtra(INTENT_EXTRA_SPLASH_VIDEO_AD_DATA, channelItemBean);
        LocalBroadcastManager.getInstance(IfengNewsApp.getInstance()).sendBroadcast(intent);
    }

    public static void registerSplashReceivers(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        // One filter covers all four actions, so the receiver has to tell them apart by
        // getAction().
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction(INTENT_ACTION_SPLASH_ANIM_FINISHED);
        finishFilter.addAction(INTENT_ACTION_SPLASH_ANIM_PRE_END);
        finishFilter.addAction(INTENT_ACTION_SEND_FROM_SPLASH);
        finishFilter.addAction(INTENT_ACTION_CLOSE_FLOAT_VIDEO_AD);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, finishFilter);
    }

    /**
     * 发送发射图片动画即将结束的广播
     */
    public static void sendAnimPreEnd() {
        Intent intent = new Intent(INTENT_ACTION_SPLASH_ANIM_PRE_END);
        LocalBroadcastManager.getInstance(IfengNewsApp.getInstance()).sendBroadcast(intent);
    }

    /**
     * 发送关闭浮标视频焦点图的消息
     */
    public static void sendCloseFloatVideoAd() {
        Intent intent = new Intent(INTENT_ACTION_CLOSE_FLOAT_VIDEO_AD);
        LocalBroadcastManager.getInstance(IfengNewsApp.getInstance()).sendBroadcast(intent);
    }

    /**
     * Removes the receiver from every filter it was registered with, so it undoes both
     * registerAnimReceiver and registerSplashReceivers.
     */
    public static void unregisterSplashReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            // Exceptions from unregistering are printed, not rethrown.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建启动图片飞入动画
     *
     * @param splashView   需要执行动画的view
     * @param px           动画结束时的x坐标
     * @param py           动画结束时的y坐标
     * @param width        动画结束时的宽
     * @param height       动画结束时的高
     * @return 飞入动画
     */
    public static AnimatorSet createFlyAnimator(
            @NonNull final View splashView,
            int px,
            int py,
            float width,
            float height
    ) {
        int[] location = new int[2];
        // Current top-left corner on screen, in pixels; the translation distances below are
        // measured from this point.
        splashView.getLocationOnScreen(location);
        // Pivot values are in pixels, so 0.5 anchors scaling at about the view's top-left corner,
        // keeping that corner where the translation moves it.
        splashView.setPivotX(0.5f);
        splashView.setPivotY(0.5f);
        // Target size over current size; for example, a 1080-wide view flying into a 270-wide slot
        // gets scaleX 0.25.
        float scaleX = width / splashView.getWidth();
        float scaleY = height / splashView.getHeight();
        // Example: a view at screen x 0 with px 40 ends at translationX 40.
        int distanceX = px - location[0];
        int distanceY = py - location[1];
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(splashView, "translationX", new float[]{splashView.getTranslationX(), distanceX});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(splashView, "translationY", new float[]{splashView.getTranslationY(), distanceY});
        // With a single value, ObjectAnimator reads the start from the view's current scale and
        // animates to this end value.
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(splashView, "scaleX", new float[]{scaleX});
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(splashView, "scaleY", new float[]{scaleY});
        // A one-element array lets the update lambda and the end listener share and change the
        // flag that limits sendAnimFinished to one call.
        final boolean[] isEnd = {false};
        //监听缩放动画进行到一定程度时提前开始下一过程
        animatorScaleY.addUpdateListener(animation -> checkAnimProgress(scaleY, isEnd, animation));
        AnimatorSet set = new AnimatorSet();
        // All four animators run together and share the 600 ms duration set next.
        set.playTogether(animatorX, animatorY, animatorScaleX, animatorScaleY);
        set.setDuration(600);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is hidden whenever the set ends, including after cancel(), because
                // cancelling also calls end listeners.
                splashView.setVisibility(View.GONE);
                // Sends the finished signal only if checkAnimProgress has not already sent it.
                if (!isEnd[0]) {
                    SplashBroadcasts.sendAnimFinished();
                    isEnd[0] = true;
                }
                IfengLogger.logDebug("splash ad", "anim end");
            }
        });
        return set;
    }

    /**
     * 当缩放动画进行一定程度时提前开始下一过程
     */
    private static void checkAnimProgress(float scaleY, boolean[] isEnd, ValueAnimator animation) {
        // The scale animators are float animators, so the animated value is a Float.
        float animatedValue = (float) animation.getAnimatedValue();
        // Fires on the first frame where the current animated scale is within 0.2 of scaleY, so
        // the next step starts before the fly-in is over.
        if (Math.abs(scaleY - animatedValue) < 0.2 && !isEnd[0]) {
            // Example: scaling from 1.0 toward 0.25, this fires once the value drops below 0.45,
            // and onAnimationEnd then skips its own send.
            sendAnimFinished();
            isEnd[0] = true;
        }
    }
}
