/*
 * Flat set of payment-preparation parameters, all strings, read straight from JSON by Gson.
 */
package com.tortemex.news2.im.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayPrepareBean implements Serializable {

    private static final long serialVersionUID = 4495398613556479569L;

    public String appid;

    public String partnerid;

    public String prepayid;

    /**
     * package is a reserved word in Java, so the JSON key "package" is bound to pkg through this
     * annotation.
     */
    @SerializedName("package")
    public String pkg;

    public String noncestr;

    public String timestamp;

    public String sign;

}
