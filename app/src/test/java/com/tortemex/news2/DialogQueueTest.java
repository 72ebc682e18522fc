package com.tortemex.news2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DialogShowHelper;

/**
 * Dialogs queued on a DialogShowHelper are shown one after another.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {

    @Test
    public void aDialogThatFinishesAtOnceLetsTheNextOneShow() {
        DialogShowHelper helper = new DialogShowHelper();
        boolean[] secondShown = new boolean[1];
        // no dialog to show: showDialog counts it as finished while it runs
        helper.enqueue(() -> helper.showDialog(null));
        helper.enqueue(() -> secondShown[0] = true);
        assertTrue(secondShown[0]);
    }
}
