package com.tortemex.news2.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tortemex.news2.im.fragment.UserSysMsgFragment;

/**
 * The user's messages ("conversationlist" links, the message entry of the user's page): the
 * replies, likes and system notices of UserSysMsgFragment under a title bar. Private chats come
 * from the IM SDK, which this build has only as a stand-in without conversations.
 */
public class ConversationListActivity extends AppBaseActivity {

    private static final String TAG_MESSAGES = "user_messages";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int contentId = View.generateViewId();
        setContentView(buildContentView(contentId));
        if (getSupportFragmentManager().findFragmentByTag(TAG_MESSAGES) == null) {
            Fragment fragment = new UserSysMsgFragment();
            getSupportFragmentManager().beginTransaction().add(contentId, fragment, TAG_MESSAGES).commit();
        }
    }

    private View buildContentView(int contentId) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout topBar = new FrameLayout(this);
        int padding = (int) (12 * density);
        topBar.setPadding(padding, padding, padding, padding);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextSize(16);
        back.setTextColor(Color.parseColor("#222222"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBar.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        TextView title = new TextView(this);
        title.setText("我的消息");
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.parseColor("#222222"));
        topBar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(topBar);

        FrameLayout content = new FrameLayout(this);
        content.setId(contentId);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }
}
