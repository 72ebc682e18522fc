/*
 * Entities that identify themselves by a string returned from getNumber.
 */
package com.tortemex.news2.sport_live_new.entity;

public interface UpdatableEntity {

	 String getNumber();
	
}
