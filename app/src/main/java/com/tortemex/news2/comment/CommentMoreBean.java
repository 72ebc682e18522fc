/*
 * Carries what a load-more comment request needs: the comment's level, its own, root and quoted
 * ids, a comment count, and the is_last_child and is_load_more_child flags. Being Serializable, it
 * can travel in an Intent extra or a Bundle. Every field has a plain getter and setter with no
 * checks.
 */
package com.tortemex.news2.comment;

import java.io.Serializable;

/**
 * 评论查看更多跳转数据封装
 */
public class CommentMoreBean implements Serializable {
	private static final long serialVersionUID = -1770409295001676042L;
	private int comment_level;
	private String comment_id;
	private String comment_root_id;
	private String quote_id;
	private int comment_num;
	private boolean is_last_child;
	/**
	 * The explicit false matches the default value of a boolean field, so only
	 * setIs_load_more_child can turn this flag on.
	 */
	private boolean is_load_more_child = false;

	public int getComment_level() {
		return comment_level;
	}

	public void setComment_level(int comment_level) {
		this.comment_level = comment_level;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_root_id() {
		return comment_root_id;
	}

	public void setComment_root_id(String comment_root_id) {
		this.comment_root_id = comment_root_id;
	}

	public String getQuote_id() {
		return quote_id;
	}

	public void setQuote_id(String quote_id) {
		this.quote_id = quote_id;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public boolean is_last_child() {
		return is_last_child;
	}

	public void setIs_last_child(boolean is_last_child) {
		this.is_last_child = is_last_child;
	}

	public boolean is_load_more_child() {
		return is_load_more_child;
	}

	public void setIs_load_more_child(boolean is_load_more_child) {
		this.is_load_more_child = is_load_more_child;
	}

}
