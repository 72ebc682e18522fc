/*
 * Shows the reading history from ReadingHistoryDao in a ListView. Entries that carry a date tag
 * render as section headers and the rest as article rows. The user can open an entry or, in edit
 * mode, select and delete entries. readingHistories is the single list the adapter reads on every
 * call, so each reload from the DAO replaces it and must be followed by notifyDataSetChanged.
 * selectedItems holds the chosen entries and drives the delete button label. refreshList flips
 * edit mode through toggleEditMode when entries exist and then syncs the bottom bar and the rows;
 * checkEmptyState and toggleEditMode both write the host activity's rightText, so the fragment
 * must be hosted by ReadingHistoriesActivity.
 */
package com.tortemex.news2.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.ReadingHistoriesActivity;
import com.tortemex.news2.bean.ReadingHist;
import com.tortemex.news2.bean.ShortVideoBeanForReadHistory;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ActivityRouter;
import unnamed.AppConfig;
import unnamed.ChannelItemRenderUtil;
import unnamed.DialogHelper;
import unnamed.IfengLogger;
import com.google.gson.Gson;
import unnamed.ReadingHistoryDao;
import unnamed.SwipeCallback;
import unnamed.SwipeGestureDetector;
import unnamed.WindowUtil;

/**
 * Acts as its own click, touch, item-click and swipe listener; touches on the list and on the
 * empty view go to a swipe detector whose callback can close the screen.
 */
@NBSInstrumented
public class HistoryNewsFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, SwipeCallback {

    /**
     * Inflated in initViews but attached to the list only by updateBottomBar, which adds it while
     * entries exist and removes it when the history is empty.
     */
    private View footerView;
    /**
     * Added to historyLayout and registered as the list's empty view, so ListView shows it in
     * place of the list when the adapter has no rows; it also receives touches for the swipe
     * gesture.
     */
    private View emptyView;
    protected BaseAdapter historyAdapter;
    /**
     * Replaced wholesale by each DAO reload; HistoryAdapter reads this field on every call rather
     * than keeping its own reference, so the reassigned list is what appears after the next
     * notifyDataSetChanged.
     */
    protected List<ReadingHist> readingHistories = new ArrayList<>();
    /**
     * Holds only selected entries mapped to true, because item clicks remove an entry when it is
     * unchecked; size() is therefore the selected count that updateBottomBar displays. Lookups
     * rely on ReadingHist equality since entries are the keys.
     */
    protected Map<ReadingHist, Boolean> selectedItems = new HashMap<>();
    /**
     * While true, rows show checkboxes, taps toggle selection instead of opening the article, and
     * the delete and select-all buttons act.
     */
    protected boolean editMode = false;
    private TextView deleteButton;
    private TextView selectAllButton;
    private LinearLayout bottomBar;
    private ListView listView;
    private SwipeGestureDetector gestureHelper;
    private RelativeLayout historyLayout;

