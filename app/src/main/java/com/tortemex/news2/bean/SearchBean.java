/*
 * A search-history entry holding the query text and an add-channel flag. The static factories wrap
 * a single string or a list of strings. equals and hashCode compare entries by content and flag.
 */
package com.tortemex.news2.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史bean对象
 *
 */
public class SearchBean {
    private String content;
    private boolean isAddChannel;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isAddChannel() {
        return isAddChannel;
    }

    public void setIsAddChannel(boolean isAddChannel) {
        this.isAddChannel = isAddChannel;
    }

    /**
     * 封装搜索历史实体对象
     */
    public static SearchBean getSearchBean(String content) {
        // The add-channel flag is left false.
        SearchBean searchBean = new SearchBean();
        searchBean.setContent(content);
        return searchBean;
    }

    /**
     * 将搜索历史保存为searchbean形式
     *
     * @param string
     * @return
     */
    public static ArrayList<SearchBean> getSearchBean(List<String> string) {
        ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
        // A null or empty input gives an empty list, not null.
        if (string != null && string.size() > 0) {
            for (String s : string) {
                searchBeans.add(getSearchBean(s));
            }
        }
        return searchBeans;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SearchBean other = (SearchBean) obj;
        if (content == null && other != null) {
            return false;
        } else if (!content.equals(other.getContent()))
            return false;
        else if (isAddChannel != other.isAddChannel)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 19;
        // For example, content "a" (hash 97) gives 19 + 97 = 116. The total is then 117 if the
        // flag is set, or 118 if not.
        int result = prime + ((content == null) ? 0 : content.hashCode());
        result = result + ((isAddChannel) ? 1 : 2);
        return result;
    }


}
