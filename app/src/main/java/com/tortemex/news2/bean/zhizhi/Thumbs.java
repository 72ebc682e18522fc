/*
 * Wraps the list of thumbnail images that fastjson binds from the JSON key image; the list is null
 * when that key is absent.
 */
package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Has no logic beyond access, so the image list is exposed and replaced as is.
 */
public class Thumbs {

    @JSONField(name = "image")
    private ArrayList<ThumbsImage> image;

    public ArrayList<ThumbsImage> getImage() {
        return image;
    }

    public void setImage(ArrayList<ThumbsImage> image) {
        this.image = image;
    }
}
