/*
 * Base response shape with a numeric code and a message. The nested subclasses add a data payload:
 * UserTokenBean carries a term id map and a role map, and IfengTokenBean carries a single token
 * string. Because they are non-static inner classes, creating one needs an enclosing IMBaseBean
 * instance.
 */
package com.tortemex.news2.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IMBaseBean implements Serializable {

    private static final long serialVersionUID = 5670646697135325220L;
    public int code;
    public String msg;

    public class UserTokenInfo implements Serializable {
        private static final long serialVersionUID = -2196870218330693780L;
        HashMap<String, Integer> termid_list;
        HashMap<String, String> termid_role;
    }

    public class UserTokenBean extends IMBaseBean implements Serializable {

        private static final long serialVersionUID = 5435436529441901749L;
        public UserTokenInfo data;
        /**
         * Returns the stored map when data and its map are present; otherwise it returns a new
         * empty HashMap on each call, so writes to that fallback are not kept.
         */
        @NonNull
        public Map<String, Integer> getTermIdMap(){
            return data != null && data.termid_list != null ? data.termid_list : new HashMap<String, Integer>();
        }

        /**
         * Requires data to be non-null, since it assigns straight into it.
         */
        public void setTermIdMap(HashMap<String, Integer> termIdMap){
            data.termid_list = termIdMap;
        }

        @NonNull
        public Map<String, String> getTermRoleMap(){
            return data != null && data.termid_role != null ? data.termid_role : new HashMap<String, String>();
        }
    }

    public class IfengTokenBean extends IMBaseBean implements Serializable {

        private static final long serialVersionUID = -5727722587806222657L;
        public class Data implements Serializable{
            private static final long serialVersionUID = -8597229905595915262L;
            public String ifeng_token;
        }
        public Data data;
    }

}
