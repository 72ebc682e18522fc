package com.tortemex.news2.nettool;

import java.io.Serializable;

/**
 * What a network problem report holds: the error, the device and app, the network state and
 * the results of the checks (ping, dns, traceroute) of the failed url and host.
 */
public class NetworkEnvBean implements Serializable {

    private static final long serialVersionUID = 1368069226704878626L;

    private String msgType;
    private String videoErrType;
    private String errTime;
    private String deviceId;
    private String guid;
    private String model;
    private String appVersion;
    private String osVersion;
    private String networkType;
    private String signalLevel;
    private String operator;
    private boolean roaming;
    private String url;
    private String host;
    private String ip;
    private String ping;
    private String dns;
    private String traceroute;
    private String totalTime;

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getVideoErrType() {
        return videoErrType;
    }

    public void setErrTime(String errTime) {
        this.errTime = errTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setSignalLevel(String signalLevel) {
        this.signalLevel = signalLevel;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    public String getUrl() {
        return url;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setTraceroute(String traceroute) {
        this.traceroute = traceroute;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
