/*
 * Serializable grouping of a RedEnvelopIconBean and a RedEnvelopActivitySwitchDeataiBean. Each
 * getter returns its field as stored, null when unset, so callers must check before reading the
 * nested beans.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class RedEnvelopStatusData implements Serializable {

    private static final long serialVersionUID = 8419528895786160583L;
    private RedEnvelopIconBean icon;
    private RedEnvelopActivitySwitchDeataiBean activities_switch_details;

    public RedEnvelopIconBean getIcon() {
        return icon;
    }

    public void setIcon(RedEnvelopIconBean icon) {
        this.icon = icon;
    }

    public RedEnvelopActivitySwitchDeataiBean getActivities_switch_details() {
        return activities_switch_details;
    }

    public void setActivities_switch_details(RedEnvelopActivitySwitchDeataiBean activities_switch_details) {
        this.activities_switch_details = activities_switch_details;
    }

}
