/*
 * A list of review units that can flatten its units' body items into three views: ids, document
 * units and link lists. Each view is rebuilt into one reused buffer on every call.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.util.ArrayList;

/**
 * 编辑推荐接口bean
 *
 */
public class ReviewUnits extends ArrayList<ReviewUnit> {

    /**
     * 编辑推荐接口bean
     */
    private static final long serialVersionUID = -8299312163952601637L;

    /**
     * These buffers are created once and cleared on every call. A list returned earlier is the
     * same object and changes on the next call to the same getter.
     */
    ArrayList<String> ids;
    ArrayList<DocUnit> units;
    ArrayList<ArrayList<Extension>> extensions;

    public ReviewUnits() {
        super();
        ids = new ArrayList<String>();
        units = new ArrayList<DocUnit>();
        extensions = new ArrayList<ArrayList<Extension>>();
    }

    /**
     * 获取id
     *
     * @return
     */
    public ArrayList<String> getIds() {
        ids.clear();
        for (ReviewUnit unit : this) {
            // Ad items are skipped. An item's own non-empty id wins, and otherwise the id comes
            // from its document unit's meta. An item with neither adds nothing.
            for (ListItem listItem : unit.getBody().getItem()) {
                if (!"ad".equals(listItem.getType())) {
                    if (listItem.getId() != null && listItem.getId().length() > 0) {
                        ids.add(listItem.getId());
                    } else if (listItem.getDocUnit() != null) {
                        ids.add(listItem.getDocUnit().getMeta().getId());
                    }
                }
            }

        }
        return ids;
    }

    /**
     * 获取信息列表的返回结果
     *
     * @return
     */
    public ArrayList<DocUnit> getDocUnits() {
        units.clear();
        for (ReviewUnit unit : this) {
            for (ListItem listItem : unit.getBody().getItem()) {
                // As in getIds, ads are skipped, and items without a document unit add nothing.
                // The result can therefore be shorter than getIds.
                if ("ad".equals(listItem.getType())) {
                    continue;
                }
                if (listItem.getDocUnit() != null) {
                    units.add(listItem.getDocUnit());
                }
            }

        }
        return units;
    }

    public ArrayList<ArrayList<Extension>> getExtensions() {
        extensions.clear();
        for (ReviewUnit unit : this) {
            for (ListItem listItem : unit.getBody().getItem()) {
                // Unlike the other two getters, this one keeps ad items and adds null link lists
                // as they are. Its positions follow every body item, not the ids or doc units.
                extensions.add(listItem.getLinks());
            }

        }
        return extensions;
    }

}
