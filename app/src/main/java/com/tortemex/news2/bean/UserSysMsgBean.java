/*
 * Paged response for user system messages: it gives PageEntity readers the page count and item
 * list by passing every getter and setter through to the nested UserSysMsgData.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import com.tortemex.news2.im.model.UserSysMsgBeanItem;
import com.tortemex.news2.im.model.UserSysMsgData;

import java.util.List;

public class UserSysMsgBean extends BaseBean implements PageEntity {

    private static final long serialVersionUID = -3274437718010200011L;

    /**
     * Must be non-null before any accessor runs, since each one dereferences it.
     */
    private UserSysMsgData data;

	@Override
	public int getPageSum() {
		return data.getPages();
	}

    public void setPageSum(int pageSum) {
        data.setPages(pageSum);
    }

	@Override
	public List<UserSysMsgBeanItem> getData() {
		return data.getList();
	}

    public void setData(List<UserSysMsgBeanItem> infos) {
        this.data.setList(infos);
    }

}
