/*
 * Carries one page of a photo-and-text live feed response: status, header, regular posts and
 * pinned posts. For PageEntity, getData returns the regular posts and getPageSum returns
 * Integer.MAX_VALUE, so no finite page total is reported. initTops flags each pinned post before
 * the list is returned.
 */
package com.tortemex.news2.photo_text_live.entity;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoTextNewItem implements PageEntity, Serializable {
    private static final long serialVersionUID = -7124462310917691945L;
    private PhotoTextNewStatus status;
    private PhotoTextNewHeader header;
    private ArrayList<PhotoTextNewBean> content;
    private ArrayList<PhotoTextNewBean> tops;

    public PhotoTextNewStatus getStatus() {
		return status;
	}

	public PhotoTextNewHeader getHeader() {
		return header;
	}
    
	public void setHeader(PhotoTextNewHeader header) {
		this.header = header;
	}
    
	public void setStatus(PhotoTextNewStatus status) {
		this.status = status;
	}

    public ArrayList<PhotoTextNewBean> getContent() {
		return content;
	}


	public void setContent(ArrayList<PhotoTextNewBean> content) {
		this.content = content;
	}

	public ArrayList<PhotoTextNewBean> getTops() {
        return tops;
    }

    public void setTops(ArrayList<PhotoTextNewBean> tops) {
        this.tops = tops;
    }

    @Override
    public int getPageSum() {
        return Integer.MAX_VALUE;
    }

    @Override
    public List<PhotoTextNewBean> getData() {
        return content;
    }

    /**
     * Sets the top flag on every non-null entry in place and returns the same list. Null entries
     * are skipped, but a null tops list throws NullPointerException.
     */
    public ArrayList<PhotoTextNewBean> initTops() {
        for (PhotoTextNewBean top : tops) {
            if (top != null) {
                top.setTop(true);
            }
        }
        return tops;
    }

}
