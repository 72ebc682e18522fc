/*
 * Serializable class with no fields beyond its serialization version.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class Dicts implements Serializable {
	private static final long serialVersionUID = -4636940151202440731L;
}
