package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the gallery channel: its body with the pictures.
 */
public class NewGalleryUnit implements Serializable {

    private static final long serialVersionUID = -4409308971377018269L;

    private SlideItemList body;

    public SlideItemList getBody() {
        return body;
    }

    /**
     * The pictures of the page.
     */
    public static class SlideItemList implements Serializable {

        private static final long serialVersionUID = -3563037065697104367L;

        private ArrayList<SlideItem> item;

        public ArrayList<SlideItem> getItem() {
            return item;
        }
    }
}
