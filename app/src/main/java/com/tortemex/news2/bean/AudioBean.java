/*
 * Serializable holder pairing two `AudioUrlBean` entries, one for normal quality and one for HD,
 * each exposed through a plain getter and setter.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class AudioBean implements Serializable {

    private static final long serialVersionUID = -8383964180410440021L;
    private AudioUrlBean Normal;
    private AudioUrlBean HD;

    public AudioUrlBean getNormal() {
        return Normal;
    }

    public void setNormal(final AudioUrlBean normal) {
        Normal = normal;
    }

    public AudioUrlBean getHD() {
        return HD;
    }

    public void setHD(final AudioUrlBean hD) {
        HD = hD;
    }

}
