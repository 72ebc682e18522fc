/*
 * Holds the data for error reports. LogReportBean pairs a list of error beans with a
 * standard-params string. Each LogReportErrorBean holds a type code, an error code, a message,
 * request details, an extra payload and a time. HttpReportLogUtil fills these beans: its create
 * methods set the type, code, message and request_info, and sendLog stamps err_time, replaces a
 * blank code with the default and queues the bean. Each class has fixed serialVersionUIDs and an
 * empty Companion nested class that has a static instance.
 */
package com.tortemex.news2.util.logreport;

import java.io.Serializable;
import java.util.List;

/**
 * A batch of error beans plus standard parameters. Changing a serialVersionUID here makes earlier
 * serialized instances fail to deserialize.
 */
public final class LogReportBean implements Serializable {
    private static final long serialVersionUID = -8964215522696363907L;

    /**
     * Public, and also reachable through its accessors. It is null until set.
     */
    public List<LogReportErrorBean> errList;

    /**
     * Starts as "" while errList starts as null. The setter stores whatever it is given, null
     * included.
     */
    private String standardParams = "";

    public String getStandardParams() {
        return standardParams;
    }

    public void setStandardParams(final String standardParams) {
        this.standardParams = standardParams;
    }

    public List<LogReportErrorBean> getErrList() {
        return errList;
    }

    /**
     * The caller's list reference is kept as is, so later changes to that list show up here.
     */
    public void setErrList(final List<LogReportErrorBean> list) {
        errList = list;
    }

    public static final class LogReportErrorBean implements Serializable {

        private static final long serialVersionUID = -3788623449791598358L;

        /**
         * Used by sendLog when errcode is null or blank.
         */
        public static final String DEFAULT_ERROR_CODE = "0";

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getErrcode() {
            return errcode;
        }

        public void setErrcode(String errcode) {
            this.errcode = errcode;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public RequestInfoBean getRequest_info() {
            return request_info;
        }

        public void setRequest_info(RequestInfoBean request_info) {
            this.request_info = request_info;
        }

        /**
         * Typed as Object. reportCrash passes the crash details as a non-empty string.
         */
        public Object getExt_json() {
            return ext_json;
        }

        public void setExt_json(Object ext_json) {
            this.ext_json = ext_json;
        }

        public String getErr_time() {
            return err_time;
        }

        /**
         * Set by sendLog just before queuing, as epoch milliseconds.
         */
        public void setErr_time(String err_time) {
            this.err_time = err_time;
        }

        /**
         * Holds a ReportType code written from getType(), for example "2" for a crash. Since
         * setType can change a constant's code, the value depends on when the bean was built.
         */
        private String type; // 类型，见 HttpReportLogUtil.ReportType
        /**
         * For status and slow beans this is the HTTP status, for example "404". Request-error
         * beans start with "", and sendLog turns that into "0".
         */
        private String errcode; // 客户端定义的错误码
        /**
         * Holds the response message for status and slow beans, io.toString() for request errors,
         * and the caller's text for crashes.
         */
        private String errmsg; // 错误信息
        /**
         * Stays null for crash beans, because reportCrash never sets it.
         */
        private RequestInfoBean request_info; // http请求时的必要信息
        /**
         * Only reportCrash sets this, so it is null in network beans.
         */
        private Object ext_json; // crash日志或其他扩展信息
        private String err_time; // 错误发生的时间

        /**
         * Every field starts as "" so an unset value is empty rather than null. buildRequestInfo
         * overwrites all of them.
         */
        public static final class RequestInfoBean implements Serializable {

            private static final long serialVersionUID = -90000003L;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getQuery_params() {
                return query_params;
            }

            public void setQuery_params(String query_params) {
                this.query_params = query_params;
            }

            public String getProtocal() {
                return protocal;
            }

            public void setProtocal(String protocal) {
                this.protocal = protocal;
            }

            public String getMethod() {
                return method;
            }

            public void setMethod(String method) {
                this.method = method;
            }

            public String getProcedure() {
                return procedure;
            }

            public void setProcedure(String procedure) {
                this.procedure = procedure;
            }

            public String getDns() {
                return dns;
            }

            public void setDns(String dns) {
                this.dns = dns;
            }

            public String getHttp_code() {
                return http_code;
            }

            public void setHttp_code(String http_code) {
                this.http_code = http_code;
            }

            public String getNw() {
                return nw;
            }

            public void setNw(String nw) {
                this.nw = nw;
            }

            private String url = ""; // 请求地址
            /**
             * Holds the request body decoded as UTF-8 by readRequestBody, not the URL query. It is
             * "" when the request has no body.
             */
            private String query_params = ""; // 请求参数
            /**
             * Holds "" when there is no response or no protocol, otherwise okhttp's protocol
             * string, for example "http/1.1".
             */
            private String protocal = ""; // 协议
            private String method = ""; // 请求类型（post/get)
            private String procedure = ""; // 请求过程时长
            private String dns = "";
            /**
             * Holds the same number as errcode for status and slow beans, and "" for request
             * errors.
             */
            private String http_code = ""; // http返回码
            /**
             * Read when buildRequestInfo runs, so it is the network type at report time, which can
             * differ from the one during the request.
             */
            private String nw = ""; // 网络类型（wifi/3g/ 2g）

            /**
             * Has no members, so neither it nor its static instance carries state.
             */
            public static final class Companion {
            }

            public static final Companion Companion = new Companion();
        }

        public static final class Companion {
        }

        public static final Companion Companion = new Companion();
    }

    public static final class Companion {
    }

    public static final Companion Companion = new Companion();
}
