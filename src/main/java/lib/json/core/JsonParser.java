package lib.json.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads JSON into an object of the given class with Gson (which also fills non-static inner
 * classes such as MaterialList.Material).
 */
public class JsonParser {

    private final Gson gson = new Gson();

    /** Throws JsonException for malformed or empty input. */
    public <T> T parse(String json, Class<T> cls) throws JsonException {
        T result;
        try {
            result = gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new JsonException(e);
        }
        if (result == null) {
            throw new JsonException(new IllegalArgumentException("no JSON"));
        }
        return result;
    }
}
