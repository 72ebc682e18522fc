package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer to a file upload: status, error, the url of the file (and of its video picture),
 * the resource id and the callback.
 */
public class UploadMessage implements Serializable {

    private static final long serialVersionUID = -43908473739029806L;

    private String status;
    private String err;
    private String rid;
    private String url;
    private String fileUrl;
    private String vpicUrl;
    private String callback;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUrl() {
        return url;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getVpicUrl() {
        return vpicUrl;
    }

    public void setVpicUrl(String vpicUrl) {
        this.vpicUrl = vpicUrl;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
