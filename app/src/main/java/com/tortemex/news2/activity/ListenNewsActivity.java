package com.tortemex.news2.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.bean.ListenNewsList;
import com.tortemex.news2.bean.ReportBody;
import com.tortemex.news2.service.TTSService;

import java.util.ArrayList;
import java.util.List;

/**
 * The listen-news page ("noted mode") that the TTS service opens: the report being read, the
 * service's play list with the current item marked, and controls to play or pause, skip back and
 * forth and change the reading speed. It binds to TTSService while it is started and follows the
 * service through a TTS callback.
 */
public class ListenNewsActivity extends AppBaseActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private TextView titleView;
    private TextView stateView;
    private Button previousButton;
    private Button playButton;
    private Button nextButton;
    private ImageButton speedButton;
    private ListView listView;
    private PlaylistAdapter listAdapter;

    private TTSService.TTSBinder binder;
    private boolean bound;
    private long elapsedSeconds;
    private String errorText;

    /**
     * Rebinds the activity's TTS callback, then redraws play state, controls, progress and list.
     */
    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            TTSService.addCallback(ttsCallback);
            refreshPlayState();
            refreshControls();
            refreshProgress();
            refreshList();
        }
    };

    final TTSService.TtsCallback ttsCallback = new TTSService.TtsEventListener() {
        @Override
        public void onSpeechStart(@NonNull String audioId, @NonNull ReportBody body) {
            errorText = null;
            refreshPlayState();
            refreshList();
        }

        @Override
        public void onResume() {
            refreshPlayState();
        }

        @Override
        public void onPause() {
            refreshPlayState();
        }

        @Override
        public void onStop() {
            refreshPlayState();
        }

        @Override
        public void onLoadStart(@NonNull String audioId) {
            elapsedSeconds = 0;
            errorText = null;
            refreshPlayState();
            refreshProgress();
            refreshList();
        }

        @Override
        public void onSynthesizeStart(@NonNull String audioId, @Nullable ReportBody body) {
            refreshPlayState();
        }

        @Override
        public void onSpeaking(@NonNull String audioId, @NonNull ReportBody body) {
            refreshPlayState();
        }

        @Override
        public void onElapsed(long seconds) {
            elapsedSeconds = seconds;
            refreshProgress();
        }

        @Override
        public void onFinished(@NonNull String audioId) {
            elapsedSeconds = 0;
            refreshProgress();
        }

        @Override
        public void onError(@NonNull String audioId, int errorCode, @NonNull String msg) {
            errorText = msg;
            refreshPlayState();
            refreshList();
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (TTSService.TTSBinder) service;
            handler.post(rebindRunnable);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
            refreshPlayState();
            refreshControls();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContentView());
    }

    @Override
    public void onStart() {
        super.onStart();
        bound = TTSService.bindTtsService(this, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(rebindRunnable);
        TTSService.removeCallback(ttsCallback);
        if (bound) {
            TTSService.unbindTtsService(this, connection);
            bound = false;
        }
        binder = null;
        super.onStop();
    }

    private View buildContentView() {
        int padding = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.parseColor("#222222"));
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        stateView = new TextView(this);
        stateView.setTextSize(14);
        stateView.setTextColor(Color.parseColor("#666666"));
        stateView.setPadding(0, dp(8), 0, dp(8));
        root.addView(stateView);

        LinearLayout controls = new LinearLayout(this);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        previousButton = addButton(controls, "上一条");
        playButton = addButton(controls, "播放");
        nextButton = addButton(controls, "下一条");
        speedButton = new ImageButton(this);
        speedButton.setBackgroundColor(Color.TRANSPARENT);
        controls.addView(speedButton, new LinearLayout.LayoutParams(dp(48), dp(48)));
        root.addView(controls);

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binder != null) {
                    binder.playPrevious();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binder != null) {
                    binder.playNext();
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binder != null) {
                    binder.nextSpeed();
                    refreshControls();
                }
            }
        });

        listView = new ListView(this);
        listAdapter = new PlaylistAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListenNewsList.DataBean.AudioListBean audio = listAdapter.getItem(position);
                if (binder != null && audio != null) {
                    binder.stop();
                    binder.requestPlay(audio.getDocumentId());
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(this);
        button.setText(text);
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /**
     * Pauses a running reading and resumes a paused one; with nothing started yet it starts the
     * current item of the list.
     */
    private void togglePlay() {
        if (binder == null) {
            return;
        }
        if (binder.isPlaying()) {
            binder.pause();
        } else if (binder.isPaused()) {
            binder.resume();
        } else {
            binder.requestPlay(currentOrFirstId());
        }
        refreshPlayState();
    }

    @Nullable
    private String currentOrFirstId() {
        List<ListenNewsList.DataBean.AudioListBean> audios = getAudios();
        String currentId = binder != null ? binder.getCurrentId() : null;
        for (ListenNewsList.DataBean.AudioListBean audio : audios) {
            if (audio != null && TextUtils.equals(audio.getDocumentId(), currentId)) {
                return currentId;
            }
        }
        return audios.isEmpty() ? null : audios.get(0).getDocumentId();
    }

    private List<ListenNewsList.DataBean.AudioListBean> getAudios() {
        ListenNewsList list = binder != null ? binder.getListenNewsList() : null;
        return list != null ? list.getAudioList() : new ArrayList<ListenNewsList.DataBean.AudioListBean>();
    }

    /**
     * The title of the report being read and whether it plays, is paused or stands still.
     */
    void refreshPlayState() {
        if (titleView == null) {
            return;
        }
        ReportBody body = binder != null ? binder.getCurrentBody() : null;
        String title = body != null ? body.getTitle() : null;
        if (TextUtils.isEmpty(title)) {
            title = titleOf(binder != null ? binder.getCurrentId() : null);
        }
        titleView.setText(title != null ? title : "");
        boolean playing = binder != null && binder.isPlaying();
        playButton.setText(playing ? "暂停" : "播放");
        if (!TextUtils.isEmpty(errorText)) {
            stateView.setText(errorText);
        } else {
            refreshProgress();
        }
    }

    /**
     * Controls work only while the service is bound and has a list; the speed button shows the
     * service's current speed.
     */
    void refreshControls() {
        if (playButton == null) {
            return;
        }
        boolean usable = binder != null && !getAudios().isEmpty();
        previousButton.setEnabled(usable);
        playButton.setEnabled(usable);
        nextButton.setEnabled(usable);
        speedButton.setEnabled(binder != null);
        if (binder != null) {
            speedButton.setImageResource(binder.getSpeedIconRes());
        }
    }

    /**
     * Time read of the current report, as minutes and seconds.
     */
    void refreshProgress() {
        if (stateView == null || !TextUtils.isEmpty(errorText)) {
            return;
        }
        if (binder == null || TextUtils.isEmpty(binder.getCurrentId())) {
            stateView.setText("");
            return;
        }
        String time = String.format("%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60);
        stateView.setText(binder.isPaused() ? time + " 已暂停" : time);
    }

    /**
     * The service's play list, the item being read marked.
     */
    void refreshList() {
        if (listAdapter == null) {
            return;
        }
        listAdapter.currentId = binder != null ? binder.getCurrentId() : null;
        listAdapter.clear();
        listAdapter.addAll(getAudios());
        listAdapter.notifyDataSetChanged();
        refreshControls();
    }

    @Nullable
    private String titleOf(@Nullable String audioId) {
        for (ListenNewsList.DataBean.AudioListBean audio : getAudios()) {
            if (audio != null && TextUtils.equals(audio.getDocumentId(), audioId)) {
                return audio.getTitle();
            }
        }
        return null;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class PlaylistAdapter extends ArrayAdapter<ListenNewsList.DataBean.AudioListBean> {

        String currentId;

        PlaylistAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            ListenNewsList.DataBean.AudioListBean audio = getItem(position);
            boolean current = audio != null && TextUtils.equals(audio.getDocumentId(), currentId);
            view.setText(audio != null ? audio.getTitle() : "");
            view.setTextColor(current ? Color.parseColor("#F54343") : Color.parseColor("#222222"));
            return view;
        }
    }
}
