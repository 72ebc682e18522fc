package com.tortemex.news2.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A unit of the video list channel: its videos, the page count and the video types.
 */
public class VideoListChannelUnit implements Serializable {

    private static final long serialVersionUID = -3471211165497399942L;

    private ArrayList<VideoListChannelItemBean> item;
    private int totalPage;
    private ArrayList<VideoTagBean> types;

    public ArrayList<VideoListChannelItemBean> getItem() {
        return item;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public ArrayList<VideoTagBean> getTypes() {
        return types;
    }

    /**
     * The unit in a json object of the video list api; an empty unit when it cannot be read.
     */
    public static VideoListChannelUnit parsersVideoListChannelUnit(JSONObject object) {
        if (object == null) {
            return new VideoListChannelUnit();
        }
        try {
            VideoListChannelUnit unit = new Gson().fromJson(object.toString(), VideoListChannelUnit.class);
            return unit == null ? new VideoListChannelUnit() : unit;
        } catch (JsonSyntaxException e) {
            return new VideoListChannelUnit();
        }
    }
}
