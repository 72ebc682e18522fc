package com.tortemex.news2.bean.module_list;

import java.io.Serializable;

/**
 * The answer of a module list request: the data the server sends.
 */
public class CustomListRootBean implements Serializable {

    private static final long serialVersionUID = -3693020106225522356L;

    private CustomListDataBean serverData;

    public CustomListDataBean getServerData() {
        return serverData;
    }
}
