/*
 * Mutable record for one calendar day: its date parts, a selection flag, whether histories exist,
 * and a background shape chosen from the TYPE_ constants.
 */
package com.tortemex.news2.bean;

public class DateInfo {
    public int mYear;
    public int mMonth;
    public int mDay;
    public int mWeek;
    public boolean isChecked;
    public boolean hasHists;
    /**
     * Holds one of the TYPE_ values 0 to 4. The field's default of 0 equals TYPE_NO_HISTORIES.
     */
    public int backType;

    public static final int TYPE_NO_HISTORIES = 0;
    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_LEFT_CIRCLE = 2;
    public static final int TYPE_RECTANGLE = 3;
    public static final int TYPE_RIGHT_CIRCLE = 4;

}
