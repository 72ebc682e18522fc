package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * One option of a survey question: its id and title, its vote count and percentage, and
 * whether the user checked it.
 */
public class SurveyItem implements Serializable {

    private static final long serialVersionUID = 2180285767503418131L;

    private String itemid;
    private String title;
    private int num;
    private String nump;
    private boolean checked;

    public String getItemid() {
        return itemid;
    }

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getNump() {
        return nump;
    }

    public void setNump(String nump) {
        this.nump = nump;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
