/*
 * Lists the custom error kinds used in log reporting, each pairing a numeric code string with a
 * display name. The getters return "" in place of null.
 */
package com.tortemex.news2.util.logreport;

public enum CustomError {

    JAVA_CRASH("1001", "JAVA_CRASH"),
    NET_LARGE_RESP("1007" , "NET_LARGE_RESP"),

    ILLEGAL_STATE_EXCEPTION_VIEW_HOLDER("1008", "IllegalStateException_ViewHolder"),
    ILLEGAL_ARGUMENT_EXCEPTION_VIEW_HOLDER("1009", "IllegalArgumentException_ViewHolder"),
    MOVE_IFENG_PATH("1010", "MOVE_IFENG_PATH"),
    PRELOAD("1011", "PRELOAD");

    private String mErrorCode;
    private String mErrorName;

    /**
     * Each constant passes string literals, so both fields are set for every value.
     */
    CustomError(String code, String name) {
        mErrorCode = code;
        mErrorName = name;
    }

    public String getErrorCode() {
        return mErrorCode == null ? "" : mErrorCode;
    }

    public String getErrorName() {
        return mErrorName == null ? "" : mErrorName;
    }

}
