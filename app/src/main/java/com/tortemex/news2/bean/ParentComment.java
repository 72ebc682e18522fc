package com.tortemex.news2.bean;

/**
 * A comment another comment answers (quoted under it): a comment with the same fields.
 */
public class ParentComment extends Comment {

}
