/*
 * Turns a JSON string into a T, or throws ParseException.
 */
package unnamed;

import java.text.ParseException;

public interface ContentParser<T> {
	T parse(String jsonString) throws ParseException;
}
