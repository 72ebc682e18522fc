package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the subscription query: code and the subscribed columns.
 */
public class SubQueryUnit implements Serializable {

    private static final long serialVersionUID = 272954776469233792L;

    private int code;
    private SubQueryList data;

    public int getCode() {
        return code;
    }

    public SubQueryList getData() {
        return data;
    }

    /**
     * The subscribed columns.
     */
    public static class SubQueryList implements Serializable {

        private static final long serialVersionUID = -2831139728609290337L;

        private List<SubQueryBean> columns;

        public List<SubQueryBean> getColumns() {
            return columns;
        }

        /**
         * A subscribed column: id, type and whether it is pushed (ps).
         */
        public static class SubQueryBean implements Serializable {

            private static final long serialVersionUID = -2152277039445989941L;

            private String cid;
            private String type;
            private boolean ps;

            public String getCid() {
                return cid;
            }

            public String getType() {
                return type;
            }

            public boolean isPs() {
                return ps;
            }
        }
    }
}
