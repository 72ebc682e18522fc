/*
 * Serializes an object to JSON with a new Gson for each call, routed through NBS instrumentation.
 * Any exception is printed and the caller's default is returned; toJson uses "" as that default.
 */
package unnamed;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class JsonUtil {

    public static String toJson(Object object) {
        return toJsonOrDefault(object, "");
    }

    public static String toJsonOrDefault(Object object, String defaultString) {
        try {

            Gson gson = new Gson();
            // The instanceof test is always true for a fresh Gson, so the instrumented path is the
            // one taken.
            return gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, object) : gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultString;
        }
    }
}
