/*
 * Base for row attributes that carry an adapter type and a divider line view type. An adapter type
 * of 0 means unset, and getItemAdapterType then asks getDefaultAdapterType, which subclasses
 * override. A line view type set explicitly wins. Otherwise it is looked up by the resolved
 * adapter type.
 */
package com.tortemex.news2.module_list.data;

import android.text.TextUtils;

import java.io.Serializable;

import unnamed.ItemAttribute;
import unnamed.LineViewTypes;

public abstract class BaseItemAttribute implements ItemAttribute, Serializable {

    private static final long serialVersionUID = 4699419985450737852L;

    protected String lineViewType;
    protected int adapterType;

    public void setLineViewType(String lineViewType) {
        this.lineViewType = lineViewType;
    }

    public void setItemAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    @Override
    public final int getItemAdapterType() {
        // final, so every subclass resolves the type through this one rule. For example, an unset
        // 0 with a default of 7 gives 7.
        return adapterType == 0 ? getDefaultAdapterType() : adapterType;
    }

    public String getLineViewType() {
        if (!TextUtils.isEmpty(lineViewType)) {
            return lineViewType;
        }
        return LineViewTypes.getLineViewType(getItemAdapterType());
    }

    protected int getDefaultAdapterType() {
        // The base default simply returns adapterType, so a base instance left unset reports 0.
        return adapterType;
    }
}
