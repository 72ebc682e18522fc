package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of the push history api.
 */
public class PushHistoryRootData implements Serializable {

    private static final long serialVersionUID = -3956059477888041543L;

    private PushHistory data;

    public PushHistory getData() {
        return data;
    }
}
