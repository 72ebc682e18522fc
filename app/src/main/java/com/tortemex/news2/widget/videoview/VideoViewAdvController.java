package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * The overlay of the ads that play before a video in the list's inline player (VideoItemDetail):
 * the seconds left of the ad and a skip button at the top, sound and full screen buttons at the
 * bottom; a tap on the ad itself opens its page. The callback does the work of each button.
 */
public class VideoViewAdvController {

    public interface IVideoAdvControllerCallback {
        void onSoundClicked(View v);

        void onFullscreenClicked(View v);

        void onSkipClicked();

        void onDetailClicked();
    }

    private final FrameLayout rootView;
    private final TextView countdownText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IVideoAdvControllerCallback callback;
    private MediaPlayer mediaPlayer;
    private boolean running;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            updateCountdown();
            handler.postDelayed(this, 1000);
        }
    };

    public VideoViewAdvController(LayoutInflater inflater) {
        Context context = inflater.getContext();
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onDetailClicked();
            }
        });
        int padding = dp(context, 8);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(padding, padding, padding, padding);
        countdownText = newLabel(context, null);
        topBar.addView(countdownText);
        TextView skipText = newLabel(context, context.getString(R.string.skip_video_ad));
        skipText.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSkipClicked();
            }
        });
        LinearLayout.LayoutParams skipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.leftMargin = padding;
        topBar.addView(skipText, skipParams);
        rootView.addView(topBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setPadding(padding, padding, padding, padding);
        ImageView soundButton = new ImageView(context);
        soundButton.setImageResource(R.drawable.ad_sound_open);
        soundButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSoundClicked(v);
            }
        });
        bottomBar.addView(soundButton);
        ImageView fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(R.drawable.detail_play_fullscreen);
        fullscreenButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onFullscreenClicked(v);
            }
        });
        LinearLayout.LayoutParams fullscreenParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fullscreenParams.leftMargin = padding;
        bottomBar.addView(fullscreenButton, fullscreenParams);
        rootView.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    private static TextView newLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = dp(context, 4);
        label.setPadding(padding * 2, padding, padding * 2, padding);
        label.setBackgroundColor(0x99000000);
        return label;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public void setCallback(IVideoAdvControllerCallback callback) {
        this.callback = callback;
    }

    public View getView() {
        return rootView;
    }

    /**
     * The player of the ad that now plays; the countdown reads its position.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        updateCountdown();
    }

    /**
     * An ad plays: the countdown runs, once a second.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.post(countdown);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(countdown);
    }

    private void updateCountdown() {
        if (mediaPlayer == null) {
            countdownText.setText(null);
            return;
        }
        try {
            int left = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000;
            countdownText.setText(String.valueOf(Math.max(left, 0)));
        } catch (IllegalStateException e) {
            // the ad's player is released; the last count stays
        }
    }
}
