package lib.json.core;

/** JSON that could not be read. */
public class JsonException extends Exception {

    public JsonException(Throwable cause) {
        super(cause);
    }
}
