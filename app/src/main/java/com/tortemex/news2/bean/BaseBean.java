package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The common part of api answers: the code (200 for success).
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = -326847938612588467L;

    public int code;
}
