/*
 * Runnable whose run does nothing, usable wherever a task is required.
 */
package app.cache.proxy;

class IdleRunnable implements Runnable {
    @Override
    public void run() {
    }
}
