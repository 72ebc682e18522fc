package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.tortemex.news2.bean.ListenNewsList;
import com.tortemex.news2.bean.ReportBody;
import com.tortemex.news2.service.TTSService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The listen-news job: the reading service (TTSService) that the listen page binds to says it is
 * paused after its pause and not after its stop, so the page's play button resumes a paused
 * reading and starts a stopped one afresh; an item's text that arrives after the user has moved on
 * to another item does not replace it; a next command after the list's last item is removed does
 * nothing, and a new list loaded then is still read and timed.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenNewsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void pauseIsReportedAsPausedAndStopIsNot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTSService.class);
        TTSService.TTSBinder binder = (TTSService.TTSBinder) Robolectric.buildService(TTSService.class, intent)
                .create().get().onBind(intent);
        binder.pause();
        assertTrue(binder.isPaused());
        binder.stop();
        assertFalse(binder.isPaused());
    }

    @Test
    public void anItemsTextArrivingLateDoesNotReplaceTheItemAskedForSince() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTSService.class);
        TTSService.TTSBinder binder = (TTSService.TTSBinder) Robolectric.buildService(TTSService.class, intent)
                .create().get().onBind(intent);
        binder.requestPlay("listen_b");
        StartApp.runUntil("the second item plays", () -> "listen_b".equals(binder.getCurrentId()) && binder.isPlaying());
        // The first item is asked for, then, before its text arrives, the second again (already loaded).
        binder.requestPlay("listen_a");
        binder.requestPlay("listen_b");
        StartApp.runUntil("the first item's text is asked for", () -> StartApp.server.getRequests().stream()
                .anyMatch(r -> r.startsWith("/api.news.example/detail_url?id=listen_a")));
        long end = System.currentTimeMillis() + 1000;
        StartApp.runUntil("its answer has had time to arrive", () -> System.currentTimeMillis() > end);
        assertEquals("listen_b", binder.getCurrentId());
        assertEquals("第二条", binder.getCurrentBody().getTitle());
    }

    @Test
    public void aNextCommandAfterTheLastItemIsRemovedDoesNotCrash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTSService.class);
        TTSService service = Robolectric.buildService(TTSService.class, intent).create().get();
        TTSService.TTSBinder binder = (TTSService.TTSBinder) service.onBind(intent);
        binder.setPlaylistData("example_list", playlist("listen_a"));
        binder.removeAudio("listen_a");
        // The notification's next command, with the list now empty.
        service.onStartCommand(new Intent(intent).putExtra(TTSService.REQUEST_COMMAND, TTSService.COMMAND_PLAY_NEXT), 0, 1);
        assertEquals("example_list", binder.getCurrentId());
    }

    @Test
    public void aNewListAfterTheLastItemIsRemovedIsReadAndTimed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTSService.class);
        TTSService.TTSBinder binder = (TTSService.TTSBinder) Robolectric.buildService(TTSService.class, intent)
                .create().get().onBind(intent);
        binder.setPlaylistData("example_list", playlist("listen_a"));
        binder.removeAudio("listen_a");
        binder.setPlaylistData("example_list_2", playlist("listen_b"));
        String[] error = new String[1];
        long[] elapsed = new long[1];
        TTSService.TtsEventListener listener = new TTSService.TtsEventListener() {
            public void onLoadStart(String audioId) {}
            public void onSynthesizeStart(String audioId, ReportBody body) {}
            public void onSpeaking(String audioId, ReportBody body) {}
            public void onElapsed(long seconds) { elapsed[0] = seconds; }
            public void onFinished(String audioId) {}
            public void onError(String audioId, int errorCode, String msg) { error[0] = msg; }
            public void onSpeechStart(String audioId, ReportBody body) {}
            public void onResume() {}
            public void onPause() {}
            public void onStop() {}
        };
        TTSService.addCallback(listener);
        binder.requestPlay("listen_b");
        // The stand-in engine answers each text it is handed to speak with its error.
        StartApp.runUntil("the new item's text reaches the synthesizer", () -> error[0] != null);
        binder.pause();
        binder.resume();
        StartApp.runUntil("the reading is timed", () -> elapsed[0] > 0);
        TTSService.removeCallback(listener);
    }

    private static ListenNewsList playlist(String... ids) {
        StringBuilder audios = new StringBuilder();
        for (String id : ids) {
            audios.append(audios.length() == 0 ? "" : ",").append("{\"documentId\":\"").append(id).append("\"}");
        }
        return new Gson().fromJson("{\"data\":{\"audioList\":[" + audios + "]}}", ListenNewsList.class);
    }
}
