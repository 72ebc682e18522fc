package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

/**
 * An image of a live message: the shown and the original url.
 */
public class ImgNew implements Serializable {

    private static final long serialVersionUID = 3073316154273877559L;

    private String src;
    private String o_src;

    public String getSrc() {
        return src;
    }

    public String getO_src() {
        return o_src;
    }
}
