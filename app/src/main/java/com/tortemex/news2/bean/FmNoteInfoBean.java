package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The node of an FM channel: id and name.
 */
public class FmNoteInfoBean implements Serializable {

    private static final long serialVersionUID = 2266647454241666735L;

    private String nodeId;
    private String nodeName;

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }
}
