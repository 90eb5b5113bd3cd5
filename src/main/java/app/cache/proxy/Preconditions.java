/*
 * Static argument checks that throw NullPointerException or IllegalArgumentException on bad input
 * and otherwise return the checked value, so calls can be chained.
 */
package app.cache.proxy;

public final class Preconditions {
    public static <T> T requireNonNull(final T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public static <T> T requireNonNullWithMessage(final T obj, final String msg) {
        if (obj == null)
            throw new NullPointerException(msg);
        return obj;
    }

    static void checkArgument(final boolean b, final String message) {
        if (!b)
            throw new IllegalArgumentException(message);
    }

    public static void requireAllNonNull(Object... args) {
        // Stops at the first null argument; the exception carries no message or index.
        for (Object arg : args) {
            requireNonNull(arg);
        }
    }
}
