package unnamed;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * The "additional" object of the online channel configuration. The app does not read its fields:
 * it keeps the object as the server sent it (Gson fills this map) and sends it back as JSON with
 * later channel requests, so toString() gives that JSON.
 */
public class AdditionalInfo extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
