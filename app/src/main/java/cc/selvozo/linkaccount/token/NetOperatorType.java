/*
 * Reads the "operatorType" and "networkType" codes from a JSON object as ints and pairs each code
 * with a label from a fixed four-entry table. The setters change a code or a label independently,
 * so after construction the two can stop matching.
 */
package cc.selvozo.linkaccount.token;

import org.json.JSONObject;

public class NetOperatorType {
    private int networkType;
    private String networkTypeValue;
    private int operatorType;
    private String operatorTypeValue;

    public NetOperatorType(JSONObject jObj){
        String[] operators = new String[] { "未知", "移动", "联通", "电信" };
        String[] networkTypes = new String[]{"未知", "数据流量", "纯WiFi", "流量+WiFi"};
        // A missing key defaults to "0", which selects the first label. The value has to be
        // decimal text in the range 0–3, because parseInt and the array lookup accept nothing
        // else. For example, {"operatorType":"2"} gives operatorType 2 with the label
        // operators[2], while a networkType of "4" makes the lookup throw.
        operatorType = Integer.parseInt(jObj.optString("operatorType", String.valueOf(0)));
        networkType = Integer.parseInt(jObj.optString("networkType", String.valueOf(0)));
        operatorTypeValue = operators[operatorType];
        networkTypeValue = networkTypes[networkType];
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getNetworkTypeValue() {
        return networkTypeValue;
    }

    public void setNetworkTypeValue(String networkTypeValue) {
        this.networkTypeValue = networkTypeValue;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public String getOperatorTypeValue() {
        return operatorTypeValue;
    }

    public void setOperatorTypeValue(String operatorTypeValue) {
        this.operatorTypeValue = operatorTypeValue;
    }

    @Override
    public String toString() {
        return "NetOperatorType{" +
                "netType=" + networkType +
                ", netTypeValue='" + networkTypeValue + '\'' +
                ", operatorType=" + operatorType +
                ", operatorTypeValue='" + operatorTypeValue + '\'' +
                '}';
    }
}
