package com.tortemex.news2.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.tortemex.news2.R;
import com.tortemex.news2.fragment.AggregateContentFlutterFragment;

/**
 * The aggregated content page of a channel ("extra.com.ifeng.news2.channelId"): it shows the
 * aggregate content page of AggregateContentFlutterFragment and closes when that page is left.
 */
public class AggregationActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.container);
        setContentView(content);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            AggregateContentFlutterFragment fragment = new AggregateContentFlutterFragment();
            Bundle args = new Bundle();
            args.putString("extra.com.ifeng.news2.channelId", getIntent().getStringExtra("extra.com.ifeng.news2.channelId"));
            fragment.setArguments(args);
            fragmentManager.beginTransaction()
                    .add(R.id.container, fragment, AggregateContentFlutterFragment.TAG)
                    .addToBackStack(AggregateContentFlutterFragment.TAG)
                    .commit();
        }
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
    }
}
