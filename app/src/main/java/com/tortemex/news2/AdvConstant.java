/*
 * Holds ad position IDs as string constants. fieldToString reads every field declared in the class
 * by reflection and joins their values with commas.
 */
package com.tortemex.news2;

import java.lang.reflect.Field;

public class AdvConstant {

	public static final String SPORT_BANNER_ID = "10000067";
	public static final String DETAIL_HORSE_BANNER_ID = "10000083";
	public static final String DETAIL_NORMAL_BANNER_ID = "10000021";
	public static final String DETAIL_NORMAL_TEXT_ID01 = "10000001";
	public static final String DETAIL_NORMAL_TEXT_ID02 = "10000026";
	public static final String HOUSE_AD_POS_ONE = "10000046";
	public static final String HOUSE_AD_POS_TWO = "10000075";

	/**
	 * 通过反射获取类中字段的值，并以逗号分隔返回字串
	 */
	public String fieldToString() {
		StringBuilder sb = new StringBuilder();
		// getDeclaredFields includes the static constants, and Field.get ignores its instance
		// argument for static fields; the array order is not guaranteed.
		Field[] fields = AdvConstant.class.getDeclaredFields();
		if (fields.length > 0) {
			for (int i = 0; i < fields.length; i++) {
				try {
					sb.append(fields[i].get(this) + ",");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Removes the trailing comma, so "a,b," becomes "a,b"; the length check skips this
			// when there are no fields.
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
}
