/*
 * Pairs two VideoSrcElement sources, Normal and HD, for one video; either one is null until its
 * setter is called.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class VideoElement implements Serializable {

    private static final long serialVersionUID = -5934778770190731734L;
    /**
     * Java serialization records field names, so renaming Normal or HD changes the serialized form
     * and stops older saved instances from reading back.
     */
    private VideoSrcElement Normal;
    private VideoSrcElement HD;

    public VideoSrcElement getNormal() {
        return Normal;
    }

    public void setNormal(final VideoSrcElement normal) {
        Normal = normal;
    }

    public VideoSrcElement getHD() {
        return HD;
    }

    public void setHD(final VideoSrcElement hd) {
        HD = hd;
    }

}
