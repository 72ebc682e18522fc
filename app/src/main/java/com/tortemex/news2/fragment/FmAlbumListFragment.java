/*
 * Shows an audio album's track list in a paging list and keeps the row of the track the playback
 * service is playing marked. When the view is created it builds the list and header, binds to
 * AudioPlayService and registers a status broadcast receiver. The binding supplies playService,
 * which the receiver, loadComplete and the tap handler read to learn the current audio. Page 1 is
 * filled from the album detail the hosting FmAlbumActivity holds, and later pages are requested
 * through the app's bean loader. The service calls back here to ask, through a dialog, whether to
 * play; onDestroy undoes the receiver, callback and binding.
 */
package com.tortemex.news2.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FMDownLoadActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.AudioData;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.view.PageListView;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.DialogHelper;
import unnamed.FmAudioListAdapter;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.BeanRequest;

@NBSInstrumented
public class FmAlbumListFragment extends IfengListLoadableFragment<AudioDetailItem> implements ServiceConnection, FmAudioListAdapter.AudioSelectListener,
        AudioPlayService.PlayListener {

    private FmAudioListAdapter adapter;
    /**
     * Null until onServiceConnected runs; every reader checks it before use.
     */
    private AudioPlayService playService;
    private PageListView listView;
    /**
     * Set by loadComplete; while it is null, onAudioSelected ignores taps.
     */
    private AudioDetailItem albumItem;
    private String albumId;
    /**
     * Handed to the adapter in initViews and walked by markPlaying to set each entry's playing
     * flag.
     */
    private ArrayList<AudioRsource> rsourceList = new ArrayList<>();
    private ViewGroup headerView;
    private ViewGroup rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here or this line throws; the "pid" value feeds buildUrl
        // and the batch download launch.
        albumId = getArguments().getString("pid");
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.FmAlbumListFragment", container);
        // The superclass view is discarded; the fragment returns its own rootView built by
        // initViews.
        super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        bindPlayService();
        registerPlayReceiver();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.FmAlbumListFragment");
        return rootView;
    }

    protected void initViews() {
        // Inflated with no parent, so the root's layout params from XML are not applied.
        rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fm_album_list_frag_layout, null);
        listView = (PageListView) rootView.findViewById(R.id.fm_album_listview);

        listView.setDivider(null);
        adapter = new FmAudioListAdapter(getActivity());
        adapter.setListener(this);
        adapter.setItems(rsourceList);
        listView.setAdapter(adapter);

        // Passing listView with attachToRoot false lets the header get layout params suited to the
        // list without being attached yet.
        headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fm_album_list_header, listView, false);
        headerView.findViewById(R.id.fm_album_batch_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                FMDownLoadActivity.launch(getActivity(), albumId, "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        listView.addHeaderView(headerView);
        listView.bindPageLoader(getPageLoader());
    }

    // Status 2 highlights the audio the player currently holds; 3, 4 and 5 clear the highlight.
    private BroadcastReceiver playStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !isAdded()) {
                return;
            }
            // A broadcast without this extra reads as 0, matches no case and changes nothing.
            int playStatus = intent.getIntExtra("key_play_status", 0);
            switch (playStatus) {
                case 2:
                    AudioRsource audioRsource = null;
                    // The status broadcast carries no audio id, so the id comes from the bound
                    // service; before the binding completes the highlight is skipped.
                    if (playService != null && playService.getPlayer() != null && playService.getPlayer().getCurrentAudio() != null) {
                        audioRsource = playService.getPlayer().getCurrentAudio();
                        markPlaying(audioRsource.getId());
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    markPlaying(null);
                    break;
            }
        }
    };

    /**
     * Sets the playing flag on every entry and clears it on the rest; for ids a, b, c,
     * markPlaying("b") marks only b. A null id clears all entries, and entries with empty ids are
     * never marked.
     */
    private void markPlaying(String audioId) {
        for (AudioRsource item : rsourceList) {
            if (!TextUtils.isEmpty(item.getId()) && item.getId().equals(audioId)) {
                item.setIsPlaying(true);
            } else {
                item.setIsPlaying(false);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindPlayService() {
        Activity activity = getActivity();
        if (activity != null) {
            // Uses the same command builder as the play path, with command 101; BIND_AUTO_CREATE
            // starts the service if it is not running.
            Intent intent = AudioPlayService.buildCommandIntent(101);
            activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast only holds when the service runs in this process and returns its LocalBinder.
        AudioPlayService.LocalBinder binder = (AudioPlayService.LocalBinder) service;
        if (binder != null && binder.getService() != null) {
            this.playService = binder.getService();
            // On a mobile network the service leaves the choice to play to this page.
            playService.setPlayCallback(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    private void registerPlayReceiver() {
        Activity activity = getActivity();
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_player_status_changed_ina");
            filter.addAction("action_player_audio_info_ina");
            // Unregistered in onDestroy.
            activity.registerReceiver(playStatusReceiver, filter);
        }
    }

    /**
     * Returns false for every page. Page 1 loads only when the host is an FmAlbumActivity whose
     * detail is non-null; otherwise nothing is loaded for it.
     */
    @Override
    public boolean loadPage(int page, int pagesize) {
        loadFailed = false;
        if (page > 1) {
            loadPage(page);
        } else if (page <= 1 && getActivity() != null && getActivity() instanceof FmAlbumActivity) {
            // The first page comes from the detail the hosting activity already holds.
            FmAlbumActivity fmAlbumActivity = (FmAlbumActivity) getActivity();
            AudioDetailItem result = fmAlbumActivity.getAlbumDetail();
            // This request is never sent; it only carries the activity's detail so loadComplete
            // can read it like a network result.
            final BeanRequest request = new BeanRequest<>(buildUrl(1), this, AudioDetailItem.class, ApiUrls.audioDetailParser(), false, 259, true);
            request.setResult(result);
            if (result != null) {
                // Posting with a 200 ms delay makes loadComplete run after loadPage has returned,
                // not inside it.
                new Handler(fmAlbumActivity.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadComplete(request);
                    }
                }, 200);
            }
        }
        return false;
    }

    private void loadPage(int page) {
        BeanRequest request = new BeanRequest(buildUrl(page), this, AudioDetailItem.class, ApiUrls.audioDetailParser(), false, 259, true);
        // Cache is off, so each later page is fetched fresh from the network.
        IfengNewsApp.getBeanLoader().startLoading(request.setUseCache(false));
    }

    private String buildUrl(int page) {
        // The album id and page number fill the URL template; for page 3 the template gets albumId
        // and 3.
        String url = String.format(AppConfig.FM_ALBUM_AUDIO_LIST_URL, albumId, page);
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            // Logged-in users get their uid and token appended before the common parameters are
            // added last.
            url = url + "&loginid=" + UserAccountPrefs.getInstance().getString("uid") + "&token=" + UserAccountPrefs.getInstance().getString("token");
        }
        return UrlUtil.appendCommonParams(url);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, AudioDetailItem> request) {
        super.postExecut(request);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, AudioDetailItem> request) {
        // A result can arrive after the fragment is detached, through the delayed post or a late
        // response, and is then dropped.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        albumItem = request.getResult();
        adapter.setDetailItem(albumItem);
        TextView albumNum = (TextView) headerView.findViewById(R.id.fm_album_num);
        AudioData albumData = albumItem.getAudioData();
        // Without audio data the count text keeps whatever it showed before.
        if (albumData != null) {
            albumNum.setText("节目数" + albumData.getResourceListCount());
        }
        super.loadComplete(request);
        // After the superclass applies the page, the playing mark is reapplied, but only when the
        // player status is 2.
        if (playService != null && playService.getPlayer() != null) {
            AudioRsource current = null;
            if (playService.getPlayer().getPlayStatus() == 2) {
                current = playService.getPlayer().getCurrentAudio();
            }
            if (current != null) {
                markPlaying(current.getId());
            }
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, AudioDetailItem> request) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        super.loadFail(request);
    }

    @Override
    public void onDestroy() {
        // The receiver and binding are released only while an activity is still attached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(playStatusReceiver);
            if (playService != null) {
                // Clearing the callback before unbinding leaves the service no reference back to
                // this fragment; unbinding happens only if the connection completed.
                playService.setPlayCallback(null);
                activity.unbindService(this);
            }
        }

        if (listView != null) {
            listView.release();
            listView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onAudioSelected(AudioRsource audioRsource) {
        // Taps before the first page has loaded, or with no item, do nothing.
        if (albumItem == null || audioRsource == null) {
            return;
        }
        // Tapping the audio the player holds sends command 103. Any other tap starts the album
        // through command 101, with the adapter's items as the play list and the tapped id as the
        // starting track.
        if (isCurrentlyPlaying(audioRsource)) {
            stopPlayback();
        } else {
            // The raw cast assumes the adapter's items are an ArrayList of the album's audio.
            albumItem.setRecommendAudioList((ArrayList) adapter.getItems());
            Intent intent = AudioPlayService.buildCommandIntent(101, albumItem);
            intent.putExtra("key_play_current_id", audioRsource.getId());
            intent.putExtra("key_page_ref", StatisticUtil.SpecialPageId.buysift);
            getActivity().startService(intent);
        }
    }

    private void stopPlayback() {
        Intent intent = AudioPlayService.buildCommandIntent(103);
        getActivity().startService(intent);
    }

    /**
     * Compares ids only and ignores the player's status, so the held audio counts whether or not
     * it is playing. An empty id never matches.
     */
    private boolean isCurrentlyPlaying(@NonNull AudioRsource audioRsource) {
        if (playService != null && playService.getPlayer() != null) {
            AudioRsource currentSource = playService.getPlayer().getCurrentAudio();
            if (!TextUtils.isEmpty(audioRsource.getId()) && currentSource != null && audioRsource.getId().equals(currentSource.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPlayConfirmed(final String id, final int position) {
        // The id and position the service passed in go back to it as extras on command 110.
        Intent intent = AudioPlayService.buildCommandIntent(110);
        intent.putExtra("DialogId", id);
        intent.putExtra("DialogPosition", position);
        confirmPlay(intent);
    }

    @Override
    public void onPlayConfirmedById(String id) {
    }

    @Override
    public void onNext() {
        confirmPlay(AudioPlayService.buildCommandIntent(112));
    }

    @Override
    public void onPrevious() {
        confirmPlay(AudioPlayService.buildCommandIntent(113));
    }

    /**
     * Asks whether to play on the mobile network: yes sends the given command, no stops the
     * player (111).
     */
    private void confirmPlay(final Intent play) {
        // getActivity and getString need the fragment to be attached, so a detached fragment shows
        // no dialog.
        if (!isAdded()) {
            return;
        }
        DialogHelper.showTwoButtonDialog(getActivity(), getString(R.string.video_dialog_title),
                getString(R.string.video_dialog_play_or_not), getString(R.string.video_dialog_positive),
                getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // getActivity is read when the button is clicked, not when the dialog is
                        // built.
                        getActivity().startService(play);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().startService(AudioPlayService.buildCommandIntent(111));
                    }
                });
    }

    @Override
    public void onPause() {
        // The instrumentation session is paused before the superclass pause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Instrumentation begin and end calls bracket the superclass resume.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.FmAlbumListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.FmAlbumListFragment");
    }

    @Override
    public void onStart() {
        // Instrumentation start calls bracket the superclass start in the same way.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.FmAlbumListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.FmAlbumListFragment");
    }
}
