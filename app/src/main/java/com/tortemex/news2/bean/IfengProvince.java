package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A province (local channel) to switch to: id, name, type, the flags of its channel, and the
 * letter of the section it starts in the list (empty inside a section).
 */
public class IfengProvince implements Serializable {

    private static final long serialVersionUID = -2701693653080753042L;

    private String id;
    private String name;
    private String type;
    private int isUpDown;
    private int isFocusAlgor;
    private String letter;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getIsUpDown() {
        return isUpDown;
    }

    public int getIsFocusAlgor() {
        return isFocusAlgor;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public boolean hasKey() {
        return !TextUtils.isEmpty(letter);
    }

    /**
     * The letter of the section this province starts.
     */
    public String getKey() {
        return letter;
    }

    /**
     * A province can be switched to when it has an id and a name.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
    }

    public boolean isValue() {
        return isValid();
    }
}
