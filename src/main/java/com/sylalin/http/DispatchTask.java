/*
 * A Runnable whose run simply calls execute, so a task can be passed to executors and handlers.
 */
package com.sylalin.http;

public interface DispatchTask extends Runnable {
    void execute();

    @Override
    default void run() {
        execute();
    }
}
