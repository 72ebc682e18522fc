/*
 * Shows a channel-subscription screen: it reads the shared AppConfig.subscriptionBean into the
 * subscribed, other and default channel lists, marks preselected channels, and hands all of them
 * to a SubscriptionAdapter in a SubscriptionGridView. The title button switches between edit and
 * non-edit modes, and grid drags also enter edit mode. Inside a host holding a fragment tagged
 * "tabnews", the screen borrows that fragment's title button, hint and tip views and its title
 * flipper. Back presses pop the fragment back stack and remove some channels from the shared map.
 * Closing reports statistics and resets flags in AppConfig and StatisticUtil.
 */
package com.tortemex.news2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscriptionBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.util.StatisticUtil.StatisticRecordAction;
import com.tortemex.news2.widget.SubscriptionGridView;
import com.jaltavia.app.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.DelayHandler;
import unnamed.ExitSubscriptionRunnable;
import unnamed.KeyEventHandler;
import unnamed.PageCallback;
import com.tortemex.news2.adapter.SubscriptionAdapter;
import unnamed.SubscriptionGridListener;

/**
 * 订阅fragment
 */
@SuppressWarnings("ResourceType")
public class SubscriptionNewFragment extends BaseFragment implements SubscriptionGridListener, View.OnClickListener,
        KeyEventHandler, PageCallback {
    private LayoutInflater inflater;
    /**
     * Created in initData from the channel lists and selectedChannelIds; onDestroy clears it and
     * sets it to null.
     */
    private SubscriptionAdapter adapter;
    /** 默认订阅栏目 */
    private ArrayList<String> defaultOrderItems = new ArrayList<String>();
    /** 其他栏目 */
    private ArrayList<String> otherChannelNames = new ArrayList<String>();
    /** 默认栏目ID */
    private ArrayList<String> defaultChannels;
    /**
     * toggleEditMode flips this and pushes the new value to both grid and adapter; onDragStart
     * only turns it on and pushes it to the adapter alone.
     */
    private boolean isEditing = false;
    private RelativeLayout backLayout;
    private SubscriptionGridView gridView;
    private View rootView;
    /**
     * Holds the same set object as AppConfig.savedChannels, which releaseResources empties while
     * keepSelection is true.
     */
    private HashSet<String> savedChannels;
    /**
     * Map keys of the channels whose statistic name appears in AppConfig.selectedStatistics;
     * filled by markSelected before the adapter is built.
     */
    private HashSet<String> selectedChannelIds = new HashSet<String>();
    private SubscriptionBean subscriptionBean;
    private TextView editText;
    private TextView editHint;
    private PopupWindow guidePopup = null;
    /**
     * Starts true and, once onResume sets it false, nothing in this class sets it back for this
     * instance.
     */
    private boolean keepSelection = true;
    private RelativeLayout tipLayout;
    private DelayHandler delayHandler = new DelayHandler(getActivity());
    // 是否已附加到Activity，用于回退判定
    private static boolean attached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = LayoutInflater.from(getActivity());
        rootView = this.inflater.inflate(R.layout.subscription_manager, null);
        // initData must run before reportPageStatistic, or the report joins the empty initial
        // defaultOrderItems instead of the bean's list.
        initLayout();
        initData();
        reportPageStatistic();
        return rootView;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    private void initLayout() {
    }

    /**
     * 上报总统计
     */
    private void reportPageStatistic() {
        // Called both on view creation and from releaseResources, so opening and closing each
        // report the default order list as it stands at that moment.
        new ActionStatistic.Builder().addType(StatisticRecordAction.chmg).addChs(StatisticUtil.joinChannels(defaultOrderItems)).builder().runStatistics();
    }

    private void initData() {
        // With a null bean the two name lists keep their empty initial values while
        // defaultChannels and savedChannels stay null, and all of them still go to the adapter.
        subscriptionBean = AppConfig.subscriptionBean;
        if (null != subscriptionBean) {
            defaultOrderItems = AppConfig.subscriptionBean.getDefaultOrderMenuItems();
            otherChannelNames = AppConfig.subscriptionBean.getOtherChannelNames();
            defaultChannels = AppConfig.subscriptionBean.getDefaultChannel();
            savedChannels = AppConfig.savedChannels;

            // Stays inside the null check because markSelected reads
            // AppConfig.subscriptionBean.getChannels() without testing it.
            markSelected(AppConfig.selectedStatistics);

            if (otherChannelNames != null) {
                // The trailing "更多" entry has no channel in the map, so removeTemporaryChannels
                // skips it through its null check.
                otherChannelNames.add("更多");
            }
        }

        backLayout = (RelativeLayout) rootView.findViewById(R.id.layout_back);
        // Inside a host that has a "tabnews" fragment, this screen hides its own title bar and drives
        // the news fragment's edit button, hint and tip layout. In any other host it uses its own
        // title views.
        if (getActivity() instanceof FragmentActivity) {
            Fragment newsFragment = getActivity().getSupportFragmentManager().findFragmentByTag("tabnews");
            if (newsFragment instanceof IfengNewsFragment) {
                rootView.findViewById(R.id.titlebar).setVisibility(View.GONE);
                editText = ((IfengNewsFragment) newsFragment).editButton;
                editHint = ((IfengNewsFragment) newsFragment).hintText;
                tipLayout = ((IfengNewsFragment) newsFragment).tipLayout;
            } else {
                editText = (TextView) rootView.findViewById(R.id.title_text);
                editHint = (TextView) rootView.findViewById(R.id.textview_switch_hint);
            }
        } else {
            editText = (TextView) rootView.findViewById(R.id.title_text);
            editHint = (TextView) rootView.findViewById(R.id.textview_switch_hint);
        }
        editText.setText(getString(R.string.label_qx_titlebar_btn));
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, resourceId is the colour resource the theme attribute points to,
        // which getColor then loads.
        getActivity().getTheme().resolveAttribute(R.attr.title_btn_text_color, typedValue, true);
        editText.setTextColor(getResources().getColor(typedValue.resourceId));
        gridView = (SubscriptionGridView) rootView.findViewById(R.id.subscription_gridview);
        adapter = new SubscriptionAdapter(getActivity(), defaultOrderItems, otherChannelNames, defaultChannels, savedChannels, selectedChannelIds);
        gridView.setIsEdit(isEditing);
        gridView.setAdapter(adapter);
        // The grid handles its own item clicks and also gets this fragment as a listener.
        gridView.setOnItemClickListener(gridView);
        gridView.setClickListener(this);
        backLayout.setOnClickListener(this);
        editText.setOnClickListener(this);

        AppBaseActivity.showTipGuide(getActivity(), R.id.layout_top, R.drawable.train_tip_bg_white,
                "first_subscription");
    }

    /**
     * For each non-empty name this scans the whole channel map and adds the key of the first
     * channel whose getStatistic() equals it, then stops. For example, names ["a","b"] against {x:
     * "a", y: "c"} yield {x}, and "b" adds nothing. HashMap order is unspecified, so if two
     * channels share a statistic, which key is added is not fixed.
     */
    private void markSelected(List<String> channelNames) {
        HashMap<String, Channel> channelHashMap = AppConfig.subscriptionBean.getChannels();
        if (null != channelNames && !channelNames.isEmpty()) {
            for (String name : channelNames) {
                if (!TextUtils.isEmpty(name)) {
                    for (Map.Entry<String, Channel> temp : channelHashMap.entrySet()) {
                        if (name.equals(temp.getValue().getStatistic())) {
                            selectedChannelIds.add(temp.getKey());
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving after the fragment is no longer added are ignored.
        if (isAdded()) {
            switch (view.getId()) {
                case R.id.layout_back:
                    handleBack();
                    break;
                // Only a view with id title_text toggles the mode, so a borrowed news-fragment
                // button takes this path only if it carries that id.
                case R.id.title_text:
                    toggleEditMode();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When already editing, this leaves edit mode with the done label, red_point colour and delete
     * hint. Otherwise it enters edit mode with the edit label, titlebar_right_text_color and drag
     * hint. The edit statistic is reported only on entry.
     */
    private void toggleEditMode() {
        TypedValue typedValue = new TypedValue();
        if (isEditing) {
            editText.setText(R.string.label_done);
            getActivity().getTheme().resolveAttribute(R.attr.red_point, typedValue, true);
            editText.setTextColor(getResources().getColor(typedValue.resourceId));
            editHint.setText(R.string.label_qx_delete_hint);
            isEditing = false;
        } else {
            editText.setText(R.string.label_qx_edit_btn);
            getActivity().getTheme().resolveAttribute(R.attr.titlebar_right_text_color, typedValue, true);
            editText.setTextColor(getResources().getColor(typedValue.resourceId));
            editHint.setText(R.string.label_qx_drag_hint);
            isEditing = true;
            reportEditStatistic();
        }
        gridView.setIsEdit(isEditing);
        adapter.setIsEdit(isEditing);
    }

    /**
     * 上报总统计中编辑动作
     */
    private void reportEditStatistic() {
        new ActionStatistic.Builder().addType(StatisticRecordAction.editch).builder().runStatistics();
    }

    @Override
    public void onResume() {
        // Page types are set before super.onResume so they are in place for code that runs during
        // resume.
        StatisticUtil.currentPageType = StatisticPageType.cmg.toString();
        StatisticUtil.lastPageType = StatisticPageType.other.toString();
        // When keepChannelState is set, keepSelection becomes false, and releaseResources then
        // leaves AppConfig.savedChannels intact instead of clearing it.
        if (StatisticUtil.keepPendingChannels) {
            keepSelection = false;
        }
        super.onResume();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // 隐藏底部标签栏
        if (getActivity() instanceof IfengTabMainActivity
                && ((IfengTabMainActivity) getActivity()).bottomBar.getVisibility() == View.VISIBLE) {
            if (getActivity() instanceof IfengTabMainActivity) {
                ((IfengTabMainActivity) getActivity()).contentLayout.setPadding(0, 0, 0, 0);
                ((IfengTabMainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
            }
            if (getActivity() instanceof FragmentActivity) {
                Fragment newsFragment = getActivity().getSupportFragmentManager().findFragmentByTag("tabnews");
                if (newsFragment instanceof IfengNewsFragment) {
                    rootView.findViewById(R.id.titlebar).setVisibility(View.GONE);
                    editText = ((IfengNewsFragment) newsFragment).editButton;
                    editHint = ((IfengNewsFragment) newsFragment).hintText;
                    tipLayout = ((IfengNewsFragment) newsFragment).tipLayout;
                    ((IfengNewsFragment) newsFragment).titleFlipper.setDisplayedChild(1);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Resources are released while the adapter still exists; the adapter is cleared
        // afterwards.
        releaseResources();
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        super.onDestroy();
    }

    // 退出后需要把隐藏和添加了是否更多项去掉
    public void removeTemporaryChannels() {
        // The names in otherChannelNames double as keys of the shared channel map here. Only
        // entries flagged FLAG_USER_SEARCH_PRIVATE are removed. The loop iterates the list while
        // removing from the map, so no concurrent modification arises.
        if (null != otherChannelNames && !otherChannelNames.isEmpty()) {
            for (String channelName : otherChannelNames) {
                if (!TextUtils.isEmpty(channelName)) {
                    Channel channel = AppConfig.subscriptionBean.getChannels().get(channelName);
                    if (null != channel && Channel.FLAG_USER_SEARCH_PRIVATE == channel.getFlag()) {
                        AppConfig.subscriptionBean.getChannels().remove(channelName);
                    }
                }
            }
        }
    }

    private void releaseResources() {
        dismissGuide();
        reportPageStatistic();
        StatisticUtil.channelManagerClosed = true;
        if (keepSelection) {
            // Empties the shared set passed to the adapter, not a copy.
            AppConfig.savedChannels.clear();
        }
        AppConfig.subscriptionShowing = false;
    }

    // 进入编辑状态
    @Override
    public void onDragStart() {
        // Unlike toggleEditMode, this neither reports the edit statistic nor calls
        // gridView.setIsEdit.
        if (!isEditing) {
            editText.setText(R.string.label_qx_edit_btn);
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.titlebar_right_text_color, typedValue, true);
            editText.setTextColor(getResources().getColor(typedValue.resourceId));
            editHint.setText(R.string.label_qx_drag_hint);
            isEditing = true;
        }
        adapter.setIsEdit(isEditing);
    }

    private void showGuide() {
        // The popup is built only once until dismissGuide nulls it, but every call posts a new
        // dismiss timer.
        if (guidePopup == null) {
            // 获取自定义布局文件subscription_manager_guide_popout.xml的视图
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Offsets are tuned for 320 dpi and scaled from there. At 480 dpi the ratio is 1.5; a
            // 200 px wide title then gives an x offset of 100 − 630 = −530 and a y offset of −18.
            float scaleRatio = dm.densityDpi / 320f;

            View popoutView = LayoutInflater.from(getActivity()).inflate(R.layout.subscription_manager_guide_popout,
                    null);
            ((ImageView) popoutView.findViewById(R.id.imageview_qx_ic)).setImageResource(R.drawable.fiveguide_ic);

            // 创建PopupWindow对象
            guidePopup = new PopupWindow(popoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            guidePopup.setContentView(popoutView);
            // 设置点击窗口外边窗口消失
            guidePopup.setOutsideTouchable(true);
            guidePopup.setFocusable(false);// 并不能屏蔽背后的控件
            // 设置popupWindow弹出和退出动画
            guidePopup.setAnimationStyle(R.style.Animation_Train_Guide);
            // 获取编辑按钮宽度
            int actionTextWidth = rootView.findViewById(R.id.title_text).getWidth();

            guidePopup.showAsDropDown(rootView.findViewById(R.id.title_text), actionTextWidth / 2
                    - (int) (420f * scaleRatio), -(int) (12f * scaleRatio));

        }
        // A timer posted by an earlier call dismisses whatever popup exists when it fires, even
        // one built after it was posted.
        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissGuide();
            }
        }, 5000L);
    }

    private void dismissGuide() {
        // Safe to call repeatedly; nulling the field lets the next showGuide build a fresh popup.
        if (guidePopup != null) {
            if (guidePopup.isShowing()) {
                guidePopup.dismiss();
            }
            guidePopup = null;
        }
    }

    @Override
    public void onShowGuide() {
        showGuide();
    }

    @Override
    public void onDismissGuide() {
        dismissGuide();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The flag is static, so it is shared by every instance; detaching any one of them clears
        // it for all.
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    public boolean handleBack() {
        // Returns true only when it handles the back action, which lets onKeyEvent consume the
        // key. Temporary channels are removed before the pop. popBackStack is queued rather than
        // run at once, so the news fragment is still found and refreshed here. In the tab host,
        // ExitSubscriptionRunnable is posted 10 ms later with this fragment.
        if (attached && getActivity() instanceof FragmentActivity) {
            removeTemporaryChannels();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
            Fragment newsFragment = fm.findFragmentByTag("tabnews");
            if (newsFragment instanceof IfengNewsFragment) {
                ((IfengNewsFragment) newsFragment).titleFlipper.setDisplayedChild(0);
                ((IfengNewsFragment) newsFragment).refresh();
            }
            if (getActivity() instanceof IfengTabMainActivity) {
                new Handler().postDelayed(new ExitSubscriptionRunnable(this), 10L);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        // Only back events whose action is not ACTION_UP go to handleBack; every other key returns
        // false so other handlers can take it.
        return (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() != KeyEvent.ACTION_UP)
                ? handleBack() : false;
    }
    @Override
    public void onNewIntent(Intent intent) {

    }
    @Override
    public void refresh() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
