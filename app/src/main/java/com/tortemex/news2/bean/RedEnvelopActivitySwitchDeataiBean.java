/*
 * Serializable holder of three switch groups: redpack and pyramid, each with a url, and push
 * redpack, with a title and url. Only the push switch is turned into a boolean. The other two
 * switches are returned as raw ints, so callers decide what each value means.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class RedEnvelopActivitySwitchDeataiBean implements Serializable {

    private static final long serialVersionUID = -3948679249592191392L;

    private int redpack_switch;
    private String redpack_url;

    private int pyramid_switch;
    private String pyramid_url;
    private int push_redpack_switch;
    private String push_redpack_title;
    private String push_redpack_url;

    /**
     * Raw value, with no reading of 1 or 0 here, unlike getPush_redpack_switch.
     */
    public int getRedpack_switch() {
        return redpack_switch;
    }

    public void setRedpack_switch(int redpack_switch) {
        this.redpack_switch = redpack_switch;
    }

    public String getRedpack_url() {
        return redpack_url;
    }

    public void setRedpack_url(String redpack_url) {
        this.redpack_url = redpack_url;
    }

    public int getPyramid_switch() {
        return pyramid_switch;
    }

    public void setPyramid_switch(int pyramid_switch) {
        this.pyramid_switch = pyramid_switch;
    }

    public String getPyramid_url() {
        return pyramid_url;
    }

    public void setPyramid_url(String pyramid_url) {
        this.pyramid_url = pyramid_url;
    }

    public String getPush_redpack_title() {
        return push_redpack_title;
    }

    public void setPush_redpack_title(String push_redpack_title) {
        this.push_redpack_title = push_redpack_title;
    }

    /**
     * True only when the stored int is exactly 1; 0, 2 and -1 all give false. The setter still
     * takes an int, so the getter and setter types differ.
     */
    public boolean getPush_redpack_switch() {
        return this.push_redpack_switch == 1;
    }

    public void setPush_redpack_switch(int push_redpack_switch) {
        this.push_redpack_switch = push_redpack_switch;
    }

    public String getPush_redpack_url() {
        return push_redpack_url;
    }

    public void setPush_redpack_url(String push_redpack_url) {
        this.push_redpack_url = push_redpack_url;
    }
}
