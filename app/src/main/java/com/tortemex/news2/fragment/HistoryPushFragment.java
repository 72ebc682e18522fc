/*
 * Shows the push notifications the user received on one chosen day, under a compact calendar that
 * switches between two grid adapters. Today is picked first, and loadHistory builds a dated
 * request whose callback refills readingHistories, which feeds HistoryAdapter. Tapping a past day
 * in the grid records it as the selected date and reloads the list. Arrows, horizontal flings and
 * the mode button move the calendar or toggle between WeekAdapter and MonthAdapter, with an
 * animated height change. Which mode is active is read from the type of the grid's current
 * adapter, so every calendar method first checks isMonthMode or isWeekMode.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SettingPushAndSoundActivity;
import com.tortemex.news2.bean.DateInfo;
import com.tortemex.news2.bean.PushHistory;
import com.tortemex.news2.bean.PushHistoryRootData;
import com.tortemex.news2.bean.ReadingHist;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.ChannelItemRenderUtil;
import unnamed.DeviceUtil2;
import unnamed.FlipAnimationHelper;
import unnamed.IfengLogger;
import unnamed.LoadListener;
import unnamed.MonthAdapter;
import unnamed.PreferenceUtil;
import unnamed.SwipeCallback;
import unnamed.SwipeGestureDetector;
import unnamed.TimeUtils;
import unnamed.UrlUtil;
import unnamed.WeekAdapter;

/**
 * The fragment is its own click, touch, list-item-click and swipe callback, so one instance serves
 * the buttons, the history list, the empty and push-closed views, and the swipe helper.
 */
