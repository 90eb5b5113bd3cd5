package app.callback;

/**
 * The result is untyped, so receivers must cast it themselves.
 */
public interface ResultCallback2 {
    void onResult(Object result);
}
