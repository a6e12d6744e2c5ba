package me.TelmeRen.blib.taskchain;

import java.util.concurrent.TimeUnit;

/**
 * Interface for asynchronous execution of tasks.
 */
public interface AsyncQueue {

    /**
     * Posts the given task to run asynchronously.
     *
     * @param task A runnable task.
     */
    void postAsync(Runnable task);

    /**
     * Shuts down the queue, using the given timeout.
     */
    void shutdown(
            int timeoutDuration,
            TimeUnit timeoutUnit
    );

}
