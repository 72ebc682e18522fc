package com.tortemex.news2.video_module.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A searched word of the video search history (one row per word, the word is the key), with the
 * time it was searched last; sorted newest first.
 */
@DatabaseTable(tableName = "search_history")
public class SearchHistoryModel implements Serializable, Comparable<SearchHistoryModel> {

    private static final long serialVersionUID = -6013734529012446853L;

    @DatabaseField(id = true)
    private String name;

    @DatabaseField
    private long time;

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(SearchHistoryModel other) {
        return Long.compare(other.time, time);
    }
}
