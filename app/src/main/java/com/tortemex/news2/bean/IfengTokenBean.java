/*
 * Holds a parsed response whose data carries a menu list, plus icon pictures and role labels keyed
 * by string. The three getters walk the nested data and extra_redpack chain and return an empty
 * collection when any link is null, so callers can iterate without null checks. MenuInfo entries
 * describe one menu item with its image and jump fields. PicInfo gives three image URLs per key,
 * one for each display state.
 */
package com.tortemex.news2.bean;

import androidx.annotation.NonNull;

import com.tortemex.news2.im.model.IMBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页图标实体类
 */
public class IfengTokenBean extends IMBaseBean {
    /**
     * No setter or constructor here writes this field, so every getter first checks that it is not
     * null.
     */
    private TokenPic data;

    @NonNull
    public Map<String, PicInfo> getPicMap() {
        // When the chain is complete, the stored map itself is returned, so a caller's edits
        // change the bean. The fallback is a fresh map on each call, so edits to it are lost.
        if (data != null && data.extra_redpack != null && data.extra_redpack.pic != null) {
            return data.extra_redpack.pic;
        } else
            return new HashMap<>();

    }

    @NonNull
    public Map<String, String> getRoleMap() {
        if (data != null && data.extra_redpack != null && data.extra_redpack.termid_role != null) {
            return data.extra_redpack.termid_role;
        } else
            return new HashMap<>();

    }

    @NonNull
    public List<MenuInfo> getMenuList() {
        // Same rule as the maps: the real list is shared with callers, while the empty fallback is
        // never stored.
        if (data != null && data.list != null) {
            return data.list;
        } else
            return new ArrayList<>();

    }

    public static class MenuInfo implements Serializable {
        private static final long serialVersionUID = -4784468187251349921L;

        private String name; // 栏目名称
        private String image; // 图标链接
        private String action_type;
        private String jump_type; // 跳转页类型
        private String jump_url; // 跳转页id
        private Map<String, String> params;

        public MenuInfo() {
        }

        /**
         * Returns jump_url; there is no separate id field.
         */
        public String getJumpId() {
            return jump_url;
        }

        public String getName() {
            return name;
        }

        public Map<String, String> getExtraGetParam() {
            return params;
        }

        public String getJumpType() {
            return jump_type;
        }

        public String getImage() {
            return image;
        }

        public String getActionType() {
            return action_type;
        }

    }

    public static class PicInfo implements Serializable {
        private static final long serialVersionUID = 6681276093331720027L;

        String red;// 普通态
        String gold;// 高亮态
        String gray;// 灰态

        public String getGold() {
            return gold;
        }

        public String getGray() {
            return gray;
        }

        public String getRed() {
            return red;
        }
    }

    public static class ExtraRedPack implements Serializable {
        private static final long serialVersionUID = -4129545679862007984L;

        HashMap<String, PicInfo> pic;// 图标的图片（普通、高亮、灰态）
        HashMap<String, String> termid_role;// termid对应的角色

    }

    public static class TokenPic implements Serializable {
        private static final long serialVersionUID = 7275479024696123980L;

        private ArrayList<MenuInfo> list; // 内容数据列表
        private ExtraRedPack extra_redpack;
    }
}
