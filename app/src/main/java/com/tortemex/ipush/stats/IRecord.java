/*
 * Marker interface with no members; implementing it only tags a type.
 */
package com.tortemex.ipush.stats;

public interface IRecord {

}
