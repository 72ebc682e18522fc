package com.tortemex.news2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tortemex.news2.service.TTSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The listen-news job: the reading service (TTSService) that the listen page binds to says it is
 * paused after its pause and not after its stop, so the page's play button resumes a paused
 * reading and starts a stopped one afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenNewsTest {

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
}
