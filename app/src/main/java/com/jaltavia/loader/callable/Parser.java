/*
 * Turns a string into a T, throwing ParseException on failure.
 */
package com.jaltavia.loader.callable;

import java.text.ParseException;

public interface Parser<T> {
	T parse(String string) throws ParseException;
}
