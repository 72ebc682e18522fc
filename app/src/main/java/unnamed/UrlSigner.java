package unnamed;

import android.content.Context;

import com.tortemex.signature.US;

/**
 * 地址签名（交给 com.tortemex.signature.US），以及视频自动播放的设置：1 任何网络，2 仅 wifi，3 不自动播放。
 */
public class UrlSigner {

    private static final String KEY_AUTO_PLAY = "video_auto_play_state";
    /** 默认仅在 wifi 下自动播放 */
    private static final int DEFAULT_AUTO_PLAY = 2;

    /** 为地址附加签名 */
    public static String sign(String url) {
        return US.signUrl(url);
    }

    public static int getAutoPlayState(Context context) {
        return PreferenceUtil.getInt(context, KEY_AUTO_PLAY, DEFAULT_AUTO_PLAY);
    }

    public static void setAutoPlayState(Context context, int state) {
        PreferenceUtil.putInt(context, KEY_AUTO_PLAY, state);
    }
}
