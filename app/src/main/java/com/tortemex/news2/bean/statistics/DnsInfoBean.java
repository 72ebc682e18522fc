/*
 * Serializable holder for four string values, each with a plain getter and setter and no
 * validation, so any field stays null until it is set.
 */
package com.tortemex.news2.bean.statistics;

import java.io.Serializable;

/**
 * Java derives the serialVersionUID from the class structure because none is declared, so adding,
 * removing or renaming fields changes the identity of the serialized form.
 */
public class DnsInfoBean implements Serializable {
    private String HTTP_X_FORWARDED_FOR;
    private String REMOTE_ADDR;
    private String SERVER_HOST;
    private String DNS_RESOLVE;

    public String getHTTP_X_FORWARDED_FOR() {
        return HTTP_X_FORWARDED_FOR;
    }

    public void setHTTP_X_FORWARDED_FOR(String HTTP_X_FORWARDED_FOR) {
        this.HTTP_X_FORWARDED_FOR = HTTP_X_FORWARDED_FOR;
    }

    public String getREMOTE_ADDR() {
        return REMOTE_ADDR;
    }

    public void setREMOTE_ADDR(String REMOTE_ADDR) {
        this.REMOTE_ADDR = REMOTE_ADDR;
    }

    public String getSERVER_HOST() {
        return SERVER_HOST;
    }

    public void setSERVER_HOST(String SERVER_HOST) {
        this.SERVER_HOST = SERVER_HOST;
    }

    public String getDNS_RESOLVE() {
        return DNS_RESOLVE;
    }

    public void setDNS_RESOLVE(String DNS_RESOLVE) {
        this.DNS_RESOLVE = DNS_RESOLVE;
    }
}
