package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tortemex.news2.activity.FMDetailActivity;
import com.tortemex.news2.activity.FMDownLoadActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.AudioRecordItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.service.AudioPlayService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.AudioListenedStore;
import unnamed.AudioPlayer;
import unnamed.PlayerNotification;

/**
 * The FM album job: the album page (a feed row of link type fmProgram) lists its programs under
 * labelled tabs with the screen to themselves; a tap on a program's play icon on the mobile
 * network asks first and then plays it; a tap on its row opens the player page once; when the
 * program ends the player moves on to the next one, the paid one, which stays locked; a program
 * downloaded from its row's download icon shows 已下载 there.
 */
@RunWith(RobolectricTestRunner.class)
public class FmAlbumPlayTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void playAsksOnMobileThenPlaysAndNextStopsAtThePaidProgram() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The play service, as the system runs it: bound by the pages, handed their commands.
        Intent bind = AudioPlayService.buildCommandIntent(101);
        AudioPlayService service = Robolectric.buildService(AudioPlayService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        Activity album = openAlbum(app);
        View decor = album.getWindow().getDecorView();
        tap(StartApp.findText(decor, "节目"));
        showFrames(decor);
        List<String> shown = StartApp.shownTexts(decor);
        assertTrue(shown.toString(), shown.containsAll(List.of("简介", "节目", "第一集", "第二集", "第三集", "1.5凤凰币")));
        View list = album.findViewById(R.id.fm_album_listview);
        assertTrue(list.getHeight() + " of " + decor.getHeight(), list.getHeight() > decor.getHeight() / 2);

        View firstRow = rowOf(StartApp.findText(decor, "第一集"));
        tap(firstRow.findViewById(R.id.img_fm_play_state));
        deliverCommands(service);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull("no question before playing on the mobile network", ask);
        assertNotNull(StartApp.findText(ask.getWindow().getDecorView(), "当前为移动网络，是否继续播放？"));
        tap(StartApp.findText(ask.getWindow().getDecorView(), "继续"));
        deliverCommands(service);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AudioPlayer player = service.getPlayer();
        assertEquals(DataSource.toDataSource("https://media.news.example/fm_a1.mp3"), shadowOf(player.getMediaPlayer()).getDataSource());
        assertTrue(player.getMediaPlayer().isPlaying());

        firstRow.performClick();
        Intent opened = shadowOf(album).getNextStartedActivity();
        assertEquals(FMDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertNull("the row opened its player twice", shadowOf(album).getNextStartedActivity());

        // The first program (a minute long) ends: the player moves on to the next, the paid one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("第二集", player.getCurrentAudio().getResourceTitle());
        assertEquals(5, player.getPlayStatus());
        assertFalse(player.getMediaPlayer().isPlaying());
    }

    @Test
    public void checkAllOnTheEmptyDownloadPageSelectsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity album = openAlbum(app);
        View decor = album.getWindow().getDecorView();
        album.findViewById(R.id.fm_album_batch_download).performClick();
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(FMDownLoadActivity.class.getName(), next.getComponent().getClassName());

        // The example folder lists no programs for the download page, so its list stays empty.
        Activity download = Robolectric.buildActivity(FMDownLoadActivity.class, next).setup().get();
        StartApp.runUntil("the download page asks for its programs", () -> StartApp.server.getRequests().stream()
                .anyMatch(r -> r.startsWith("/api.news.example/audio_detail")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        download.findViewById(R.id.layout_check_all).performClick();
        assertFalse(((CheckBox) download.findViewById(R.id.check_box_check_all)).isChecked());
    }

    @Test
    public void aProgramDownloadedFromTheListShowsDownloaded() throws Exception {
        Activity album = openAlbum(RuntimeEnvironment.getApplication());
        // The third program's address is a signed one (ifsign=1): the download asks a signed URL.
        View row = rowOf(StartApp.findText(album.getWindow().getDecorView(), "第三集"));
        tap(row.findViewById(R.id.img_cache));
        tap(StartApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是"));
        TextView state = row.findViewById(R.id.txt_cache_state);
        StartApp.runUntil("the row shows the program downloaded", () -> "已下载".equals(state.getText().toString()));
    }

    @Test
    public void onAPhoneBeforeAndroid13ThePlayerNotificationTakesThePlayersBroadcastsOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(PlayerNotification.class, "instance", null);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        PlayerNotification notification;
        try {
            notification = PlayerNotification.getInstance(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        notification.show(app, null, null, "第一集", "示例专辑", 0, 0, true, false);

        // Another installed app's broadcast of the player's action, without the player's extras.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("action_player_audio_info_ina"));
        shadowOf(Looper.getMainLooper()).idle();

        // The player's own state broadcast still arrives.
        app.sendBroadcast(new Intent("action_player_status_changed_ina").putExtra("key_play_status", 2));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        View shown = shadowOf(manager).getNotification(5555).contentView.apply(app, new FrameLayout(app));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.pause).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void theNotificationShowsEachThumbnailInItsOwnView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(PlayerNotification.class, "instance", null);
        // The small thumbnail is served, the big one is not (404), so the big view keeps the default.
        PlayerNotification.getInstance(app).show(app, "https://img.news.example/ad.png",
                "https://img.news.example/fm_big.png", "第一集", "示例专辑", 0, 0, true, false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        ImageView[] images = new ImageView[2];
        StartApp.runUntil("both thumbnails are loaded", () -> {
            Notification shown = shadowOf(manager).getNotification(5555);
            images[0] = shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.image);
            images[1] = shown.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.image);
            return images[0].getDrawable() != null && images[1].getDrawable() != null;
        });
        assertNotEquals(R.drawable.fm_notification_default, shadowOf(images[0].getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.fm_notification_default, shadowOf(images[1].getDrawable()).getCreatedFromResId());
    }

    @Test
    public void overManyTracksTheNotificationHoldsOnlyTheCurrentThumbnail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String thumbnail = "https://img.news.example/ad.png";
        ReflectionHelpers.setStaticField(PlayerNotification.class, "instance", null);
        PlayerNotification.getInstance(app).show(app, thumbnail, thumbnail, "第一集", "示例专辑", 2, 0, true, false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        StartApp.runUntil("the thumbnail is loaded", () -> shadowOf(manager).getNotification(5555).bigContentView.estimateMemoryUsage() > 0);
        int oneThumbnail = shadowOf(manager).getNotification(5555).bigContentView.estimateMemoryUsage();
        // The player moves on three times, each track with its thumbnail.
        for (String title : new String[] {"第二集", "第三集", "第四集"}) {
            AudioRsource audio = new Gson().fromJson("{\"resourceTitle\":\"" + title + "\",\"audioThumbnail\":\"" + thumbnail + "\"}", AudioRsource.class);
            app.sendBroadcast(new Intent("action_player_audio_info_ina").putExtra("key_play_current_audio", (Parcelable) audio));
            shadowOf(Looper.getMainLooper()).idle();
        }
        long end = System.currentTimeMillis() + 1000;
        StartApp.runUntil("the thumbnails have had time to load", () -> System.currentTimeMillis() > end);
        assertEquals(oneThumbnail, shadowOf(manager).getNotification(5555).bigContentView.estimateMemoryUsage());
        // It still shows the last track, playing, with its buttons.
        View shown = shadowOf(manager).getNotification(5555).bigContentView.apply(app, new FrameLayout(app));
        assertEquals("第四集", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.pause).getVisibility());
        assertTrue(shown.findViewById(R.id.pause).hasOnClickListeners());
    }

    @Test
    public void clearingThePlayerPartwayKeepsTheListenedPosition() throws Exception {
        Activity album = openAlbum(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioPlayer player = new AudioPlayer();
        player.setAudioDetail(((FmAlbumActivity) album).getAlbumDetail());
        player.playAudio("fm_a1", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        player.stopAndClear();
        AudioRecordItem saved = AudioListenedStore.getInstance().getListenedHistory().get(0);
        assertEquals("fm_a1", saved.getLastListenedAudioId());
        assertEquals(20000, saved.getLastListenPosition());
    }

    @Test
    public void onMobileTheAudioServiceAsksItsBoundPageBeforePlaying() throws Exception {
        Activity album = openAlbum(RuntimeEnvironment.getApplication());
        com.tortemex.news2.audio.AudioPlayService service = Robolectric.buildService(com.tortemex.news2.audio.AudioPlayService.class).create().get();
        String[] asked = new String[1];
        ((com.tortemex.news2.audio.AudioPlayService.LocalBinder) service.onBind(null)).getService().setPlayCallback(
                new com.tortemex.news2.audio.AudioPlayService.MobileNetworkListener() {
                    public void onNext() {}
                    public void onPlay(String id) {}
                    public void onPlayAt(String id, int position) { asked[0] = id; }
                    public void onPrevious() {}
                });
        service.onStartCommand(com.tortemex.news2.audio.AudioPlayService.buildCommandIntent(101,
                ((FmAlbumActivity) album).getAlbumDetail(), "fm_a1", 0), 0, 1);
        assertEquals("fm_a1", asked[0]);
    }

    /** Opens the example album as a feed row of link type fmProgram does, until its programs show. */
    private static Activity openAlbum(Application app) throws Exception {
        Extension link = new Extension();
        link.setType("fmProgram");
        link.setUrl("fm_example_album");
        Activity album = Robolectric.buildActivity(FmAlbumActivity.class, ActivityRouter.buildIntent(app, link, 1, null)).setup().get();
        View decor = album.getWindow().getDecorView();
        StartApp.runUntil("the album page lists its programs", () -> StartApp.findText(decor, "第三集") != null);
        return album;
    }

    /** Runs the screen for half a second of frames, so that a page scroll ends. */
    private static void showFrames(View decor) {
        Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            decor.draw(screen);
        }
    }

    /** Taps a view as a finger does: the touch goes to the nearest view that answers a click. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View rowOf(View text) {
        View row = text;
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Hands the service each command that the pages started, as the system does. */
    private static void deliverCommands(AudioPlayService service) {
        Intent command;
        while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(command, 0, 1);
        }
    }
}
