/*
 * Common base for the response beans here: each subclass shown inherits the integer code and msg
 * text and adds its own data field. Two response types are nested inside it. The first wraps a
 * single token string, and the second maps string keys to integers. Both nested types are inner,
 * not static, classes, so creating one directly needs an enclosing IMBaseBean instance.
 */
package com.tortemex.news2.im.model;

import java.io.Serializable;
import java.util.Map;

public class IMBaseBean implements Serializable {

    private static final long serialVersionUID = 5670646697135325220L;

    /**
     * 响应码
     */
    public int code;

    /**
     * 响应信息
     */
    public String msg;

    /**
     * token结构体
     */
    public class IfengTokenBean extends IMBaseBean implements Serializable {
        private static final long serialVersionUID = -5727722587806222657L;
        public Data data;
        public class Data implements Serializable{
            private static final long serialVersionUID = -8597229905595915262L;
            public String ifeng_token;
        }
    }

    public class IfengTokenListBean extends IMBaseBean implements Serializable {
        private static final long serialVersionUID = 5435436529441901749L;
        public Map<String, Integer> data;
    }
}
