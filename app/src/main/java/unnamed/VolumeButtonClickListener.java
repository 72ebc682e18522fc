package unnamed;

import android.media.AudioManager;
import android.view.View;

import com.tortemex.news2.widget.MediaController;

/**
 * The volume button: mutes the music stream, or turns the sound on again (a step up when it was
 * at zero), and shows the matching icon.
 */
public class VolumeButtonClickListener implements View.OnClickListener {

    private final MediaController controller;

    public VolumeButtonClickListener(MediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        boolean mute = !MediaController.isMuted(controller);
        AudioManager audioManager = MediaController.getAudioManager(controller);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
            if (!mute && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
            }
        }
        MediaController.setMuted(controller, mute);
        VolumeChangeReceiver.showVolumeIcon(controller, MediaController.getVolumeButton(controller), mute);
        controller.show();
    }
}
