/*
 * Holds what its chains share: the executor for sync steps, a cached thread pool for async steps,
 * and a map of named queues for shared chains. TaskChain calls post for each step, and post picks
 * the pool or the executor by the async flag. shutdown stops only the pool, waiting up to the
 * given time for tasks already running.
 */
package me.TelmeRen.blib.taskchain;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Makes chains whose sync tasks run on the given executor and async tasks on a thread pool.
 */
public class TaskChainFactory {

    private final Executor syncExecutor;
    private final Map<String, Queue<SharedTaskChain>> sharedChains = new HashMap<>();
    private final AsyncQueue asyncQueue = new AsyncQueue() {
        // A cached pool creates threads as needed and reuses idle ones.
        private final ExecutorService pool = Executors.newCachedThreadPool();

        @Override
        public void postAsync(Runnable task) {
            pool.execute(task);
        }

        @Override
        public void shutdown(int timeoutDuration, TimeUnit timeoutUnit) {
            pool.shutdown();
            try {
                pool.awaitTermination(timeoutDuration, timeoutUnit);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
    };

    public TaskChainFactory(Executor syncExecutor) {
        this.syncExecutor = syncExecutor;
    }

    public <T> TaskChain<T> newChain() {
        return new TaskChain<>(this);
    }

    public <T> TaskChain<T> newSharedChain(String name) {
        return new SharedTaskChain<>(name, this);
    }

    Map<String, Queue<SharedTaskChain>> getSharedChains() {
        return sharedChains;
    }

    void post(Runnable task, boolean async) {
        if (async) {
            asyncQueue.postAsync(task);
        } else {
            syncExecutor.execute(task);
        }
    }

    public void shutdown(int timeoutDuration, TimeUnit timeoutUnit) {
        asyncQueue.shutdown(timeoutDuration, timeoutUnit);
    }
}
