/*
 * One live item with id, content, color, font size and offset, all kept as strings and filled
 * either from a JSON object by parse or through setters.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.JsonUtils;

public class LiveItemBean implements Serializable {
    
    private String id;
    private String content;
    private String color;
    private String fontsize;
    private String offset;

    public LiveItemBean() {

    }

    /**
     * Each field is read through JsonUtils.getJsonString by its own key, and each call overwrites
     * the previous value, so reparsing replaces every field; what a missing key yields depends on
     * that helper.
     */
    public void parse(JSONObject obj) {
        id = JsonUtils.getJsonString(obj, "id");
        content = JsonUtils.getJsonString(obj, "content");
        color = JsonUtils.getJsonString(obj, "color");
        fontsize = JsonUtils.getJsonString(obj, "fontsize");
        offset = JsonUtils.getJsonString(obj, "offset");
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFontsize(String fontsize) {
        this.fontsize = fontsize;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }

    public String getFontsize() {
        return fontsize;
    }

    public String getOffset() {
        return offset;
    }

    @Override
    public boolean equals(Object o) {
        if(id.equals(((LiveItemBean) o).getId())){
            return true;
        }
        return false;
    }

}
