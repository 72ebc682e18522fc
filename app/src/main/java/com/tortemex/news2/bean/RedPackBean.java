/*
 * Serializable holder of a status int, a jump url and three string-keyed maps: two map to Integer
 * and one maps to IfengTokenPicInfo. Every accessor returns or stores the map object itself, so
 * changes made to a returned map show up in this bean.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.HashMap;

public class RedPackBean implements Serializable {

    private static final long serialVersionUID = 1337972347036501661L;
    private int status;
    private String jump_url;// 红包跳转URL

    /**
     * Values are boxed Integer, so looking up a missing key yields null, and unboxing that into an
     * int throws NullPointerException.
     */
    private HashMap<String, Integer> termid_list;

    private HashMap<String, IfengTokenPicInfo> pic;// 图片对象

    /**
     * Same key and value types as termid_list; the class keeps the two maps separate.
     */
    private HashMap<String, Integer> termid_role;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public HashMap<String, Integer> getTermid_list() {
        return termid_list;
    }

    public void setTermid_list(HashMap<String, Integer> termid_list) {
        this.termid_list = termid_list;
    }

    public HashMap<String, IfengTokenPicInfo> getPic() {
        return pic;
    }

    public void setPic(HashMap<String, IfengTokenPicInfo> pic) {
        this.pic = pic;
    }

    public HashMap<String, Integer> getTermid_role() {
        return termid_role;
    }

    public void setTermid_role(HashMap<String, Integer> termid_role) {
        this.termid_role = termid_role;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
