// Stand-in for the China Telecom one-tap sign-in SDK: the time limits of one request, in milliseconds.
package cn.com.chinatelecom.account.api;

public class CtSetting {

    private int connTimeout;
    private int readTimeout;
    private int totalTimeout;

    public void setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setTotalTimeout(int totalTimeout) {
        this.totalTimeout = totalTimeout;
    }
}
