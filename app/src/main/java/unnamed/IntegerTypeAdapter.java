/*
 * Gson adapter for Integer that reads an empty string or the text "null" as 0, and writes integers
 * as plain JSON numbers.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class IntegerTypeAdapter implements JsonDeserializer,
        JsonSerializer<Integer> {
    @Override
    public Integer deserialize(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        // Any element whose getAsString throws, such as a JSON object, becomes a
        // JsonSyntaxException.
        try {
            if (json.getAsString().equals("")
                    || json.getAsString().equals("null")) {// 定义为int类型,如果后台返回""或null,则返回0,注意:提交json时,不要把Integer 赋空值
                return 0;
            }
        } catch (Exception e) {
            throw new JsonSyntaxException(e);
        }

        try {
            // A numeric string like "12" gives 12. A non-numeric one like "abc" throws
            // NumberFormatException, which is rethrown as JsonSyntaxException.
            return json.getAsInt();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }

    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