@NBSInstrumented
public class HistoryPushFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, SwipeCallback {
    protected BaseAdapter historyAdapter;
    /**
     * Backing list of HistoryAdapter; the load callback and the calendar tap handler clear and
     * refill it in place, so the adapter keeps the same reference and must be notified after each
     * change.
     */
    protected List<ReadingHist> readingHistories = new ArrayList<>();
    protected TextView openPushButton;
    private final String logTag = getClass().toString();
    private TextView currentDateView;
    private TextView currentMonthView;
    private ImageView prevMonthButton;
    private ImageView nextMonthButton;
    private ImageView calendarModeButton;
    private ListView historyList;
    private View emptyView;
    private RelativeLayout historyNewsLayout;
    private View footerView;
    private View pushCloseView;
    private GridView calendarGrid = null;
    /**
     * Set only when entering week mode or flipping a week page, so it is null until then; the
     * other methods reach it only after isWeekMode confirms the grid holds it.
     */
    private MonthAdapter weekAdapter = null;
    /**
     * Replaced by a new instance on every page move in month mode and on returning to month mode.
     */
    private WeekAdapter monthAdapter = null;
    /**
     * Offsets handed to MonthAdapter; weekOffset counts pages flipped since the last reset, and
     * both return to 0 when a day is tapped or week mode is entered.
     */
    private int monthOffset = 0, weekOffset = 0;
    // 当前显示的页面，包括日历视图，跟随月份变化
    private int pageYear = -1, pageMonth = -1, pageDay = -1;
    // 当前选择的日期
    private int selectedYear = -1, selectedMonth = -1, selectedDay = -1;
    private GestureDetector gestureDetector = null;
    /**
     * Velocity-based swipe helper that reports back through onSwipe.
     */
    private SwipeGestureDetector touchHelper;
    /**
     * Between page flips the flipper holds exactly one grid, at index 0.
     */
    private ViewFlipper flipper;
    private View weekContentView;
    /**
     * Cell highlighted by the last tap and its position; cleared on mode toggle because swapping
     * adapters rebuilds the cells.
     */
    private View selectedView;
    private int selectedPosition;
    /**
     * Cached pixel heights of the full grid and of one row; 0 means not measured yet.
     */
    private int gridHeight = 0;
    private int gridItemHeight = 0;
    /**
     * Never reassigned in this class, so flipped grids are always inserted at index 1.
     */
    private int flipIndex = 0; // 翻页的起始视图
    /**
     * Starts at -1 so the first click always passes the 500 ms check in onClick.
     */
    private long lastClickTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing hooks of the instrumentation library bracket the super call so the session
        // measures it.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.tortemex.news2.fragment.HistoryPushFragment",container);
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.reading_history_push, null);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.tortemex.news2.fragment.HistoryPushFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initDate must run first: initViews builds the first adapter and issues the first load
        // from the date fields it fills.
        initDate();
        initViews(view);
    }

    private void initDate() {
        // Formatting as yyyy-M-d and splitting on "-" yields unpadded ints with a 1-based month,
        // e.g. "...-3-7" gives month 3 and day 7, the form the adapters and buildHistoryUrl
        // expect.
        Date today = TimeUtils.getCurrentDate();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        String dateStr = format.format(today);
        String[] tempDate = dateStr.split("-");
        pageYear = Integer.parseInt(tempDate[0]);
        pageMonth = Integer.parseInt(tempDate[1]);
        pageDay = Integer.parseInt(tempDate[2]);
        // The selected day starts equal to the page anchor, i.e. today.
        selectedYear = pageYear;
        selectedMonth = pageMonth;
        selectedDay = pageDay;
    }

    private void initViews(View view) {
        currentDateView = (TextView) view.findViewById(R.id.current_date);
        currentMonthView = (TextView) view.findViewById(R.id.currentMonth);
        prevMonthButton = (ImageView) view.findViewById(R.id.prevMonth);
        nextMonthButton = (ImageView) view.findViewById(R.id.nextMonth);
        calendarModeButton = (ImageView) view.findViewById(R.id.check_calendar_mode);
        weekContentView = view.findViewById(R.id.layout_week_content);
        pushCloseView = view.findViewById(R.id.push_close_view);
        gestureDetector = new GestureDetector(getActivity(), new FlingGestureListener());
        touchHelper = SwipeGestureDetector.createVelocityDetector(this);
        flipper = (ViewFlipper) view.findViewById(R.id.flipper);
        // Cleared so the first grid becomes the only child, at index 0.
        flipper.removeAllViews();
        // The calendar starts in month mode (WeekAdapter) around today.
        monthAdapter = new WeekAdapter(getActivity(), selectedYear, selectedMonth, selectedDay, true);
        // initCalendarGrid assigns calendarGrid, so it has to run before the adapter is set on it.
        initCalendarGrid();
        calendarGrid.setAdapter(monthAdapter);
        flipper.addView(calendarGrid, 0);
        // Arrows and title are read from the adapter, so both calls must follow setAdapter.
        updateNavArrows();
        updateMonthTitle(currentMonthView);
        historyList = (ListView) view.findViewById(R.id.list_reading_histories);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            historyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Layout comes from getEmptyLayoutId so a subclass can supply its own empty view.
        emptyView = View.inflate(getActivity(), getEmptyLayoutId(), null);
        openPushButton = (TextView) pushCloseView.findViewById(R.id.open_push_btn);
        historyNewsLayout = (RelativeLayout) view.findViewById(R.id.layout_history_news);
        // Added to the layout and registered as the list's empty view, so the ListView shows it
        // whenever readingHistories is empty.
        historyNewsLayout.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        historyList.setEmptyView(emptyView);
        footerView = View.inflate(getActivity(), R.layout.tag_readed_hisfooter, null);
        // Added as not selectable and without data, so taps on it carry no item; onItemClick
        // guards against a null item for that reason.
        historyList.addFooterView(footerView, null, false);
        historyAdapter = new HistoryAdapter();
        // The request is issued before the list gets its adapter; the callback only uses
        // historyAdapter, which is already assigned above.
        loadHistory(selectedYear, selectedMonth, selectedDay);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(this);
        updateEmptyState();
        bindListeners();

    }

    /**
     * Shows the push-closed panel instead of the history layout when the push preference is off;
     * public so it can be re-run from outside.
     */
    public void updateEmptyState() {
        boolean pushEnabled = isPushEnabled();
        if (!pushEnabled) {
            pushCloseView.setVisibility(View.VISIBLE);
            historyNewsLayout.setVisibility(View.GONE);
        } else {
            pushCloseView.setVisibility(View.GONE);
            historyNewsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh GridView on every call and stores it in calendarGrid; showNextWeek and
     * showPreviousWeek rely on this to get a new grid while the old one is still in the flipper.
     */
    private void initCalendarGrid() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        calendarGrid = new GridView(getActivity()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // Events go to the fling detector, then the swipe helper, then normal dispatch;
                // because of short-circuiting, once either detector reports an event handled the
                // grid never sees it, so a fling does not also select a cell.
                return (gestureDetector.onTouchEvent(ev) || touchHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev));
            }
        };
        // Seven columns per row with no spacing, so cell positions map straight to rows and
        // columns.
        calendarGrid.setNumColumns(7);
        calendarGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        calendarGrid.setGravity(Gravity.CENTER_VERTICAL);
        // 去掉GridView默认点击selecor
        calendarGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        calendarGrid.setVerticalSpacing(0);
        calendarGrid.setHorizontalSpacing(0);
        // Touches that reach the grid's own listener also feed the fling detector.
        calendarGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Stay -1 only when the adapter is neither type, because each branch either fills
                // them from DateInfo or returns early.
                int year = -1, month = -1, day = -1;
                if (isMonthMode()) {
                    WeekAdapter adapter = (WeekAdapter) calendarGrid.getAdapter();
                    DateInfo info = adapter.getDateInfo(position);
                    // Cells the adapter returns no date for are ignored.
                    if (info == null) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    year = info.mYear;
                    month = info.mMonth;
                    day = info.mDay;
                    // Days after today cannot be selected; returning here leaves every highlight
                    // unchanged.
                    boolean enable = adapter.isAfterToday(year, month, day);
                    if (enable) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    // 处理今天,返回处于选中状态的日期所在的position
                    int todayIndex = adapter.getSelectedPosition();
                    // 今天的格子有标记时，清除其背景
                    if (todayIndex != -1) {
                        // getSelectedPosition gives the cell the adapter marks itself; its
                        // background and day color are reset, and clearSelection runs only when
                        // that child view exists.
                        View todayView = calendarGrid.getChildAt(todayIndex);
                        if (todayView != null) {
                            TextView textView = (TextView) todayView.findViewById(R.id.tvtext);
                            if (textView != null) {
                                textView.setBackgroundResource(0);
                                textView.setTextColor(adapter.getDayColor(todayIndex));
                            }
                            adapter.clearSelection();
                        }
                    }
                    // 处理选中的日期
                    if (selectedView != null) {
                        // The previously tapped cell gets its normal color back, looked up by its
                        // stored position.
                        TextView textView = (TextView) selectedView.findViewById(R.id.tvtext);
                        if (textView != null) {
                            textView.setBackgroundResource(0);
                            textView.setTextColor(adapter.getDayColor(selectedPosition));
                        }
                    }
                } else if (isWeekMode()) {
                    // Same steps as the branch above, applied to MonthAdapter.
                    MonthAdapter adapter = (MonthAdapter) calendarGrid.getAdapter();
                    DateInfo info = adapter.getDateInfo(position);
                    if (info == null) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    year = info.mYear;
                    month = info.mMonth;
                    day = info.mDay;
                    boolean isFutureDate = adapter.isAfterToday(year, month, day);
                    if (isFutureDate) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    // 处理今天
                    int todayIndex = adapter.getSelectedPosition();
                    if (todayIndex != -1) {
                        View todayView = calendarGrid.getChildAt(todayIndex);
                        if (todayView != null) {
                            TextView textView = (TextView) todayView.findViewById(R.id.tvtext);
                            if (textView != null) {
                                textView.setBackgroundResource(0);
                                textView.setTextColor(adapter.getDayColor(todayIndex));
                            }
                            adapter.clearSelection();
                        }
                    }
                    // 处理选中的日期
                    if (selectedView != null) {
                        TextView textView = (TextView) selectedView.findViewById(R.id.tvtext);
                        if (textView != null) {
                            textView.setBackgroundResource(0);
                            textView.setTextColor(adapter.getDayColor(selectedPosition));
                        }
                    }
                }
                // 选中其他日期
                selectedView = view;
                // The tapped cell becomes the new highlight; this happens even if no date was
                // read.
                selectedPosition = position;
                TextView tv = (TextView) selectedView.findViewById(R.id.tvtext);
                if (tv != null) {
                    tv.setBackgroundResource(getSelectedBackground());
                    // Color resource whose value differs between day and night themes.
                    tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.day_FFFFFF_night_85FFFFFF));
                }
                // 选中有效日期时记录该日期并重新加载推送历史
                if (year != -1 && month != -1 && day != -1) {
                    // Record the selection and reset both offsets so later week flips count from
                    // the new day.
                    selectedYear = year;
                    selectedMonth = month;
                    selectedDay = day;
                    monthOffset = 0;
                    weekOffset = 0;
                    // Emptied at once so the old day's items vanish while the new request is
                    // pending.
                    if (readingHistories != null && !readingHistories.isEmpty()) {
                        readingHistories.clear();
                        historyAdapter.notifyDataSetChanged();
                    }
                    loadHistory(selectedYear, selectedMonth, selectedDay);
                    StringBuilder sb = new StringBuilder();
                    // Title built from the tapped date rather than from the adapter.
                    currentMonthView.setText(sb.append(selectedYear).append("年").append(month).append("月").toString());

                }
                NBSActionInstrumentation.onItemClickExit();
            }

        });
        calendarGrid.setLayoutParams(layoutParams);
    }

    /**
     * Returns bg_oval in both day and night mode.
     */
    private int getSelectedBackground() {
        if (AppConfig.nightMode) {
            return R.drawable.bg_oval;
        }
        return R.drawable.bg_oval;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Used for the list, empty view and push-closed view; gestures there go to the swipe
        // helper, which calls onSwipe.
        return touchHelper.onTouchEvent(event);
    }

    private void toggleCalendarMode() {
        // Cleared because the adapter swap below replaces the cell views it points to.
        selectedView = null;
        FlipAnimationHelper.animateFlip(new FlipAnimationHelper.FlipCallback() {
            @Override
            public void onHalfway(View weekContentView) {
                if (isWeekMode()) {
                    calendarModeButton.setImageResource(R.drawable.tag_check_month);
                    // Prefer the measured height; fall back to the adapter's computed height when
                    // the grid has not been laid out.
                    gridHeight = calendarGrid.getHeight();
                    if (gridHeight == 0) {
                        gridHeight = weekAdapter.getGridHeight();
                    }
                    if (gridItemHeight == 0) {
                        gridItemHeight = getResources()
                                .getDimensionPixelSize(R.dimen.calendar_date_size);
                    }
                    // Animates the grid height from the full height down to one row, e.g. 600 px
                    // to 120 px over 200 ms; the scale arguments have no visible effect, see
                    // CalendarHeightAnimation.
                    Animation anim = new CalendarHeightAnimation(gridHeight, gridItemHeight, 1f, 1f, 1f, 0f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0f);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setDuration(200);
                    anim.setFillAfter(false);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The adapter is swapped only after the shrink ends, so the old rows
                            // stay visible while shrinking; the page anchor then returns to the
                            // selected date.
                            calendarGrid.clearAnimation();
                            monthAdapter = new WeekAdapter(getActivity(), selectedYear, selectedMonth, selectedDay, true);
                            calendarGrid.setAdapter(monthAdapter);
                            pageYear = selectedYear;
                            pageMonth = selectedMonth;
                            pageDay = selectedDay;
                            updateNavArrows();
                            updateMonthTitle(currentMonthView);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    calendarGrid.startAnimation(anim);
                } else if (isMonthMode()) {
                    calendarModeButton.setImageResource(R.drawable.tag_check_week);
                    if (gridItemHeight == 0) {
                        // In month mode the grid's current height is taken as one row's height,
                        // with the dimension resource as fallback before layout.
                        gridItemHeight = calendarGrid.getHeight();
                        if (gridItemHeight == 0) {
                            gridItemHeight = getResources()
                                    .getDimensionPixelSize(R.dimen.calendar_date_size);
                        }
                    }
                    // New MonthAdapter around the selected date; its getGridHeight gives the
                    // target height of the grow animation.
                    weekAdapter = new MonthAdapter(getActivity(), getResources(), selectedYear, selectedMonth, selectedDay, true);
                    gridHeight = weekAdapter.getGridHeight();
                    // 为周视图复位锚点
                    pageYear = selectedYear;
                    pageMonth = selectedMonth;
                    pageDay = selectedDay;
                    // 复位偏移
                    monthOffset = 0;
                    weekOffset = 0;
                    // Reverse of the shrink: grows from one row to the full grid height.
                    Animation anim = new CalendarHeightAnimation(gridItemHeight, gridHeight, 1f, 1f, 1f, 0f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0f);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setDuration(200);
                    anim.setFillAfter(false);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Swapped when the animation starts, so the new rows appear while the
                            // grid grows.
                            calendarGrid.setAdapter(weekAdapter);
                            updateMonthTitle(currentMonthView);
                            updateNavArrows();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            calendarGrid.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    calendarGrid.startAnimation(anim);
                }
            }
        }, calendarModeButton, false, true);
    }

    /**
     * Arrows are hidden, not disabled; in week mode the same adapter predicates also gate
     * horizontal flings in FlingGestureListener.
     */
    private void updateNavArrows() {
        if (isMonthMode()) {
            if (!monthAdapter.isLastDateUnmarked()) {
                nextMonthButton.setVisibility(View.GONE);
            } else {
                nextMonthButton.setVisibility(View.VISIBLE);
            }
            if (!monthAdapter.isWithinRangeOfToday()) {
                prevMonthButton.setVisibility(View.GONE);
            } else {
                prevMonthButton.setVisibility(View.VISIBLE);
            }
        } else if (isWeekMode()) {
            if (!weekAdapter.isPastMonth()) {
                nextMonthButton.setVisibility(View.GONE);
            } else {
                nextMonthButton.setVisibility(View.VISIBLE);
            }
            if (!weekAdapter.isAdjacentToToday()) {
                prevMonthButton.setVisibility(View.GONE);
            } else {
                prevMonthButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // 日历当前使用 MonthAdapter
    private boolean isWeekMode() {
        // The mode has no separate flag; it is inferred from the adapter's type, and instanceof
        // already yields false for null.
        return calendarGrid != null
                && calendarGrid.getAdapter() != null
                && calendarGrid.getAdapter() instanceof MonthAdapter;
    }

    // 日历当前使用 WeekAdapter
    private boolean isMonthMode() {
        return calendarGrid != null
                && calendarGrid.getAdapter() != null
                && calendarGrid.getAdapter() instanceof WeekAdapter;
    }

    /**
     * Turns flings on the calendar into mode toggles or week page flips.
     */
    class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 竖向滑动切换日历模式
            if (Math.abs(e1.getY() - e2.getY()) > 120) {
                // Vertical travel over 120 px is tested first, so a diagonal fling with enough
                // vertical travel toggles the mode whatever its horizontal travel.
                toggleCalendarMode();
                return true;
            }
            if (isWeekMode()) {
                // A leftward fling, e.g. from x 400 to x 250 (150 > 120), shows the next page; a
                // rightward one shows the previous page; each needs the same predicate that shows
                // the matching arrow.
                if ((e1.getX() - e2.getX()) > 120 && weekAdapter.isPastMonth()) {
                    showNextWeek(0);
                    return true;
                } else if ((e1.getX() - e2.getX()) < -120 && weekAdapter.isAdjacentToToday()) {
                    showPreviousWeek(0);
                    return true;
                }
            }
            // In month mode horizontal flings are not handled and pass through.
            return false;
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.tortemex.news2.fragment.HistoryPushFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.HistoryPushFragment");
    }


    @Override
    public void onSwipe(int direction) {
        // 方向 2：返回上一页
        if (direction == 2) {
            // Direction 2 from the swipe helper closes the screen through the activity's back
            // handling.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The footer yields a null item, so it is skipped.
        ReadingHist readingHist = (ReadingHist) parent.getItemAtPosition(position);
        if (readingHist != null) {
            String articleId = readingHist.getArticleId();
            TextView textTitle1 = (TextView) view.findViewById(R.id.txt_title);
            // Marks the title as read at once so it recolors before the next page opens.
            ChannelItemRenderUtil.markTitleRead(textTitle1, articleId);

            // Wraps the pushed link and its type so the router can choose the target screen, and
            // tags the page statistic with the push-history page id.
            Extension extension = new Extension();
            extension.setUrl(readingHist.getLinkedUrl());
            extension.setType(readingHist.getType());
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            Bundle bundle = new Bundle();
            bundle.putString("extra.com.ifeng.news2.url", readingHist.getLinkedUrl());
            bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
            pageStatisticBean.setRef(StatisticUtil.SpecialPageId.push_history.toString());
            ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 1, null, bundle);
        }
        NBSActionInstrumentation.onItemClickExit();
    }


    /**
     * Month mode reads the WeekAdapter's selected year and month; week mode reads the
     * MonthAdapter's year and month text.
     */
    public void updateMonthTitle(TextView monthTitleView) {
        StringBuilder sb = new StringBuilder();
        if (isMonthMode()) {
            monthTitleView.setText(sb.append(monthAdapter.getSelectedYear()).append("年")
                    .append(monthAdapter.getSelectedMonth()).append("月").toString());
        } else if (isWeekMode()) {
            monthTitleView.setText(sb.append(weekAdapter.getYearText()).append("年")
                    .append(weekAdapter.getMonthText()).append("月").toString());
        }
    }

    /**
     * binds the OnTouchListener and the OnClickListener to the controls as needed.
     */
    private void bindListeners() {
        prevMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        calendarModeButton.setOnClickListener(this);
        // Touches on these views go to onTouch and from there to swipe detection.
        emptyView.setOnTouchListener(this);
        historyList.setOnTouchListener(this);
        pushCloseView.setOnTouchListener(this);
        // Guarded because the button is looked up inside the push-closed view and may be absent
        // from the layout.
        if (openPushButton != null) {
            openPushButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks within 500 ms of the last accepted one are dropped, e.g. clicks at t, t+300 and
        // t+600 run only the first and third; rejected clicks do not move lastClickTime.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        lastClickTime = currentTime;
        switch (v.getId()) {
            case R.id.check_calendar_mode:
                toggleCalendarMode();
                break;
            case R.id.prevMonth:
                if (isMonthMode()) {
                    moveToPreviousWeek();
                } else if (isWeekMode()) {
                    // flipIndex is 0, so the new grid goes in at index 1.
                    showPreviousWeek(flipIndex);
                }
                break;
            case R.id.nextMonth:
                if (isMonthMode()) {
                    moveToNextWeek();
                } else if (isWeekMode()) {
                    showNextWeek(flipIndex);
                }

                break;
            case R.id.open_push_btn:
                openPushSettings();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 跳到下个星期
     */
    private void moveToNextWeek() {
        // Moves the month-mode anchor by seven days; Calendar takes a 0-based month, hence the -1
        // here and +1 below.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.YEAR, pageYear);
        calendar.set(Calendar.MONTH, pageMonth - 1);
        calendar.set(Calendar.DATE, pageDay);
        // Calendar carries the overflow, e.g. day 28 of a 30-day month plus 7 gives day 5 of the
        // next month, and month 12 rolls into month 1 of the next year.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        pageYear = calendar.get(Calendar.YEAR);
        pageMonth = calendar.get(Calendar.MONTH) + 1;
        pageDay = calendar.get(Calendar.DATE);
        // Gets both the page anchor and the selected date, so the grid can show a different week
        // than the one holding the selection.
        monthAdapter = new WeekAdapter(getActivity(), pageYear, pageMonth, pageDay,
                selectedYear, selectedMonth, selectedDay, true);
        calendarGrid.setAdapter(monthAdapter);
        updateMonthTitle(currentMonthView);
        updateNavArrows();
    }

    /**
     * 跳到上个星期
     */
    private void moveToPreviousWeek() {
        // Same as moveToNextWeek but seven days back, with the same rollover into earlier months
        // and years.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.YEAR, pageYear);
        calendar.set(Calendar.MONTH, pageMonth - 1);
        calendar.set(Calendar.DATE, pageDay);
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        pageYear = calendar.get(Calendar.YEAR);
        pageMonth = calendar.get(Calendar.MONTH) + 1;
        pageDay = calendar.get(Calendar.DATE);
        monthAdapter = new WeekAdapter(getActivity(), pageYear, pageMonth, pageDay,
                selectedYear, selectedMonth, selectedDay, true);
        calendarGrid.setAdapter(monthAdapter);
        updateMonthTitle(currentMonthView);
        updateNavArrows();
    }

    /**
     * 翻到上一页
     */
    private void showPreviousWeek(int index) {
        // A new grid is built so the old one stays on screen during the transition; weekOffset
        // steps back by one page.
        initCalendarGrid();
        weekOffset--;
        weekAdapter = new MonthAdapter(getActivity(), getResources(), weekOffset, monthOffset,
                selectedYear, selectedMonth, selectedDay, true);
        calendarGrid.setAdapter(weekAdapter);
        updateMonthTitle(currentMonthView);

        updateNavArrows();
        // The flipper briefly holds two grids: showPrevious from index 0 wraps to the last child,
        // the new grid, and removing index 0 then leaves only the new grid.
        flipper.addView(calendarGrid, index + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.calendar_push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.calendar_push_right_out));
        flipper.showPrevious();
        flipper.removeViewAt(0);
    }

    /**
     * 翻到下一页
     */
    private void showNextWeek(int index) {
        // Mirror of showPreviousWeek: one page forward with left-push animations, showing the new
        // grid at index 1 before the old one is removed.
        initCalendarGrid();
        weekOffset++;
        weekAdapter = new MonthAdapter(getActivity(), getResources(), weekOffset, monthOffset,
                selectedYear, selectedMonth, selectedDay, true);
        calendarGrid.setAdapter(weekAdapter);
        updateMonthTitle(currentMonthView);
        updateNavArrows();
        flipper.addView(calendarGrid, index + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.calendar_push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.calendar_push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
    }

    private void openPushSettings() {
        // Records the push-settings action before opening the settings screen with a slide
        // transition.
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.push_unseal).builder().runStatistics();
        Intent intent = new Intent(getActivity(), SettingPushAndSoundActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * whether the push settings is open.
     */
    private boolean isPushEnabled() {
        // Defaults to true, so push counts as enabled until the preference is stored as false.
        return PreferenceUtil.getBoolean(getActivity(), "新闻推送", true);
    }

    /**
     * update the history list.
     */
    protected void loadHistory(int year, int month, final int day) {
        // An empty URL means no user id was available, so no request is made and the list stays as
        // it is.
        String url = buildHistoryUrl(year, month, day);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BeanRequest beanRequest = new BeanRequest<>
                (url, new LoadListener<PushHistoryRootData>() {

                    @Override
                    public void loadComplete(BeanRequest<?, ?, PushHistoryRootData> request) {
                        // Without result data the list is left untouched; only a response carrying
                        // data replaces it.
                        if (request != null && request.getResult() != null && request
                                .getResult().getData() != null) {
                            PushHistory pushHistory = request.getResult().getData();
                            // Cleared before refilling, so a response with no items leaves an
                            // empty list and the empty view appears.
                            readingHistories.clear();
                            if (pushHistory != null && pushHistory.getItem() != null
                                    && pushHistory.getItem().size() > 0) {
                                for (PushHistory.ItemBean item : pushHistory.getItem()) {
                                    // Items without a title are skipped, so the list can be
                                    // shorter than the response.
                                    if (!TextUtils.isEmpty(item.getTitle())) {
                                        ReadingHist readingHist = new ReadingHist();
                                        readingHist.setTitle(item.getTitle());
                                        readingHist.setArticleId(item.getId());
                                        readingHist.setLinkedUrl(item.getLink().getUrl());
                                        readingHist.setType(item.getLink().getType());
                                        readingHistories.add(readingHist);
                                    }
                                }
                            }
                            // Single notification after the whole list is rebuilt.
                            historyAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, PushHistoryRootData> request) {
                        // A failed load empties the list, which brings up the empty view.
                        readingHistories.clear();
                        historyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void postExecut(BeanRequest<?, ?, PushHistoryRootData> request) {
                    }
                }, PushHistoryRootData.class, ApiUrls.pushHistoryParser(),
                        257, true);
        beanRequest.setPriority(Request.Priority.NORMAL);
        IfengNewsApp.getBeanLoader().startLoading(beanRequest);
    }

    private String buildHistoryUrl(int year, int month, int day) {
        // Month and day are zero-padded to two digits, e.g. month 3 becomes "03" while month 11
        // stays "11".
        String curMonth = month + "";
        String curDay = day + "";
        String date =
                year + "-"
                        + (curMonth.length() == 1 ? "0" + curMonth : curMonth)
                        + "-"
                        + (curDay.length() == 1 ? "0" + day : curDay);

        String uid = DeviceUtil2.getUid(getActivity());
        IfengLogger.logDebug(logTag, " buildUrl day " + date + " uid is " + uid + " url is " + AppConfig.pushHistoryUrl);
        if (!TextUtils.isEmpty(uid)) {
            // The user id and padded date fill the configured URL template together with two fixed
            // numbers, and the result is normalized by UrlUtil.
            String url = String.format(AppConfig.pushHistoryUrl, 1, 50, uid, date);
            url = UrlUtil.formatUrl(url);
            return url;
        }
        // No user id means no request; loadHistory treats the empty string as a stop.
        return "";
    }

    /**
     * Protected so a subclass can swap the empty-state layout used in initViews.
     */
    protected int getEmptyLayoutId() {
        return R.layout.layout_push_his_empty_view;
    }

    /**
     * Cached title view, stored in the row's tag so recycled rows skip the lookup.
     */
    static class HistoryViewHolder {
        TextView titleView;
    }

    /**
     * Serves readingHistories directly, so its count follows every clear and refill of that list.
     */
    class HistoryAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getHistory(position);
        }

        @Override
        public int getCount() {
            return readingHistories.size();
        }

        public ReadingHist getHistory(int position) {
            return readingHistories.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when given one and inflates a new one only otherwise.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.push_readed_news_item, null);
            }

            // A row inflated here has no tag yet, so the holder is created once and attached.
            HistoryViewHolder holder = (HistoryViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new HistoryViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
                convertView.setTag(holder);
            }

            ReadingHist item = getHistory(position);
            holder.titleView.setText(item.getmTitle());
            String articleId = item.getArticleId();
            // The read-state color is applied only to items with an article id; others keep the
            // view's existing color.
            if (!TextUtils.isEmpty(articleId))
                holder.titleView.setTextColor(ChannelItemRenderUtil.getTitleColor(getContext(), articleId));
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever the list is reloaded.
            return position;
        }
    }


    @Override
    public void onPause() {
        // Instrumentation hook reports the pause together with the fragment's visibility.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // Start hooks of the instrumentation library wrap the super call.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.tortemex.news2.fragment.HistoryPushFragment");

        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.tortemex.news2.fragment.HistoryPushFragment");
    }



    // 改变高度动画类
    class CalendarHeightAnimation extends ScaleAnimation {
        /**
         * Drives the grid's layout height through the animation: starts at startHeight and adds
         * heightDelta scaled by progress.
         */
        private float startHeight;
        private float heightDelta;

        /**
         * The height pair is kept here while the scale arguments go to ScaleAnimation; as
         * applyTransformation does not call super, those scale factors are never applied.
         */
        public CalendarHeightAnimation(float fromHeight, float toHeight, float fromX, float toX,
                                       float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType,
                                       float pivotYValue) {
            super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
            this.startHeight = fromHeight;
            this.heightDelta = toHeight - fromHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            if (calendarGrid != null) {
                ViewGroup.LayoutParams params = calendarGrid.getLayoutParams();
                // Height moves linearly with interpolated progress, e.g. from 600 to 120 at
                // progress 0.5 gives 600 + (-480 × 0.5) = 360 px.
                params.height = (int) (startHeight + heightDelta * interpolatedTime);
                calendarGrid.setLayoutParams(params);

            }
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework the animation changes the view's bounds, which
            // matches the layout height set in applyTransformation.
            return true;
        }
    }
}
