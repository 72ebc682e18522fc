package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

/**
 * An event of a match (goal, card, substitution): players, team, minute and its icon.
 */
public class SportLiveEvent implements Serializable {

    private static final long serialVersionUID = 4539954699225964792L;

    private String type;
    private String player1;
    private String player2;
    private String team;
    private String time;

    public String getType() {
        return type;
    }

    public String getPlayer1() {
        return player1;
    }

    public String getPlayer2() {
        return player2;
    }

    public String getTeam() {
        return team;
    }

    public String getTime() {
        return time;
    }

    /**
     * The icon of the event type.
     */
    public int getInfoByType() {
        if ("goal".equals(type)) {
            return android.R.drawable.star_on;
        } else if ("yellow".equals(type) || "red".equals(type)) {
            return android.R.drawable.ic_dialog_alert;
        } else if ("change".equals(type)) {
            return android.R.drawable.ic_menu_rotate;
        }
        return android.R.drawable.ic_menu_info_details;
    }
}
