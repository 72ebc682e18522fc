package unnamed;

import android.os.Handler;
import android.widget.SeekBar;

import com.tortemex.news2.activity.AudioDetailActivity;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.widget.MediaController;
import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoController;

/**
 * The seek bar of a player's controls: dragging shows the time under the thumb, letting go seeks
 * the player there. Serves the audio page (progress in milliseconds of the track), the video
 * control bar and the panorama video's controls (progress in thousandths of the duration).
 */
public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    private AudioDetailActivity audioActivity;
    private MediaController controller;
    private IfengPanoVideoController panoController;

    public ProgressSeekListener(AudioDetailActivity activity) {
        this.audioActivity = activity;
    }

    public ProgressSeekListener(MediaController controller) {
        this.controller = controller;
    }

    public ProgressSeekListener(IfengPanoVideoController controller) {
        this.panoController = controller;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (controller != null) {
            // Stays visible while dragging; the progress task stops so it does not move the thumb.
            controller.showFor(3600000);
            MediaController.setDragging(controller, true);
            MediaController.getControllerHandler(controller).removeMessages(2);
        } else if (panoController != null) {
            panoController.show(3600000);
            IfengPanoVideoController.setSeeking(panoController, true);
            IfengPanoVideoController.getControllerHandler(panoController).removeMessages(2);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        if (audioActivity != null) {
            if (AudioDetailActivity.getCurrentTimeView(audioActivity) != null) {
                AudioDetailActivity.getCurrentTimeView(audioActivity).setText(DateUtil.formatDuration(progress / 1000));
            }
        } else if (controller != null) {
            android.widget.MediaController.MediaPlayerControl player = MediaController.getPlayer(controller);
            if (player == null) {
                return;
            }
            int position = (int) ((long) player.getDuration() * progress / 1000L);
            if (MediaController.getCurrentTimeView(controller) != null) {
                MediaController.getCurrentTimeView(controller).setText(MediaController.formatTime(controller, position));
            }
        } else if (panoController != null) {
            PanoMediaPlayer player = IfengPanoVideoController.getMediaPlayer(panoController);
            if (player == null) {
                return;
            }
            int position = (int) ((long) player.getDuration() * progress / 1000L);
            if (IfengPanoVideoController.getCurrentTimeView(panoController) != null) {
                IfengPanoVideoController.getCurrentTimeView(panoController).setText(IfengPanoVideoController.formatTime(panoController, position));
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (audioActivity != null) {
            AudioPlayService service = AudioDetailActivity.getPlayService(audioActivity);
            AudioPlayer player = service != null ? service.getPlayer() : null;
            if (player != null && player.getMediaPlayer() != null) {
                player.seekTo(seekBar.getProgress());
            }
            AudioDetailActivity.refreshProgress(audioActivity);
        } else if (controller != null) {
            android.widget.MediaController.MediaPlayerControl player = MediaController.getPlayer(controller);
            if (player != null) {
                player.seekTo((int) ((long) player.getDuration() * seekBar.getProgress() / 1000L));
            }
            MediaController.setDragging(controller, false);
            MediaController.updateProgress(controller);
            MediaController.updatePlayPauseButton(controller);
            controller.show();
            Handler handler = MediaController.getControllerHandler(controller);
            handler.sendEmptyMessage(2);
        } else if (panoController != null) {
            PanoMediaPlayer player = IfengPanoVideoController.getMediaPlayer(panoController);
            if (player != null) {
                player.seekTo((int) ((long) player.getDuration() * seekBar.getProgress() / 1000L));
            }
            IfengPanoVideoController.setSeeking(panoController, false);
            IfengPanoVideoController.updateProgress(panoController);
            panoController.updatePlayPauseButton();
            panoController.showDefault();
            IfengPanoVideoController.getControllerHandler(panoController).sendEmptyMessage(2);
        }
    }
}
