package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The categories (tabs) of the add-subscription page.
 */
public class AddSubScriptCategoryBean implements Serializable {

    private static final long serialVersionUID = -2420375695084888997L;

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * The tabs.
     */
    public static class DataEntity implements Serializable {

        private static final long serialVersionUID = -4505797223077951299L;

        private List<TabEntity> tab;

        public List<TabEntity> getTab() {
            return tab;
        }

        /**
         * A tab: its type, name and its sub-categories.
         */
        public static class TabEntity implements Serializable {

            private static final long serialVersionUID = -2176238327748389813L;

            private String type;
            private String name;
            private List<ListEntity> list;

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public List<ListEntity> getList() {
                return list;
            }

            /**
             * The name cut to four characters for the tab bar.
             */
            public String getName4Limit() {
                return name != null && name.length() > 4 ? name.substring(0, 4) : name;
            }

            /**
             * A sub-category: its id and whether it is selected.
             */
            public static class ListEntity implements Serializable {

                private static final long serialVersionUID = -381604864154788049L;

                private String id;
                private String name;
                private boolean selected;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }
            }
        }
    }
}
