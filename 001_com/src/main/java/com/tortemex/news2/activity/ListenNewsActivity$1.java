package com.tortemex.news2.activity;

import com.tortemex.news2.service.TTSService;

class ListenNewsActivity$1 implements Runnable {
    final /* synthetic */ ListenNewsActivity activity;

    ListenNewsActivity$1(ListenNewsActivity this$0) {
        this.activity = this$0;
    }

    public void run() {
        // Rebinds the activity's TTS callback, then redraws play state, controls, progress and
        // list.
        TTSService.setCallback(this.activity.ttsCallback);
        this.activity.refreshPlayState();
        this.activity.refreshControls();
        this.activity.refreshProgress();
        this.activity.refreshList();
    }
}
