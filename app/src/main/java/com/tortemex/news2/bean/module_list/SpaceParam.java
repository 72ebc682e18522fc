/*
 * List item that stands for a blank gap of spaceHeight, reported to the adapter under the fixed
 * type 85.
 */
package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.module_list.data.BaseItemAttribute;

import java.io.Serializable;

public class SpaceParam extends BaseItemAttribute implements Serializable {
    private static final long serialVersionUID = 6220458836823992486L;

    public SpaceParam(int height) {
        spaceHeight = height;
    }

    public int spaceHeight;

    /**
     * Null until assigned, because the constructor sets only the height.
     */
    public String tag;


    @Override
    public int getDefaultAdapterType() {
        return 85;
    }

}
