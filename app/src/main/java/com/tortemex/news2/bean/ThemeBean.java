package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of a theme channel page: code, message and the data (theme info, pages, items).
 */
public class ThemeBean implements PageEntity, Serializable {

    private static final long serialVersionUID = 287032618546520135L;

    private String code;
    private String msg;
    private ThemeData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ThemeData geThemeData() {
        return data;
    }

    @Override
    public int getPageSum() {
        return data == null ? 0 : data.getTotal_page();
    }

    @Override
    public List<ThemeDataListItem> getData() {
        return data == null || data.getList() == null ? new ArrayList<ThemeDataListItem>() : data.getList();
    }

    /**
     * The theme, the current page and the page count of its list, and the items.
     */
    public static class ThemeData implements Serializable {

        private static final long serialVersionUID = 3613176169161417518L;

        private int current_page;
        private int total_page;
        private ThemeInfo themeinfo;
        private List<ThemeDataListItem> list;

        public int getCurrent_page() {
            return current_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public ThemeInfo getThemeinfo() {
            return themeinfo;
        }

        public List<ThemeDataListItem> getList() {
            return list;
        }
    }
}
