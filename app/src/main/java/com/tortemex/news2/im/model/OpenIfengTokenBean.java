/*
 * Deserialized response whose data describes one pack by its id and its create, can-unpack and
 * unpack times. All of these are plain strings. It also carries a time string and a map from
 * string ids to integers.
 */
package com.tortemex.news2.im.model;

import java.io.Serializable;
import java.util.Map;

public class OpenIfengTokenBean extends IMBaseBean {

    private static final long serialVersionUID = -8323780329024498560L;
    public Data data;
    public class Data implements Serializable {
        private static final long serialVersionUID = 2427468654206815012L;

        public String time;

        /**
         * 红包ID
         */
        public String pack_id;

        /**
         * 可拆红包时间
         */
        public String can_unpack_time;

        /**
         * 拆红包时间
         */
        public String unpack_time;

        /**
         * 创建红包时间
         */
        public String create_time;

        /**
         * Keys are strings and values integers; callers get boxed Integer values, and a key that
         * is absent returns null.
         */
        public Map<String, Integer> termid_list;
    }
}
