/*
 * A serializable type that adds nothing to WeMediaUserInfoBean's members.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserInfo extends WeMediaUserInfoBean implements Serializable {
}
