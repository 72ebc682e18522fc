package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A media account in the media channel: id, name, thumbnail, links, and the ad placed at its
 * position.
 */
public class WeMediaChannelUnit implements Serializable {

    private static final long serialVersionUID = -4283220700688351081L;

    private String id;
    private String name;
    private String thumb;
    private ArrayList<Extension> links;
    private String pageId;
    private int plutusPosition;
    private PlutusBean plutusBean;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public ArrayList<Extension> getLinks() {
        return links;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public int getPlutusPosition() {
        return plutusPosition;
    }

    public void setPlutusBean(PlutusBean plutusBean) {
        this.plutusBean = plutusBean;
    }

    public PlutusBean getPlutusBean() {
        return plutusBean;
    }
}