    private static final String TAG = "HistoryNewsFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.fragment.HistoryNewsFragment", container);
        // Inflated without a parent view. initViews must run before setupList, because setupList
        // uses the list and the empty view that initViews finds.
        View rootView = inflater.inflate(R.layout.reading_history_news, null);
        initViews(rootView);
        setupList();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.tortemex.news2.fragment.HistoryNewsFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View layoutView) {
        bottomBar = (LinearLayout) layoutView.findViewById(R.id.bottom_container);
        deleteButton = (TextView) layoutView.findViewById(R.id.txt_delete_hist);
        selectAllButton = (TextView) layoutView.findViewById(R.id.txt_select_all);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        listView = (ListView) layoutView.findViewById(R.id.list_reading_histories);
        // setOverScrollMode is a View API that older platforms lack, so the version check keeps
        // this call off them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        emptyView = View.inflate(getActivity(), R.layout.layout_his_empty_view, null);
        historyLayout = (RelativeLayout) layoutView.findViewById(R.id.layout_history_news);
        // Sized to fill historyLayout, so the placeholder covers the list area whenever ListView
        // shows it.
        historyLayout.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        footerView = View.inflate(getActivity(), R.layout.tag_readed_hisfooter, null);
    }

    private void setupList() {
        // Loads the history once when the view is created. updateBottomBar runs before setAdapter
        // so that, when entries exist, the footer is added before the adapter is attached, an
        // order older ListView versions require.
        readingHistories = ReadingHistoryDao.getInstance().getReadingHistory();
        historyAdapter = new HistoryAdapter();
        updateBottomBar();
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(this);
        // The detector reports swipes to onSwipe. The same listener is set on both the list and
        // the empty view, so the swipe works whether or not entries exist.
        gestureHelper = SwipeGestureDetector.createVelocityDetector(this);
        listView.setOnTouchListener(this);
        emptyView.setOnTouchListener(this);
        // Resets the host's edit label when there is nothing to edit.
        checkEmptyState();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // refreshList toggles edit mode only when entries exist, so on an empty history this
            // click leaves the mode unchanged.
            case R.id.right_txt:
                refreshList();
                break;
            case R.id.txt_delete_hist:
                if (editMode) {
                    // Deletion runs before refreshList so that checkEmptyState sees the reloaded
                    // list. If entries remain, edit mode is switched off; if none remain, only the
                    // label is reset to the edit text.
                    deleteSelected();
                    refreshList();
                    updateBottomBar();
                    //统计
                    ActionStatistic.newActionStatistic().addId(StatisticUtil.SpecialPageId.push_readhis.toString())
                            .addPty(StatisticUtil.StatisticPageType.other.toString())
                            .addType(StatisticUtil.StatisticRecordAction.readdel)
                            .builder()
                            .runStatistics();
                }
                break;
            case R.id.txt_select_all:
                if (editMode) {
                    // selectAll checks the rows and opens its confirm dialog without waiting for
                    // an answer, so updateBottomBar here shows the full count while the dialog is
                    // up.
                    selectAll();
                    updateBottomBar();
                    //统计
                    ActionStatistic.newActionStatistic().addId(StatisticUtil.SpecialPageId.push_readhis.toString())
                            .addType(StatisticUtil.StatisticRecordAction.readdel_all)
                            .addPty(StatisticUtil.StatisticPageType.other.toString())
                            .builder()
                            .runStatistics();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Removes the selected entries from the in-memory list, deletes them from storage by article
     * id, then reloads from the DAO. Example: entries A, B and C with A and C selected collect the
     * ids of A and C, leave [B] in memory, and then replace it with the reloaded list.
     */
    private void deleteSelected() {
        // With nothing selected or nothing listed, the DAO is never called.
        if (selectedItems.isEmpty()) {
            return;
        }
        if (null == readingHistories || readingHistories.isEmpty()) {
            return;
        }
        // Iterator.remove is used because removing from a standard list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<ReadingHist> iterator = readingHistories.iterator();
        List<String> cleaned = new ArrayList<>();
        while (iterator.hasNext()) {
            ReadingHist hist = iterator.next();
            Boolean selectedValue = selectedItems.get(hist);
            boolean selected = false;
            // An entry missing from the map counts as unselected.
            if (selectedValue != null) {
                selected = selectedValue.booleanValue();
            }
            if (selected) {
                cleaned.add(hist.getArticleId());
                iterator.remove();
            }
        }
        // If no listed entry was selected, storage is left untouched.
        if (cleaned.isEmpty()) {
            return;
        }
        ReadingHistoryDao.getInstance().deleteByArticleIds(cleaned);
        // The reload replaces the filtered list, so storage, not the in-memory removal, decides
        // what is shown next.
        readingHistories = ReadingHistoryDao.getInstance().getReadingHistory();

    }

    /**
     * Checks every article row, then asks for confirmation: confirming clears all history in
     * storage, and cancelling clears the selection.
     */
    private void selectAll() {
        if (null == readingHistories || readingHistories.isEmpty()) {
            return;
        }
        for (ReadingHist hist : readingHistories) {
            // Date-tag header rows are never selectable.
            if (hist.getDateTag() != null) {
                continue;
            }
            selectedItems.put(hist, true);
        }
        historyAdapter.notifyDataSetChanged();

        // Rows are checked before the dialog appears so the user sees what would be cleared; the
        // two listeners run later, when a button is pressed.
        WindowUtil.showDialogSafely(DialogHelper.showTwoButtonDialog(getActivity(), "", "确定清除所有阅读历史吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Clears storage and the current list object in place, then calls refreshList.
                // With the list now empty, checkEmptyState returns false, so edit mode is not
                // toggled, and the bottom bar disables delete and drops the footer.
                ReadingHistoryDao.getInstance().clearAll();
                readingHistories.clear();
                historyAdapter.notifyDataSetChanged();
                refreshList();
            }
        },new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling undoes the checks made before the dialog but stays in edit mode.
                selectedItems.clear();
                historyAdapter.notifyDataSetChanged();
                updateBottomBar();
            }
        }));
    }

    /**
     * Syncs the delete button and the footer with the list and the selection; it returns early if
     * the list view has not been found yet.
     */
    private void updateBottomBar() {
        if (listView == null) {
            return;
        }
        // On an empty history the footer is removed and delete is disabled, whatever selectedItems
        // still holds.
        if (null == readingHistories || readingHistories.size() == 0) {
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
            deleteButton.setEnabled(false);
            deleteButton.setText("删除");
            deleteButton.setTextColor(getResources().getColor(R.color.day_757575_night_84848A));
            return;
        }
        deleteButton.setEnabled(true);
        // Example: two checked rows give the red label 删除(2); zero checked rows leave the label
        // grey and the button disabled even though entries exist.
        int selectedCount = selectedItems.size();
        if (selectedCount > 0) {
            deleteButton.setText("删除(" + selectedCount + ")");
            deleteButton.setTextColor(getResources().getColor(R.color.day_F54343_night_D33939));
        } else {
            deleteButton.setText("删除");
            deleteButton.setEnabled(false);
            deleteButton.setTextColor(getResources().getColor(R.color.day_757575_night_84848A));
        }
        // The footer count check keeps repeated calls from adding the footer twice.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The footer was added without data, so tapping it yields null here. Header rows carry a
        // date tag. Both cases are ignored.
        ReadingHist item = (ReadingHist) parent.getItemAtPosition(position);
        if (item == null || item.getDateTag() != null) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        if (null == item) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        if (editMode) {
            // Toggles this entry's selection. An unchecked entry is removed rather than stored as
            // false, keeping selectedItems.size() equal to the selected count.
            Object value = selectedItems.get(item);
            boolean checked = false;
            if (value != null && value instanceof Boolean) {
                checked = (Boolean) value;
            }
            checked = !checked;
            if (!checked) {
                selectedItems.remove(item);
            } else {
                selectedItems.put(item, checked);
            }
            // Only the tapped row's checkbox is updated instead of notifying the adapter, so the
            // other rows are not rebound.
            CheckBox checkBox = (CheckBox) (view.findViewById(R.id.hists_checked));
            if (checkBox != null) {
                checkBox.setChecked(checked);
                updateBottomBar();
            }
        } else {
            String articleId = item.getArticleId();
            TextView titleView = (TextView) view.findViewById(R.id.txt_title);
            // Marks the title as read on the visible row before navigating.
            ChannelItemRenderUtil.markTitleRead(titleView, articleId);
            Bundle bundle = new Bundle();
            Extension extension = new Extension();
            PageStatisticBean pageStatisticBean = new PageStatisticBean();
            extension.setType(item.getType());
            pageStatisticBean.setSrc(item.getSrc());
            // Long-video types pass the article id as the video id. Short-video types use the
            // fixed short-video URL and rebuild a channel item from JSON cached in the entry's
            // linked URL. Every other type opens the linked URL directly.
            if (item.getType().equals("phvideo") || TextUtils.equals("videoimmersion", item.getType())) {
                extension.setVid(item.getArticleId());
            } else if (TextUtils.equals(extension.getType(), "videoshortimg")
                    || TextUtils.equals(extension.getType(), "videoshortplay")) {
                extension.setUrl(AppConfig.SHORT_VIDEO_URL);
                Extension link = new Extension();
                link.setVid(item.getArticleId());
                String cache = item.getLinkedUrl();
                ChannelItemBean itemBean = new ChannelItemBean();
                PhVideoUnit video = new PhVideoUnit();
                SubscribeBean sub = new SubscribeBean();
                itemBean.setId(item.getArticleId());
                // With no cached JSON, the short video opens with only its type and URL set, and
                // no rebuilt item.
                if (!TextUtils.isEmpty(cache)) {
                    Gson jsonParser = new Gson();
                    // jsonParser is declared as a Gson, so the instanceof test is true and parsing
                    // goes through NBSGsonInstrumentation.fromJson with the same arguments.
                    ShortVideoBeanForReadHistory shortVideo = (!(jsonParser instanceof Gson)
                            ? jsonParser.fromJson(cache, ShortVideoBeanForReadHistory.class)
                            : NBSGsonInstrumentation.fromJson(jsonParser, cache, ShortVideoBeanForReadHistory.class));
                    link.setMp4(shortVideo.getPlayVideoUrl());
                    itemBean.setThumbnail(shortVideo.getThumbnail());
                    itemBean.setCommentsUrl(shortVideo.getCommentsUrl());
                    video.setPraise(shortVideo.getPraise());
                    sub.setCateid(shortVideo.getWemediaId());
                    sub.setCatename(shortVideo.getWemediaName());
                    sub.setLogo(shortVideo.getWemediaHeadPic());
                    sub.setType(shortVideo.getWemediaType());
                    sub.setRedirectTab("miniVideo");
                    video.setShareNum(shortVideo.getShareCount());
                    video.setShareCount(shortVideo.getShareCount());
                    itemBean.setComments(shortVideo.getCommentCount());
                    itemBean.setCommentsall(shortVideo.getCommentCount());
                    itemBean.setPhvideo(video);
                    itemBean.setSubscribe(sub);
                    itemBean.setLink(extension);
                    itemBean.setTitle(item.getmTitle());
                    itemBean.setStaticId(shortVideo.getStaticId());
                    ChannelStyle channelStyle = new ChannelStyle();
                    channelStyle.setView(extension.getType());
                    itemBean.setStyle(channelStyle);
                    IfengLogger.logDebug(TAG, "page statistic id:to display" + shortVideo.getStaticId());
                    // This second setLink replaces the extension set earlier, so the item's final
                    // link is the one carrying the video id and the mp4 URL.
                    itemBean.setLink(link);
                    extension.replacePlayingVideoItem(itemBean);
                }
            } else {
                extension.setUrl(item.getLinkedUrl());
            }
            // Marks the opened page as not an ad and records the reading-history page as the
            // referrer for page statistics.
            bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
            pageStatisticBean.setRef(StatisticUtil.SpecialPageId.push_readhis.toString());
            extension.setPageStatisticBean(pageStatisticBean);
            ActivityRouter.openExtensionWithChannelBundle(getActivity(), extension, 1, null, bundle);
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Returns true when entries exist; otherwise it resets the host's right-hand label to the grey
     * edit text and returns false. The cast runs first on every call, so any host other than
     * ReadingHistoriesActivity throws ClassCastException.
     */
    public boolean checkEmptyState() {
        ReadingHistoriesActivity activity = (ReadingHistoriesActivity) getActivity();
        if (null != readingHistories && readingHistories.size() != 0) {
            return true;
        }
        activity.rightText.setTextColor(getResources().getColor(R.color.day_999999_night_5C5C5C));
        activity.rightText.setText(getResources().getString(R.string.collection_edit));
        return false;
    }

    /**
     * Entering edit mode clears any earlier selection, while leaving it keeps the map as it is.
     * The method does not rebind rows, so callers notify the adapter afterwards, as refreshList
     * does.
     */
    public void toggleEditMode() {
        ReadingHistoriesActivity activity = (ReadingHistoriesActivity) getActivity();
        editMode = !editMode;
        activity.rightText.setTextColor(getResources().getColor(R.color.day_212223_night_CFCFD1));
        if (editMode) {
            selectedItems.clear();
            activity.rightText.setText(getResources().getString(R.string.collection_finish));
            bottomBar.setVisibility(View.VISIBLE);

        } else {
            activity.rightText.setText(getResources().getString(R.string.collection_edit));
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Example: with five entries and editMode false, this enters edit mode, updates the delete
     * label and rebinds rows so checkboxes appear. With no entries, only the label and the bottom
     * bar are updated.
     */
    public void refreshList() {
        if (checkEmptyState()) {
            toggleEditMode();
        }
        updateBottomBar();
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves readingHistories directly, with two row types so that recycled views match header or
     * article layouts.
     */
    class HistoryAdapter extends BaseAdapter {

        private final int titleViewType = 0;
        private final int itemViewType = 1;

        @Override
        public Object getItem(int position) {
            return getReadingHist(position);
        }

        @Override
        public int getCount() {
            return readingHistories.size();
        }

        public ReadingHist getReadingHist(int position) {
            return readingHistories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemViewHolder;
            TitleViewHolder titleViewHolder;
            // Because getViewTypeCount returns 2, ListView only passes back a convertView of the
            // same type, so the tag casts below match.
            int type = getItemViewType(position);
            switch (type) {
                case titleViewType:
                    if (convertView == null) {
                        convertView = View.inflate(getActivity(), R.layout.readed_news_item_title, null);
                        titleViewHolder = new TitleViewHolder();
                        titleViewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
                        titleViewHolder.dividerView = (ImageView) convertView.findViewById(R.id.top_bar_divider);
                        convertView.setTag(titleViewHolder);
                        // Divider visibility is set only when a header view is first inflated, and
                        // the header at position 0 hides it.
                        if (position == 0) {
                            titleViewHolder.dividerView.setVisibility(View.GONE);
                        } else {
                            titleViewHolder.dividerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        titleViewHolder = (TitleViewHolder) convertView.getTag();
                    }
                    titleViewHolder.titleView.setText(getReadingHist(position).getDateTag());
                    break;

                case itemViewType:
                    if (convertView == null) {
                        convertView = View.inflate(getActivity(), R.layout.readed_news_item, null);
                        itemViewHolder = new ItemViewHolder();
                        itemViewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
                        itemViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.hists_checked);

                        convertView.setTag(itemViewHolder);
                    } else {
                        itemViewHolder = (ItemViewHolder) convertView.getTag();
                    }
                    itemViewHolder.titleView.setText(getReadingHist(position).getmTitle());
                    // Checkbox visibility and state are set on every bind because a recycled row
                    // would otherwise keep the previous row's values.
                    if (editMode) {
                        itemViewHolder.checkBox.setVisibility(View.VISIBLE);
                        Object value = selectedItems.get(getReadingHist(position));
                        boolean checked = false;
                        if (value != null && value instanceof Boolean) {
                            checked = (Boolean) value;
                        }
                        itemViewHolder.checkBox.setChecked(checked);
                    } else {
                        itemViewHolder.checkBox.setVisibility(View.GONE);
                    }
                    break;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }


        @Override
        public int getItemViewType(int position) {
            // A null date tag marks an article row; any non-null tag marks a header.
            if (readingHistories.get(position).getDateTag() == null) {
                return itemViewType;
            }
            return titleViewType;
        }
    }


    static class TitleViewHolder {
        TextView titleView;
        ImageView dividerView;
    }

    static class ItemViewHolder {
        TextView titleView;
        CheckBox checkBox;
    }

    /**
     * Returns the detector's result, so a touch it reports as handled counts as consumed by this
     * listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureHelper.onTouchEvent(event);
    }

    @Override
    public void onSwipe(int swipeId) {
        // Only swipe id 2 closes the screen, through the activity's back handling; other ids are
        // ignored.
        if (swipeId == 2) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each lifecycle override brackets its super call with session calls, so the traced span
        // includes the framework work.
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.tortemex.news2.fragment.HistoryNewsFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.HistoryNewsFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.tortemex.news2.fragment.HistoryNewsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.tortemex.news2.fragment.HistoryNewsFragment");
    }
}
