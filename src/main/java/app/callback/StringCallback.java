/*
 * Result sink for an asynchronous request: a string on success, an IOException on failure.
 */
package app.callback;

import java.io.IOException;

public interface StringCallback {
    void onSuccess(String result);

    void onFailure(IOException e);
}
