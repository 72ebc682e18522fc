package com.tortemex.news2.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.DateInfo;
import com.tortemex.news2.bean.ReadingHist;
import com.tortemex.news2.channel.entity.Extension;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ActivityRouter;
import unnamed.ChannelItemRenderUtil;
import unnamed.WeekAdapter;

/**
 * Shared part of the history pages: a week row of days above a list of ReadingHist rows, with an
 * empty view while the list has no rows. A tap on a day hands that day (year, 1-based month, day)
 * to loadHistory; the subclass fills histories and tells adapter. The list starts on today.
 */
public abstract class HistoryBaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The rows shown; the subclass's adapter reads this field on every call, so a subclass may
     * replace the list as well as refill it, then notify adapter.
     */
    protected List<ReadingHist> histories = new ArrayList<>();
    protected BaseAdapter adapter;
    /**
     * In edit mode a tap on a row checks or unchecks it instead of opening it.
     */
    protected boolean isEditing = false;
    /**
     * Only checked rows are kept; unchecking removes the key.
     */
    protected Map<ReadingHist, Boolean> checkedStates = new HashMap<>();

    private TextView currentMonthView;
    private ImageView prevButton;
    private ImageView nextButton;
    private GridView calendarGrid;
    private WeekAdapter weekAdapter;
    private ListView historyList;
    private View emptyView;
    // 当前显示的星期（其中一天）与当前选择的日期，月份从 1 起
    private int pageYear = -1, pageMonth = -1, pageDay = -1;
    private int selectedYear = -1, selectedMonth = -1, selectedDay = -1;

    /**
     * Called once the views exist, before the adapter is created and the first day is loaded.
     */
    public abstract void init();

    public abstract BaseAdapter createAdapter();

    /**
     * Loads the rows for the day picked on the calendar (month from 1) into histories.
     */
    protected abstract void loadHistory(int year, int month, int day);

    /**
     * The layout shown in place of the list while it has no rows.
     */
    protected abstract int getEmptyLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reading_history_push, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Calendar today = Calendar.getInstance(Locale.CHINA);
        pageYear = selectedYear = today.get(Calendar.YEAR);
        pageMonth = selectedMonth = today.get(Calendar.MONTH) + 1;
        pageDay = selectedDay = today.get(Calendar.DATE);
        initViews(view);
        init();
        adapter = createAdapter();
        historyList.setAdapter(adapter);
        loadHistory(selectedYear, selectedMonth, selectedDay);
    }

    private void initViews(View view) {
        // The page has no push switch or calendar mode of its own.
        view.findViewById(R.id.push_close_view).setVisibility(View.GONE);
        view.findViewById(R.id.check_calendar_mode).setVisibility(View.GONE);
        currentMonthView = (TextView) view.findViewById(R.id.currentMonth);
        prevButton = (ImageView) view.findViewById(R.id.prevMonth);
        nextButton = (ImageView) view.findViewById(R.id.nextMonth);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        calendarGrid = new GridView(getActivity());
        calendarGrid.setNumColumns(7);
        calendarGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
                selectDay(weekAdapter.getDateInfo(position));
            }
        });
        ViewFlipper flipper = (ViewFlipper) view.findViewById(R.id.flipper);
        flipper.removeAllViews();
        flipper.addView(calendarGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showWeek();

        historyList = (ListView) view.findViewById(R.id.list_reading_histories);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            historyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // The empty view is attached to the layout before setEmptyView, because ListView only
        // switches its visibility and never adds it.
        emptyView = View.inflate(getActivity(), getEmptyLayoutId(), null);
        RelativeLayout historyLayout = (RelativeLayout) view.findViewById(R.id.layout_history_news);
        historyLayout.addView(emptyView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        historyList.setEmptyView(emptyView);
        historyList.setOnItemClickListener(this);
    }

    /**
     * Builds the week of the page date with the selected day marked, then sets the month title and
     * hides an arrow whose direction is past today or past the kept days.
     */
    private void showWeek() {
        weekAdapter = new WeekAdapter(getActivity(), pageYear, pageMonth, pageDay,
                selectedYear, selectedMonth, selectedDay, true);
        calendarGrid.setAdapter(weekAdapter);
        currentMonthView.setText(weekAdapter.getSelectedYear() + "年" + weekAdapter.getSelectedMonth() + "月");
        nextButton.setVisibility(weekAdapter.isLastDateUnmarked() ? View.VISIBLE : View.GONE);
        prevButton.setVisibility(weekAdapter.isWithinRangeOfToday() ? View.VISIBLE : View.GONE);
    }

    /**
     * A day after today, or a cell without a date, is ignored; otherwise the day becomes the
     * selection and its rows are loaded, the old day's rows cleared first.
     */
    private void selectDay(DateInfo info) {
        if (info == null || weekAdapter.isAfterToday(info.mYear, info.mMonth, info.mDay)) {
            return;
        }
        selectedYear = info.mYear;
        selectedMonth = info.mMonth;
        selectedDay = info.mDay;
        showWeek();
        histories.clear();
        checkedStates.clear();
        adapter.notifyDataSetChanged();
        loadHistory(selectedYear, selectedMonth, selectedDay);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.prevMonth) {
            moveWeek(-7);
        } else if (id == R.id.nextMonth) {
            moveWeek(7);
        }
    }

    private void moveWeek(int days) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(pageYear, pageMonth - 1, pageDay);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        pageYear = calendar.get(Calendar.YEAR);
        pageMonth = calendar.get(Calendar.MONTH) + 1;
        pageDay = calendar.get(Calendar.DATE);
        showWeek();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReadingHist item = (ReadingHist) parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        if (isEditing) {
            if (Boolean.TRUE.equals(checkedStates.get(item))) {
                checkedStates.remove(item);
            } else {
                checkedStates.put(item, true);
            }
            adapter.notifyDataSetChanged();
            return;
        }
        // The title is marked as read before the article opens.
        ChannelItemRenderUtil.markTitleRead((TextView) view.findViewById(R.id.txt_title), item.getArticleId());
        Extension extension = new Extension();
        extension.setUrl(item.getLinkedUrl());
        extension.setType(item.getType());
        Bundle bundle = new Bundle();
        bundle.putString("extra.com.ifeng.news2.url", item.getLinkedUrl());
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
        ActivityRouter.openExtensionWithChannelBundle(getActivity(), extension, 1, null, bundle);
    }
}
