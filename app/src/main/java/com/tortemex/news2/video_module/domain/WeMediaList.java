/*
 * Paged list of WeMediaBean that meets PageEntity, with its page fields held as strings.
 * getPageSum parses maxPage, so an empty or non-numeric value gives 0. getData returns the list,
 * which starts empty rather than null.
 */
package com.tortemex.news2.video_module.domain;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeMediaList implements PageEntity, Serializable {
    public String maxPage = "";
    public String curPage = "";
    public String totalNum = "";
    public List<WeMediaBean> weMediaList = new ArrayList<WeMediaBean>();

    @Override
    public int getPageSum() {
        int result = 0;
        try {
            result = Integer.valueOf(maxPage);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    @Override
    public List<?> getData() {
        return weMediaList;
    }
}
