package com.tortemex.news2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.PushIntentFactory;

/**
 * A push message shown over the lock screen (PushMessageReceiver opens it instead of a
 * notification while the screen is locked): its title and text, with a button that opens the
 * news it links to in the main page and one that closes it. The receiver switched the app's
 * statistic off while it woke the screen; "push_end_statistic_should_be_sent" tells whether it was
 * on, and then closing this page without opening the news ends that visit with the end statistic.
 */
public class PushPassThroughActivity extends AppBaseActivity {

    private String aid;
    private String type;
    private boolean endStatisticShouldBeSent;
    private boolean opened;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOverLockScreen();
        Intent intent = getIntent();
        aid = intent.getStringExtra("aid");
        type = intent.getStringExtra("type");
        endStatisticShouldBeSent = intent.getBooleanExtra("push_end_statistic_should_be_sent", false);
        setContentView(buildContentView(intent.getStringExtra("title"), intent.getStringExtra("message")));
        if (savedInstanceState == null && intent.getBooleanExtra("msg_comes", false)) {
            playSound(intent.getStringExtra("sound"));
        }
    }

    private void showOverLockScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    private View buildContentView(String title, String message) {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.parseColor("#99000000"));

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(padding, padding, padding, padding / 2);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.parseColor("#222222"));
        card.addView(titleView);

        TextView messageView = new TextView(this);
        messageView.setText(message);
        messageView.setTextSize(15);
        messageView.setTextColor(Color.parseColor("#555555"));
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        card.addView(messageView);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        Button closeButton = new Button(this);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button openButton = new Button(this);
        openButton.setText("查看");
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNews();
            }
        });
        buttons.addView(closeButton);
        buttons.addView(openButton);
        card.addView(buttons);

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(card, cardParams);
        return root;
    }

    /**
     * The notification sound, unless the push asked for none.
     */
    private void playSound(String sound) {
        if (TextUtils.isEmpty(sound)) {
            return;
        }
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = uri != null ? RingtoneManager.getRingtone(this, uri) : null;
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the pushed news in the main page, as a tap on the push notification does.
     */
    private void openNews() {
        opened = true;
        IfengNewsApp.getInstance().setNeedRunStatistic(true);
        if (!TextUtils.isEmpty(aid)) {
            Intent intent = new Intent(this, IfengTabMainActivity.class);
            intent.setAction("action.com.ifeng.news2.push");
            intent.setData(Uri.parse(PushIntentFactory.buildPushUri(aid, type)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void finish() {
        if (!opened && endStatisticShouldBeSent) {
            endStatisticShouldBeSent = false;
            IfengNewsApp.getInstance().setNeedRunStatistic(true);
            StatisticUtil.reportEnd(StatisticUtil.EndStatus.back);
        }
        super.finish();
    }
}
