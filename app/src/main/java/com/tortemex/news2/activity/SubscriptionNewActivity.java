/*
 * Channel-management screen that builds a SubscriptionAdapter over lists taken from the shared
 * AppConfig.subscriptionBean and AppConfig.pendingChannels, so edits in the grid act directly on
 * that global state. The edit label toggles edit mode, and starting a drag also turns it on. A
 * first guide overlay is requested in initViews; the guide listener callbacks then show or dismiss
 * a second popup, which SubscriptionHandler hides 5 seconds later. finish() prunes private search
 * channels from the shared map, closes the popup and reports the channel order again. It also sets
 * a closed flag and, unless onResume turned clearing off, empties the shared pending set.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscriptionBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.SubscriptionGridView;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.AppConfig;
import unnamed.DismissPopupRunnable;
import com.tortemex.news2.adapter.SubscriptionAdapter;
import unnamed.SubscriptionGridListener;
import unnamed.SubscriptionGuideListener;
import unnamed.SubscriptionHandler;

public class SubscriptionNewActivity extends AppBaseActivity implements SubscriptionGridListener, View.OnClickListener, SubscriptionGuideListener {

    private SubscriptionAdapter adapter;

    private SubscriptionGridView gridView;

    /**
     * Both lists start empty. When subscriptionBean is null, sendActionStatistic still has a list
     * to join and the loop in finish has nothing to walk; otherwise initViews swaps in the shared
     * lists.
     */
    private ArrayList<String> defaultOrderItems=new ArrayList<String>();
    private ArrayList<String> otherChannelNames=new ArrayList<String>();

    private SubscriptionBean subscription;

    private TextView editText;

    private TextView hintText;

    private boolean isEditing = false;

    private ImageView backButton;
    private PopupWindow guidePopup = null;

    private ArrayList<String> defaultChannels;

    /**
     * Bound to this activity; showGuidePopup posts a DismissPopupRunnable through it.
     */
    private SubscriptionHandler handler = new SubscriptionHandler(this);
    private String pageId;
    private String pageRef;
    
    /**
     * Holds the same set object as AppConfig.pendingChannels, and stays null when subscriptionBean
     * is null.
     */
    private HashSet<String> pendingChannels;

    /**
     * Static entry so other classes can close the guide popup; it does nothing once the popup is
     * already gone.
     */
    public static void hideGuidePopup(SubscriptionNewActivity activity) {
        activity.dismissPopup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_new);
        sendPageStatistic();
        initViews();
        // Runs after initViews, so the reported channels are the shared order list rather than the
        // initial empty one.
        sendActionStatistic();
    }
    
    /**
     * The page id is always the cmg type. The ref comes from the intent and may be null, and the
     * statistic is sent either way.
     */
    private void sendPageStatistic() {
        final Intent intent = getIntent();
        pageId = StatisticUtil.StatisticPageType.cmg.toString();
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        new PageStatistic.Builder().addID(pageId).addRef(pageRef).addType(StatisticUtil.StatisticPageType.other).builder().runStatistics();
    }
    
    private void sendActionStatistic() {
    	 new ActionStatistic.Builder().addType(
                 StatisticUtil.StatisticRecordAction.chmg)
                 .addChs(StatisticUtil.joinChannels(defaultOrderItems)).builder().runStatistics();
	}
    

    private void initViews() {
        // All lists come from the shared subscriptionBean; if it is null the adapter gets empty or
        // null lists.
        subscription = AppConfig.subscriptionBean;
        if (subscription != null) {
            defaultOrderItems = AppConfig.subscriptionBean.getDefaultOrderMenuItems();     //顺序的list
            otherChannelNames = AppConfig.subscriptionBean.getOtherChannelNames();
            defaultChannels = AppConfig.subscriptionBean.getDefaultChannel();
            pendingChannels = AppConfig.pendingChannels;
            if (otherChannelNames != null) {
                // Appends a trailing "更多" entry to the shared list itself; finish skips it because
                // no channel has that name.
                otherChannelNames.add("更多");
            }
        }
        backButton = (ImageView) findViewById(R.id.back_button);
        editText = (TextView) findViewById(R.id.edit_text);
        editText.setText(getString(R.string.subscription_edit_default));
        hintText = (TextView) findViewById(R.id.hint);
        hintText.setTextColor(getResources().getColor(R.color.white_100));
        gridView = (SubscriptionGridView) findViewById(R.id.gridView1);
        // The adapter shares these lists and the pending set, so edits here change global state.
        adapter = new SubscriptionAdapter(this, defaultOrderItems, otherChannelNames, defaultChannels,pendingChannels, null);
        gridView.setIsEdit(isEditing);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(gridView);
        gridView.setClickListener(this);
        backButton.setOnClickListener(this);
        editText.setOnClickListener(this);

        // 显示弹出窗口
        showGuideOverlay(this,R.id.container,R.drawable.sub_first_new_guide,"first_subscription",this);
    }

    /**
     * The back button calls the finish override below, which prunes channels and reports before
     * the open animations are applied.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_text:
                toggleEdit();
                break;
            case R.id.back_button:
                finish();
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

                break;
        }
    }

    /**
     * Only entering edit mode sends the editch statistic. Leaving restores the edit label in black
     * and the long-press tip.
     */
    private void toggleEdit() {
        if (isEditing) {
            editText.setText(R.string.subscription_edit);
            editText.setTextColor(Color.BLACK);
            hintText.setText(R.string.subscription_edit_long_press_tip);
            isEditing = false;
        } else {
            editText.setText(R.string.subscription_done);
            editText.setTextColor(Color.RED);
            hintText.setText(R.string.subscription_edit_click_tip);
            isEditing = true;
            sendEditStatistic();
        }
        // The grid and the adapter each keep their own edit flag, so both must receive the new
        // value.
        gridView.setIsEdit(isEditing);
        adapter.setIsEdit(isEditing);
    }

    private void sendEditStatistic() {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.editch).builder().runStatistics();
	}

	@Override
    protected void onResume() {
        // Sets the shared current page id and type on every resume, before super.onResume, and
        // then redraws the grid from the shared lists.
        StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.cmg.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
         // When the flag is set, pending channels are kept when this screen finishes.
         if (StatisticUtil.keepPendingChannels) {
             clearPendingOnFinish = false;
         }
		super.onResume();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.clear();
		adapter = null;
	}

	/**
	 * Starts true and is only ever set to false, by onResume when keepPendingChannels is set; it
	 * is read at the very end of finish.
	 */
	private boolean clearPendingOnFinish = true;

    @Override
    public void finish() {
        // Channels with flag 2 listed under other channels are dropped from the shared map on
        // exit.
        if (otherChannelNames != null && !otherChannelNames.isEmpty()) {
            // For example, if otherChannelNames holds a name whose map entry has flag
            // FLAG_USER_SEARCH_PRIVATE, that entry is removed from the shared channels map, but
            // the name stays in the list.
            for (String channelName : otherChannelNames) {
                if (!TextUtils.isEmpty(channelName)) {
                  Channel channel = AppConfig.subscriptionBean.getChannels().get(channelName);
                  if (channel != null && Channel.FLAG_USER_SEARCH_PRIVATE == channel.getFlag()) {
                      AppConfig.subscriptionBean.getChannels()
                              .remove(channelName);
                  }
                }
            }
        }
        dismissPopup();
        // The channel order is reported again at close, matching the report sent on open.
        sendActionStatistic();
        // Shared flag, set on every close of this screen.
        StatisticUtil.channelManagerClosed = true;
		super.finish();
        // Runs after super.finish(); the shared pending set is emptied unless onResume turned
        // clearing off.
        if (clearPendingOnFinish) {
            AppConfig.pendingChannels.clear();
        }
    }

	/**
	 * A drag turns edit mode on but never off, and sends no editch statistic; only the adapter's
	 * flag is updated here, not the grid's.
	 */
	@Override
	public void onDragStart() {
		if(!isEditing){
			editText.setText(R.string.subscription_done);
			editText.setTextColor(Color.RED);
			hintText.setText(R.string.subscription_edit_click_tip);
			isEditing = true;
		}
		adapter.setIsEdit(isEditing);
	}

    private void showGuidePopup(){
        // 显示引导指示
        if (guidePopup == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Scales offsets to a 320dpi baseline; at 480dpi bfb is 1.5, so the popup shifts 630px
            // left and 18px up.
            float bfb = dm.densityDpi / 320f;
            View view=LayoutInflater.from(this).inflate(R.layout.subscribe_new_guide_pop_window, null);
            ImageView iv = (ImageView) view.findViewById(R.id.bubble_content);
            iv.setImageResource(R.drawable.sub_second_new_guide);
            guidePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            guidePopup.setContentView(view);
            guidePopup.setOutsideTouchable(true);
            guidePopup.setFocusable(false);
            guidePopup.setAnimationStyle(R.style.fade_style);
            // The x offset starts at the middle of the edit label. For example, a 100px-wide label
            // at 480dpi gives 50 - 630 = -580.
            int rightClick=( findViewById(R.id.edit_text).getWidth()/2);
            guidePopup.showAsDropDown(findViewById(R.id.edit_text), rightClick-(int)(420 * bfb), -(int) (12 * bfb));
        }
        // Auto-dismiss after 5 seconds; it is scheduled even when the popup already exists.
        handler.postDelayed(new DismissPopupRunnable(this), 5000);
    }

    /**
     * Safe to call repeatedly; the field is reset so the next show builds a new popup.
     */
    private void dismissPopup() {
        if (null != guidePopup) {
            if (guidePopup.isShowing()) {
                guidePopup.dismiss();
            }
            guidePopup = null;
        }
    }

    /**
     * Guide listener callbacks. Each show also schedules another dismissal 5 seconds later through
     * the handler.
     */
    @Override
    public void onShowGuide() {
        showGuidePopup();
    }

    @Override
    public void onDismissGuide() {
        dismissPopup();
    }
}
