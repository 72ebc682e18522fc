/*
 * Serializable record of one error report: a type, an error code and message, a standard parameter
 * string, an untyped extra payload and a nested record of the request involved. Callers fill it
 * field by field through plain getters and setters, with no checks on the values. The top-level
 * strings other than standardParams start as null, while standardParams and every string of the
 * nested request record start empty.
 */
package com.tortemex.news2.util.logreport;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
public final class LogReportErrorBean implements Serializable {

    /**
     * Companion instance with no members of its own, built through the marker constructor with a
     * null marker.
     */
    public static final LogReportErrorBeanCompanion Companion = new LogReportErrorBeanCompanion(null);
    /**
     * Fixed serialization version; serialized instances stay readable only while this value and
     * the field layout match.
     */
    private static final long serialVersionUID = -3788623449791598358L;

    private String type;
    private String errcode;
    private String errmsg;
    /**
     * Starts empty, unlike the other top-level strings, which stay null until set.
     */
    private String standardParams = "";
    /**
     * Untyped extra data; Java serialization of this bean fails if the stored object is not itself
     * serializable.
     */
    private Object ext_json;
    /**
     * Null until set; the nested record is serialized along with this bean.
     */
    private RequestInfoBean request_info;

    public LogReportErrorBean() {
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getErrcode() {
        return this.errcode;
    }

    public final void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public final String getErrmsg() {
        return this.errmsg;
    }

    public final void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public final String getStandardParams() {
        return this.standardParams;
    }

    public final void setStandardParams(String standardParams) {
        this.standardParams = standardParams;
    }

    public final Object getExt_json() {
        return this.ext_json;
    }

    public final void setExt_json(Object ext_json) {
        this.ext_json = ext_json;
    }

    public final RequestInfoBean getRequest_info() {
        return this.request_info;
    }

    public final void setRequest_info(RequestInfoBean request_info) {
        this.request_info = request_info;
    }

    public static final class LogReportErrorBeanCompanion {
        private LogReportErrorBeanCompanion() {
        }

        /**
         * Ignores its marker and only delegates to the private no-argument constructor.
         */
        public LogReportErrorBeanCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Request details attached to an error. Every field starts as an empty string, so getters
     * return empty rather than null unless a setter has stored null.
     */
    public static final class RequestInfoBean implements Serializable {
        private String url = "";
        private String query_params = "";
        private String protocal = "";
        private String method = "";
        private String procedure = "";
        private String dns = "";
        /**
         * Status code kept as text, not as a number.
         */
        private String http_code = "";

        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final String getQuery_params() {
            return this.query_params;
        }

        public final void setQuery_params(String query_params) {
            this.query_params = query_params;
        }

        public final String getProtocal() {
            return this.protocal;
        }

        public final void setProtocal(String protocal) {
            this.protocal = protocal;
        }

        public final String getMethod() {
            return this.method;
        }

        public final void setMethod(String method) {
            this.method = method;
        }

        public final String getProcedure() {
            return this.procedure;
        }

        public final void setProcedure(String procedure) {
            this.procedure = procedure;
        }

        public final String getDns() {
            return this.dns;
        }

        public final void setDns(String dns) {
            this.dns = dns;
        }

        public final String getHttp_code() {
            return this.http_code;
        }

        public final void setHttp_code(String http_code) {
            this.http_code = http_code;
        }
    }
}
