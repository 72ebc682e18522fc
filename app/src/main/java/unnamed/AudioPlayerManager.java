package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.tortemex.news2.bean.zhizhi.AlbumData;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.tortemex.news2.service.AudioPlayService;

import java.util.ArrayList;
import java.util.List;

/**
 * A zhizhi page's handle on the one zhizhi audio player of the app (PlayerService, which keeps
 * playing when the page goes). The page hands it the album it shows and what to play, asks it to
 * play, pause or skip, and hears back through its AudioPlayerListener while it is registered.
 */
public class AudioPlayerManager {

    private final AudioPlayerListener listener;

    private AlbumData albumData;
    private String playingId;
    private long startPosition;
    private String programId;

    public AudioPlayerManager(Context context, AudioPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * The page listens to the player; once the page is set up (a later pass of the main loop, as a
     * bound service connects) it hears which program the player plays (nulls for none), which
     * drives the page's first load.
     */
    public void register(Context context) {
        final PlayerService service = getPlayerService();
        service.addManager(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AudioItem item = service.core.getCurrentItem();
                if (service.managers.contains(AudioPlayerManager.this) && listener != null) {
                    listener.onProgramChanged(service.programId, item != null ? item.getResourceId() : null,
                            item != null ? item.getPosterUrl() : null);
                }
            }
        });
    }

    public void unregister(Context context) {
        getPlayerService().removeManager(this);
    }

    public PlayerService getPlayerService() {
        return PlayerService.getInstance();
    }

    public void setAlbumData(AlbumData albumData) {
        this.albumData = albumData;
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setRef(String ref) {
        getPlayerService().ref = ref;
    }

    public void setPageRef(Context context, String ref) {
        setRef(ref);
    }

    public void setPlatform(Context context, String platform) {
        getPlayerService().platform = platform;
    }

    /**
     * The album set last becomes the play list, when the player plays this album.
     */
    public void notifyAlbumChanged() {
        PlayerService service = getPlayerService();
        if (albumData != null && isPlayerProgram()) {
            service.core.setPlayList(albumData.getResourceList(), albumData.getProgramInfo());
        }
    }

    /**
     * Items of the next page of the album, added to the play list by appendPlayList.
     */
    private List<AudioItem> appended;

    public void appendPlayList(List<AudioItem> list) {
        appended = list;
    }

    public void notifyPlayListAppended() {
        if (appended != null && isPlayerProgram()) {
            getPlayerService().core.appendPlayList(appended);
        }
        appended = null;
    }

    /**
     * Plays the album set last from the item setPlayingId names (its first item when it has no
     * such item), at the start position. When the player already plays or loads that item of that
     * program it goes on, and the page only hears its state.
     */
    public void startPlay(Context context) {
        if (albumData == null || albumData.getResourceList() == null) {
            return;
        }
        PlayerService service = getPlayerService();
        PlayerCore core = service.core;
        AudioItem current = core.getCurrentItem();
        String id = currentProgramId();
        boolean sameProgram = id != null && id.equals(service.programId);
        core.setPlayList(albumData.getResourceList(), albumData.getProgramInfo());
        if (sameProgram && current != null && playingId != null && playingId.equals(current.getResourceId())
                && core.getState() >= 1 && core.getState() <= 2) {
            service.report(listener, core.getCurrentIndex(), core.getState(), false);
            return;
        }
        String oldProgram = service.programId;
        service.programId = id;
        int index = core.indexOf(playingId);
        if (index == -1) {
            index = 0;
        }
        service.playAt(this, index, (int) startPosition);
        startPosition = 0;
        if (oldProgram != null && !oldProgram.equals(id)) {
            service.notifyProgramChanged(this);
        }
    }

    /**
     * Plays the item with this resource id (or id) from the play list; previousPosition is the row
     * that played before.
     */
    public void playResource(Context context, String resourceId, int previousPosition) {
        PlayerService service = getPlayerService();
        int index = service.core.indexOf(resourceId);
        if (index != -1) {
            service.playAt(this, index, 0);
        }
    }

    public void playNext(Context context, int index) {
        getPlayerService().playAt(this, index, 0);
    }

    public void playPrevious(Context context, int index) {
        getPlayerService().playAt(this, index, 0);
    }

    /**
     * Pauses what plays; resumes what is paused; plays the current item again when it ended.
     *
     * @param pausedByUser whether the page last saw the user pause it
     */
    public void togglePlay(Context context, boolean pausedByUser) {
        PlayerService service = getPlayerService();
        PlayerCore core = service.core;
        switch (core.getState()) {
            case 2:
                core.pause(true);
                break;
            case 3:
                service.requestFocus();
                core.resume();
                break;
            case 0:
            case 4:
                int index = core.getCurrentIndex();
                if (index == -1) {
                    index = core.indexOf(playingId);
                }
                service.playAt(this, index == -1 ? 0 : index, 0);
                break;
            default:
                break;
        }
    }

    /**
     * A video on the page starts: the audio pauses (not by the user).
     */
    public void pauseForVideo(Context context) {
        getPlayerService().core.pause(false);
    }

    public int getPlayState() {
        return getPlayerService().core.getState();
    }

    /**
     * Where the playing item stands in the album's pages of pageSize items: {its position in the
     * play list, its page (from 1), pageSize}; {-1, -1, 0} when nothing plays.
     */
    public int[] getPageInfo(int pageSize) {
        int index = getPlayerService().core.getCurrentIndex();
        if (index < 0 || pageSize <= 0) {
            return new int[]{-1, -1, 0};
        }
        return new int[]{index, index / pageSize + 1, pageSize};
    }

    private boolean isPlayerProgram() {
        String id = currentProgramId();
        return id != null && id.equals(getPlayerService().programId);
    }

    /**
     * The program set by setProgramId, else the program of the album set last.
     */
    private String currentProgramId() {
        if (programId != null) {
            return programId;
        }
        AlbumDetailInfo info = albumData == null ? null : albumData.getProgramInfo();
        return info == null ? null : info.getProgramId();
    }

    /**
     * An item of a paid album that is not bought yet.
     */
    private static boolean isLocked(AudioItem item) {
        return item.getIsBuy() == 0 && item.getFree() == 1;
    }

    /**
     * The app's one zhizhi player: its PlayerCore, the program it plays and the pages that listen.
     */
    public static class PlayerService implements PlayerCore.StateListener {
        private static PlayerService instance;

        private final PlayerCore core = new PlayerCore();
        private final List<AudioPlayerManager> managers = new ArrayList<>();
        private String programId;
        private String ref;
        private String platform;
        private AudioManager.OnAudioFocusChangeListener focusListener;

        static synchronized PlayerService getInstance() {
            if (instance == null) {
                instance = new PlayerService();
            }
            return instance;
        }

        private PlayerService() {
            core.setStateListener(this);
        }

        public PlayerCore getPlayerCore() {
            return core;
        }

        void addManager(AudioPlayerManager manager) {
            if (!managers.contains(manager)) {
                managers.add(manager);
            }
        }

        void removeManager(AudioPlayerManager manager) {
            managers.remove(manager);
        }

        /**
         * Plays the item at index unless it must be bought first; the asking page hears which.
         */
        void playAt(AudioPlayerManager from, int index, int position) {
            List<AudioItem> list = core.getPlayList();
            if (index < 0 || index >= list.size()) {
                return;
            }
            AudioItem item = list.get(index);
            boolean locked = isLocked(item);
            if (from != null && from.listener != null) {
                from.listener.onPurchaseRequired(locked);
            }
            if (locked) {
                return;
            }
            // The FM player and this one never play at once.
            AudioPlayService.sendPauseCommand();
            requestFocus();
            core.play(index, position);
        }

        void requestFocus() {
            AudioManager audioManager = (AudioManager) com.tortemex.news2.IfengNewsApp.getInstance()
                    .getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }
            if (focusListener == null) {
                focusListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            core.pause(false);
                        }
                    }
                };
            }
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        void report(AudioPlayerListener listener, int index, int state, boolean byUser) {
            if (listener == null) {
                return;
            }
            switch (state) {
                case 1:
                    listener.onLoading(index);
                    break;
                case 2:
                    listener.onPlaying(index);
                    break;
                default:
                    listener.onPaused(index, byUser);
                    break;
            }
        }

        /**
         * The other pages learn that the player now plays another program.
         */
        void notifyProgramChanged(AudioPlayerManager from) {
            AudioItem item = core.getCurrentItem();
            if (item == null) {
                return;
            }
            for (AudioPlayerManager manager : new ArrayList<>(managers)) {
                if (manager != from && manager.listener != null) {
                    manager.listener.onProgramChanged(programId, item.getResourceId(), item.getPosterUrl());
                }
            }
        }

        @Override
        public void onStateChanged(int index, int state, boolean byUser) {
            for (AudioPlayerManager manager : new ArrayList<>(managers)) {
                report(manager.listener, index, state, byUser);
            }
        }

        /**
         * An item ended: the next one plays; past the last loaded item of a longer album the pages
         * are asked to load more.
         */
        @Override
        public void onItemCompleted(int index) {
            int next = index + 1;
            if (next < core.getPlayList().size()) {
                AudioItem item = core.getPlayList().get(next);
                if (isLocked(item)) {
                    for (AudioPlayerManager manager : new ArrayList<>(managers)) {
                        if (manager.listener != null) {
                            manager.listener.onPurchaseRequired(true);
                        }
                    }
                } else {
                    playAt(null, next, 0);
                }
            } else {
                for (AudioPlayerManager manager : new ArrayList<>(managers)) {
                    AlbumData data = manager.albumData;
                    if (manager.listener != null && data != null && data.getResourceListCount() > core.getPlayList().size()) {
                        manager.listener.onReload();
                    }
                }
            }
        }
    }
}
