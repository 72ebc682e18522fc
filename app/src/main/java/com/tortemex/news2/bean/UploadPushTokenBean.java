package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer to a push token upload: its error code ("0" for success).
 */
public class UploadPushTokenBean implements Serializable {

    private static final long serialVersionUID = -670535358354679067L;

    private String errCode;

    public String getErrCode() {
        return errCode;
    }
}
