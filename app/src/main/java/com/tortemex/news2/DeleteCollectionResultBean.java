/*
 * Serializable holder for a server reply's status code and message.
 */
package com.tortemex.news2;

import java.io.Serializable;

/**
 *
 * 类说明： 服务器返回bean对象
 */
public class DeleteCollectionResultBean implements Serializable {

    public int status;
    public String message;
}
