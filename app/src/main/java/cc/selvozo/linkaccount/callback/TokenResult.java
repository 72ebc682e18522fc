package cc.selvozo.linkaccount.callback;

/**
 * 一键登录结果: 运营商 (CM / CU / CT), 脱敏手机号, 登录或校验用的 accessToken 与电信的 gwAuth
 */
public class TokenResult {
    private int resultCode;
    private String operatorType;
    private String platform;
    private String mobile;
    private String accessToken;
    private String gwAuth;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setGwAuth(String gwAuth) {
        this.gwAuth = gwAuth;
    }

    @Override
    public String toString() {
        return "TokenResult{" +
                "resultCode=" + resultCode +
                ", operatorType='" + operatorType + '\'' +
                ", platform='" + platform + '\'' +
                ", mobile='" + mobile + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", gwAuth='" + gwAuth + '\'' +
                '}';
    }
}
