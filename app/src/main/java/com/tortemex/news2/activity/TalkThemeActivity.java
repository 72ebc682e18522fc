package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tortemex.news2.advertise.AdDetailActivity;

import unnamed.SubscriptionManager;

/**
 * A topic ("话题") page, opened from the recommended topics (MyRecThemeFragment) with the topic's
 * page address in "extra.com.ifeng.news2.url": the page shows in the app's web page screen. When it
 * closes, the result's "extra_follow_state_changed" tells the list whether the user's follows
 * changed while it was open, so that the list reloads.
 */
public class TalkThemeActivity extends AdDetailActivity {

    /** SubscriptionManager's time of the last follow change when the page opened. */
    private long followUpdateTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        followUpdateTime = SubscriptionManager.lastUpdateTime;
        // The web page screen reads its address from "URL".
        getIntent().putExtra("URL", getIntent().getStringExtra("extra.com.ifeng.news2.url"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("extra_follow_state_changed", SubscriptionManager.lastUpdateTime != followUpdateTime);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
