/*
 * A one-method callback that BaseActivity uses to hand back a result such as an image path.
 */
package app.callback;

/**
 * The result is untyped, so receivers must cast it themselves.
 */
public interface ResultCallback {
    void onResult(Object result);
}
