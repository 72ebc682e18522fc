/*
 * Serializable holder for two int counts, userBalance and buyAllLeftCount, which default to 0.
 * They are protected and have no accessors in this class.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class FMPurchaseInfo implements Serializable {
	private static final long serialVersionUID = -8662720307780364262L;
	protected int userBalance;
	protected int buyAllLeftCount;
}
