/*
 * Holds a match report, made up of an id, the match type and a list of related news, and maps the
 * match type to a drawable for its icon.
 */
package com.tortemex.news2.sport_live_new.entity;

import com.tortemex.news2.R;

import java.io.Serializable;
import java.util.ArrayList;

public class SportLiveNewReport implements Serializable{
    /**
     * 战报
     */
    private static final long serialVersionUID = 3082129563982068796L;
    private  String  id;
    private String matchType;
    private ArrayList<RelativeNew> relateNews;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public ArrayList<RelativeNew> getRelateNews() {
        return relateNews;
    }

    public void setRelateNews(ArrayList<RelativeNew> relateNews) {
        this.relateNews = relateNews;
    }
    /**
     * Picks the icon by exact, case-sensitive match on matchType: "tennis" gets the tennis
     * drawable, while "basketball", "football" and any other value get the basketball drawable.
     * matchType must be set first, because equals is called on it directly and a null value throws
     * NullPointerException.
     */
    public int getIcon(){
        if (matchType.equals("basketball")){
            return R.drawable.sport_live_new_report_basketball_icon;
        }else if (matchType.equals("football")){
            return R.drawable.sport_live_new_report_basketball_icon;
        }else if (matchType.equals("tennis")) {
            return R.drawable.sport_live_new_report_tennis_icon;
        }else{
            return R.drawable.sport_live_new_report_basketball_icon;
        }
    }
}
