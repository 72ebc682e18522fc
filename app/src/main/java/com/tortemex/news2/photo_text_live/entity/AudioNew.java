package com.tortemex.news2.photo_text_live.entity;

import com.tortemex.news2.photo_text_live.SoundManager;

import java.io.Serializable;

/**
 * An audio of a live message: url, duration and the play state of this client.
 */
public class AudioNew implements Serializable, SoundManager.Playable {

    private static final long serialVersionUID = -3345763200576268453L;

    private String playUrl;
    private String duration;
    private int state;

    public String getPlayUrl() {
        return playUrl;
    }

    public String getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
