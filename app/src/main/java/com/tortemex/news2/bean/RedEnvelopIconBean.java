/*
 * Serializable holder of an active status, a jump url, a show_on_main_page number and an icon url.
 * Several getters have names that differ from the fields they read.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class RedEnvelopIconBean implements Serializable {

    private static final long serialVersionUID = 4528006191935522501L;
    private int active_status;
    private String jump_url;
    private int show_on_main_page;
    private String main_page_icon;

    /**
     * True only when active_status is exactly 1; any other value gives false.
     */
    public boolean getActive_status() {
        return this.active_status == 1;
    }

    public void setActive_status(int active_status) {
        this.active_status = active_status;
    }

    /**
     * Returns show_on_main_page unchanged.
     */
    public int getActiveVersionCode() {
        return this.show_on_main_page;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    /**
     * Returns the main_page_icon field.
     */
    public String getAcitvitiesIconUrl() {
        return this.main_page_icon;
    }
}
