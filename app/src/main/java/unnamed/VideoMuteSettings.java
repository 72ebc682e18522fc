package unnamed;

import android.content.Context;

import com.tortemex.news2.IfengNewsApp;

/**
 * 列表视频预览的静音：设置页的"预览静音播放"开关（"video_preview_mute"，默认开）决定默认是否静音；
 * 用户在播放器里点了静音或取消后，本次运行按用户的选择。静音前的系统音量另存，取消静音时恢复。
 */
public class VideoMuteSettings {

    private static final String KEY_MUTE = "video_preview_mute";
    private static final String KEY_SAVED_VOLUME = "video_saved_volume";

    private static VideoMuteSettings instance;

    /** 用户在播放器里的选择，null 为按设置 */
    private Boolean muteOverride;
    private Boolean muted;

    /**
     * 静音状态变化的接收方
     */
    public interface MuteListener {
        void onMuteChanged(boolean muted);
    }

    public static synchronized VideoMuteSettings getInstance() {
        if (instance == null) {
            instance = new VideoMuteSettings();
        }
        return instance;
    }

    /** 设置页的预览静音开关 */
    public boolean readMutePreference(Context context) {
        Context ctx = context != null ? context : IfengNewsApp.getInstance();
        return "1".equals(PreferenceUtil.getString(ctx, KEY_MUTE, "1"));
    }

    public boolean isMuteEnabled(Context context) {
        return readMutePreference(context);
    }

    public boolean isDefaultMuted() {
        return readMutePreference(null);
    }

    /** 没有用户的选择时按设置 */
    public synchronized boolean isUsePreference() {
        return muteOverride == null;
    }

    public synchronized boolean shouldMute(Context context) {
        return muteOverride != null ? muteOverride : readMutePreference(context);
    }

    public synchronized void setMuteOverride(boolean mute) {
        muteOverride = mute;
        muted = mute;
    }

    /** 播放器当前的静音状态 */
    public synchronized void applyMute(boolean mute) {
        muted = mute;
    }

    public synchronized boolean isMuted() {
        return muted != null ? muted : shouldMute(null);
    }

    /** 静音前的系统音量 */
    public static void saveVolume(Context context, int volume) {
        if (context != null) {
            PreferenceUtil.putInt(context, KEY_SAVED_VOLUME, volume);
        }
    }

    public static int getSavedVolume(Context context) {
        return context == null ? 0 : PreferenceUtil.getInt(context, KEY_SAVED_VOLUME, 0);
    }
}
