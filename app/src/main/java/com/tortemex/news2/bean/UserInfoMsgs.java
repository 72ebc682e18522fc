/*
 * A serializable ArrayList of UserInfoMSG entries that adds nothing but a fixed serialVersionUID.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoMsgs extends ArrayList<UserInfoMSG> implements
        Serializable {
    private static final long serialVersionUID = -1906122607742246265L;

}
