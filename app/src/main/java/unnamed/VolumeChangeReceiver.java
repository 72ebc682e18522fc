package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.TypedValue;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.MediaController;

/**
 * Follows the system's volume changes: the controller counts as muted at volume zero, and its
 * volume button (or the given one) shows the sound-off or sound-on icon of the theme.
 */
public class VolumeChangeReceiver extends BroadcastReceiver {

    private final MediaController controller;
    private final ImageView volumeButton;

    /**
     * @param volumeButton the button to update; null for the controller's own
     */
    public VolumeChangeReceiver(MediaController controller, ImageView volumeButton) {
        this.controller = controller;
        this.volumeButton = volumeButton;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = MediaController.getAudioManager(controller);
        if (audioManager == null) {
            audioManager = MediaController.setAudioManager(controller,
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        }
        boolean muted = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
        MediaController.setMuted(controller, muted);
        showVolumeIcon(controller, volumeButton != null ? volumeButton : MediaController.getVolumeButton(controller), muted);
    }

    static void showVolumeIcon(MediaController controller, ImageView button, boolean muted) {
        if (button == null) {
            return;
        }
        TypedValue value = new TypedValue();
        MediaController.getControllerContext(controller).getTheme().resolveAttribute(
                muted ? R.attr.ic_menu_soundoff : R.attr.ic_menu_soundon, value, true);
        button.setImageResource(value.resourceId);
    }
}
