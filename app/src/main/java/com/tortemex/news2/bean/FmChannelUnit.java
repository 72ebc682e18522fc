package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A card of the FM channel: its title, source type, how it opens (jumpType, nodeId), whether
 * it is paid, and its items.
 */
public class FmChannelUnit implements Serializable {

    private static final long serialVersionUID = 1636585603095503416L;

    private String id;
    private String nodeId;
    private String cardTitle;
    private String sourceType;
    private String jumpType;
    private String isPay;
    private List<FmCardItem> cardDetails;

    public String getId() {
        return id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getIsPay() {
        return isPay;
    }

    public List<FmCardItem> getCardDetails() {
        return cardDetails;
    }
}
