/*
 * Shows a three-wheel year, month and day picker in a dialog. Years run from 1900 to the current
 * year, and the months and days on offer are cut at today's month and day when the current year or
 * month is chosen. onCreate fills the three lists and positions the wheels from the state that
 * setDate or setToToday left. A year change rebuilds the month wheel, and a month change rebuilds
 * the day wheel. The selectedYear and the yearText, monthText and dayText fields carry the choice
 * to OnDateSelectedListener when the sure button is pressed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.wheel.widget.views.WheelView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Calendar;

@NBSInstrumented
public class DateWheelDialog extends Dialog implements View.OnClickListener {
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private View outerLayout;
    private View innerLayout;
    private TextView sureButton;
    private TextView cancelButton;
    private WheelItemAdapter yearAdapter;
    private WheelItemAdapter monthAdapter;
    private WheelItemAdapter dayAdapter;
    /**
     * Number of days in the month being shown. It is set by updateDayCount and read by
     * populateDays.
     */
    private int dayCount;
    /**
     * Number of months shown for the chosen year: 12 for a past year, or the current month number
     * for the current year. getYearIndex and setDate both overwrite it.
     */
    private int monthCount;
    /**
     * Digits without suffix, as passed to the listener. They are set by setDate and by the change
     * listeners.
     */
    private String yearText;
    private String monthText;
    private String dayText;
    private ArrayList<String> years = new ArrayList();
    private ArrayList<String> months = new ArrayList();
    private ArrayList<String> days = new ArrayList();
    /**
     * Initialised from the clock when the object is constructed. The month and day fields start at
     * 1.
     */
    private int selectedYear = this.getCurrentYear();
    private int selectedMonth = 1;
    private int selectedDay = 1;
    private OnDateSelectedListener listener;
    private Context context;
    private int selectedTextSize = 18;
    private int normalTextSize = 14;
    /**
     * Set by setDate. When it is still false at onCreate, setToToday runs so that monthCount and
     * dayCount get values before the wheels are filled.
     */
    private boolean initialized = false;

    public DateWheelDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_wheelview_three);
        this.yearWheel = (WheelView) this.findViewById(R.id.wv_birth_year);
        this.monthWheel = (WheelView) this.findViewById(R.id.wv_birth_month);
        this.dayWheel = (WheelView) this.findViewById(R.id.wv_birth_day);
        this.outerLayout = this.findViewById(R.id.ly_myinfo_changebirth);
        this.innerLayout = this.findViewById(R.id.ly_myinfo_changebirth_child);
        this.sureButton = (TextView) this.findViewById(R.id.btn_myinfo_sure);
        this.cancelButton = (TextView) this.findViewById(R.id.btn_myinfo_cancel);
        this.outerLayout.setOnClickListener(this);
        this.innerLayout.setOnClickListener(this);
        this.sureButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        // Without an earlier setDate call, the year text takes today's year, and setToToday
        // moves the starting wheel position and the month and day texts to month 1, day 1.
        if (!this.initialized) {
            this.setToToday();
        }

        this.populateYears();
        this.yearAdapter = new WheelItemAdapter(this.context, this.years, this.getYearIndex(this.selectedYear), this.selectedTextSize, this.normalTextSize);
        this.yearWheel.setVisibleItems(5);
        this.yearWheel.setViewAdapter(this.yearAdapter);
        this.yearWheel.setCurrentItem(this.getYearIndex(this.selectedYear));
        this.populateMonths(this.monthCount);
        this.monthAdapter = new WheelItemAdapter(this.context, this.months, this.getMonthIndex(this.selectedMonth), this.selectedTextSize, this.normalTextSize);
        this.monthWheel.setVisibleItems(5);
        this.monthWheel.setViewAdapter(this.monthAdapter);
        this.monthWheel.setCurrentItem(this.getMonthIndex(this.selectedMonth));
        this.populateDays(this.dayCount);
        // Day rows start at 1, so day d sits at row d-1. For example, day 15 is row 14.
        this.dayAdapter = new WheelItemAdapter(this.context, this.days, this.selectedDay - 1, this.selectedTextSize, this.normalTextSize);
        this.dayWheel.setVisibleItems(5);
        this.dayWheel.setViewAdapter(this.dayAdapter);
        this.dayWheel.setCurrentItem(this.selectedDay - 1);
        // Parses the chosen year back to a number, refreshes monthCount through getYearIndex, and
        // refills months. The month wheel gets a new adapter at row 0.
        this.yearWheel.addChangingListener(new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String yearItem = (String) DateWheelDialog.this.yearAdapter.getItemText(wheel.getCurrentItem());
                DateWheelDialog.this.updateTextSizes(yearItem, DateWheelDialog.this.yearAdapter);
                // Strips the suffix that populateYears appended, leaving only digits for parseInt.
                String yearStr = yearItem.replaceAll("\u5e74", "");
                DateWheelDialog.this.yearText = yearStr;
                DateWheelDialog.this.selectedYear = Integer.parseInt(yearStr);
                // Recomputes monthCount for the newly selected year
                DateWheelDialog.this.getYearIndex(DateWheelDialog.this.selectedYear);
                DateWheelDialog.this.populateMonths(DateWheelDialog.this.monthCount);
                DateWheelDialog.this.monthAdapter = DateWheelDialog.this.new WheelItemAdapter(DateWheelDialog.this.context, DateWheelDialog.this.months, 0, DateWheelDialog.this.selectedTextSize, DateWheelDialog.this.normalTextSize);
                DateWheelDialog.this.monthWheel.setVisibleItems(5);
                DateWheelDialog.this.monthWheel.setViewAdapter(DateWheelDialog.this.monthAdapter);
                DateWheelDialog.this.monthWheel.setCurrentItem(0);
            }
        });
        this.yearWheel.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String yearItem = (String) DateWheelDialog.this.yearAdapter.getItemText(wheel.getCurrentItem());
                DateWheelDialog.this.updateTextSizes(yearItem, DateWheelDialog.this.yearAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
        // Like the year listener, one level down. The month number parsed from the row text,
        // together with selectedYear, sets dayCount. days is then refilled and the day wheel reset
        // to row 0.
        this.monthWheel.addChangingListener(new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String monthItem = (String) DateWheelDialog.this.monthAdapter.getItemText(wheel.getCurrentItem());
                DateWheelDialog.this.updateTextSizes(monthItem, DateWheelDialog.this.monthAdapter);
                String monthStr = monthItem.replaceAll("\u6708", "");
                DateWheelDialog.this.monthText = monthStr;
                // Recomputes dayCount for the newly selected month
                DateWheelDialog.this.getMonthIndex(Integer.parseInt(monthStr));
                DateWheelDialog.this.populateDays(DateWheelDialog.this.dayCount);
                DateWheelDialog.this.dayAdapter = DateWheelDialog.this.new WheelItemAdapter(DateWheelDialog.this.context, DateWheelDialog.this.days, 0, DateWheelDialog.this.selectedTextSize, DateWheelDialog.this.normalTextSize);
                DateWheelDialog.this.dayWheel.setVisibleItems(5);
                DateWheelDialog.this.dayWheel.setViewAdapter(DateWheelDialog.this.dayAdapter);
                DateWheelDialog.this.dayWheel.setCurrentItem(0);
            }
        });
        this.monthWheel.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String monthItem = (String) DateWheelDialog.this.monthAdapter.getItemText(wheel.getCurrentItem());
                DateWheelDialog.this.updateTextSizes(monthItem, DateWheelDialog.this.monthAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
        // A day change only updates dayText; nothing else depends on it.
        this.dayWheel.addChangingListener(new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String dayItem = (String) DateWheelDialog.this.dayAdapter.getItemText(wheel.getCurrentItem());
                DateWheelDialog.this.updateTextSizes(dayItem, DateWheelDialog.this.dayAdapter);
                String dayStr = dayItem.replaceAll("\u65e5", "");
                DateWheelDialog.this.dayText = dayStr;
            }
        });
        this.dayWheel.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String dayItem = (String) DateWheelDialog.this.dayAdapter.getItemText(wheel.getCurrentItem());
                DateWheelDialog.this.updateTextSizes(dayItem, DateWheelDialog.this.dayAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
    }

    /**
     * Appends one entry per year from 1900 up to and including the current year. Row i is year
     * 1900 + i, which getYearIndex relies on. The list is not cleared first.
     */
    public void populateYears() {
        for (int y = 1900; y <= this.getCurrentYear(); ++y) {
            this.years.add("" + y + "年");
        }

    }

    /**
     * Clears and refills months with 1..end, each with its suffix. An end of 0 or less leaves the
     * list empty.
     */
    public void populateMonths(int end) {
        this.months.clear();

        for (int m = 1; m <= end; ++m) {
            this.months.add("" + m + "月");
        }

    }

    /**
     * Same pattern as populateMonths for days 1..end.
     */
    public void populateDays(int end) {
        this.days.clear();

        for (int d = 1; d <= end; ++d) {
            this.days.add("" + d + "日");
        }

    }

    public void setListener(DateWheelDialog.OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The sure button passes the stored texts to the listener before dismissing. A tap on the
        // inner layout returns early and the dialog stays open. Every other view, including the
        // cancel button, takes the else branch and dismisses.
        if (v == this.sureButton) {
            if (this.listener != null) {
                this.listener.onDateSelected(this.yearText, this.monthText, this.dayText);
            }
        } else if (v != this.sureButton) {
            // Clicks inside the content area keep the dialog open
            if (v == this.innerLayout) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            this.dismiss();
        }

        this.dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Same highlight pass as in the other dialogs: rows whose text equals item get the larger size
     * and all other rows get the normal size.
     */
    public void updateTextSizes(String item, DateWheelDialog.WheelItemAdapter adapter) {
        ArrayList views = adapter.getItemViews();
        int vcount = views.size();

        for (int itemCount = 0; itemCount < vcount; ++itemCount) {
            TextView text = (TextView) views.get(itemCount);
            if (item.equals(text.getText().toString())) {
                text.setTextSize((float) this.selectedTextSize);
            } else {
                text.setTextSize((float) this.normalTextSize);
            }
        }

    }

    public int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        // Calendar field 1 is YEAR. Field 2 (MONTH) is zero-based, hence the +1 below, and field 5
        // is DAY_OF_MONTH.
        return calendar.get(1);
    }

    public int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(2) + 1;
    }

    public int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(5);
    }

    /**
     * setDate computes monthCount and dayCount from today's date. The fields are then overwritten
     * so the wheels open on month 1, day 1, while monthCount and dayCount still follow today's
     * date.
     */
    public void setToToday() {
        this.setDate(this.getCurrentYear(), this.getCurrentMonth(), this.getCurrentDay());
        this.selectedDay = 1;
        this.selectedMonth = 1;
        this.monthText = "" + this.selectedMonth;
        this.dayText = "" + this.selectedDay;
    }

    /**
     * Stores a full starting state and marks the dialog initialised so that onCreate keeps it. For
     * example, setDate(1990, 2, 10) gives monthCount 12 and dayCount 28, because 1990 is not a
     * leap year.
     */
    public void setDate(int year, int month, int day) {
        this.yearText = "" + year;
        this.monthText = "" + month;
        this.dayText = "" + day;
        this.initialized = true;
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;
        if (year == this.getCurrentYear()) {
            this.monthCount = this.getCurrentMonth();
        } else {
            this.monthCount = 12;
        }

        this.updateDayCount(year, month);
    }

    /**
     * Always sets monthCount as a side effect. The loop stops before the current year, so a match
     * returns year - 1900. The current year, or any year outside the range, ends with index equal
     * to currentYear - 1900, the last row.
     */
    public int getYearIndex(int year) {
        int index = 0;
        if (year != this.getCurrentYear()) {
            this.monthCount = 12;
        } else {
            this.monthCount = this.getCurrentMonth();
        }

        int y = 1900;

        while (y < this.getCurrentYear()) {
            if (y == year) {
                return index;
            }

            ++index;
            ++y;
        }

        return index;
    }

    /**
     * Sets dayCount through updateDayCount for selectedYear. It then returns month - 1 when month
     * is below monthCount, and otherwise monthCount - 1. For example, with monthCount 12 and month
     * 12 the loop ends with index 11.
     */
    public int getMonthIndex(int month) {
        this.updateDayCount(this.selectedYear, month);
        int index = 0;

        for (int m = 1; m < this.monthCount; ++m) {
            if (month == m) {
                return index;
            }

            ++index;
        }

        return index;
    }

    // Sets dayCount for the given month; the current month is cut off at today
    public void updateDayCount(int year, int month) {
        boolean runNian = false;
        // Gregorian leap rule: 1900 is divisible by 100 but not by 400, so its February gets 28
        // days.
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            runNian = true;
        }

        // The switch depends only on month, so every pass of this loop assigns the same value. A
        // month outside 1..12 leaves dayCount unchanged.
        for (int m = 1; m <= 12; ++m) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    this.dayCount = 31;
                    break;
                case 2:
                    if (runNian) {
                        this.dayCount = 29;
                    } else {
                        this.dayCount = 28;
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    this.dayCount = 30;
            }
        }

        // In the current month of the current year, dayCount is cut to today's day of month, so
        // future days cannot be picked.
        if (year == this.getCurrentYear() && month == this.getCurrentMonth()) {
            this.dayCount = this.getCurrentDay();
        }

    }

    /**
     * Wraps the caller's list by reference, so refilling months or days in place is visible
     * through getItemCount and getItemText.
     */
    class WheelItemAdapter extends TextWheelAdapter {
        ArrayList<String> items;

        protected WheelItemAdapter(Context context, ArrayList<String> items, int emptyItemResourceId, int highLightTextSize, int normalTextSize) {
            super(context, R.layout.item_birth_year, 0, emptyItemResourceId, highLightTextSize, normalTextSize);
            this.items = items;
            this.setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            return super.getItemView(index, convertView, parent);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + this.items.get(index);
        }
    }

    public interface OnDateSelectedListener {
        /**
         * Receives digit strings without the year, month and day suffixes.
         */
        void onDateSelected(String year, String month, String day);
    }
}
