package com.tortemex.news2.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.fragment.HistoryNewsFragment;

import unnamed.DensityUtil;

/**
 * The reader's reading history: a title row with the edit button (rightText, which the history
 * list relabels) over the history list. The edit button switches the list's edit mode.
 */
public class ReadingHistoriesActivity extends AppBaseActivity {

    private static final String FRAGMENT_TAG = "reading_history";

    /**
     * The edit/finish button of the title row.
     */
    public TextView rightText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        int padding = DensityUtil.dpToPx(this, 16);
        RelativeLayout titleBar = new RelativeLayout(this);
        titleBar.setPadding(padding, 0, padding, 0);
        TextView title = new TextView(this);
        title.setText("阅读历史");
        title.setTextSize(17);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(title, titleParams);
        rightText = new TextView(this);
        rightText.setText(R.string.collection_edit);
        rightText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(rightText, rightParams);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(this, 44)));

        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.container);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), new HistoryNewsFragment(), FRAGMENT_TAG)
                    .commitNow();
        }
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryNewsFragment fragment = (HistoryNewsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                if (fragment != null && fragment.checkEmptyState()) {
                    fragment.toggleEditMode();
                }
            }
        });
    }
}
