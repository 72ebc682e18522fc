/*
 * Models a channel's program schedule as a list of ScheduleBean entries, with per-index helpers
 * that return one entry's title, formatted start time or status. When the list or entry is null,
 * the helpers fall back to an empty string for the title and null for the others. An index outside
 * the list still throws. ScheduleBean formats its start time through TimeUtils on each read and
 * parses its timestamp string to a long.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.TimeUtils;

/**
 * 节目预告
 * */
public class VideoLiveScheduleUnit implements Serializable {

    private static final long serialVersionUID = -2041016929663505466L;
    private String channelName;
    private String channelId;
    private ArrayList<ScheduleBean> schedule;

    public ArrayList<ScheduleBean> getSchedule() {
        return schedule;
    }

    /**
     * Example: with a null schedule, index 5 returns an empty string without touching the list.
     */
    public String getProgramTitle(int position) {
        if (schedule != null && schedule.get(position) != null) {
            return schedule.get(position).getProgramTitle();
        } else {
            return "";
        }
    }

    public String getStartTime(int position) {
        if (schedule != null && schedule.get(position) != null) {
            return schedule.get(position).getStartTime();
        } else {
            return null;
        }
    }

    public String getStatus(int position) {
        if (schedule != null && schedule.get(position) != null) {
            return schedule.get(position).getStatus();
        } else {
            return null;
        }
    }


    public class ScheduleBean implements Serializable{

        private static final long serialVersionUID = 5279692562719104060L;
        private String programTitle;
        private String startTime;
        private String endTime;
        private String timestamp;
        private String status;

        public String getProgramTitle() {
            return programTitle;
        }

        public String getStartTime() {
            // Formatting runs on every call; a null or empty raw value gives null rather than a
            // formatted string.
            if (!TextUtils.isEmpty(startTime)) {
                return TimeUtils.formatTime(startTime);
            } else {
                return null;
            }
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Long.decode accepts decimal, 0x-prefixed hex or leading-zero octal. A non-numeric string
         * throws NumberFormatException, while a null or empty one yields 0.
         */
        public long getTimeStamp(){
            if (!TextUtils.isEmpty(timestamp)) {
                return Long.decode(timestamp);
            } else {
                return 0;
            }
        }
    }
}
