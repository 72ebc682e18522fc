/*
 * Deserialized response whose data holds a need_pay flag and a list of PayItem entries, each with
 * a num and a status. PayItem is declared beside Data rather than inside it.
 */
package com.tortemex.news2.im.model;

import java.io.Serializable;
import java.util.List;

public class PrivateMsgPayNumBean extends IMBaseBean {

    private static final long serialVersionUID = 8131042929972362356L;


    public Data data;

    public class Data implements Serializable {

        private static final long serialVersionUID = -4887362619348883990L;

        public int need_pay;
        public List<PayItem> list;
    }

    public class PayItem implements Serializable {
        private static final long serialVersionUID = 8854808300754205060L;
        public int num;

        public int status;
    }

}
