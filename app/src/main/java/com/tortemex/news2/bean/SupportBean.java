package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer to a support (like) of a message.
 */
public class SupportBean implements Serializable {

    private static final long serialVersionUID = 3556414376524597845L;

}
