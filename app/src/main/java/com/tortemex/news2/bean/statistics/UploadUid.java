/*
 * A plain holder pairing a uid with its type, using public fields.
 */
package com.tortemex.news2.bean.statistics;

public class UploadUid {

    public String uid;

    public String type;

    public UploadUid() {
        super();
    }

}
