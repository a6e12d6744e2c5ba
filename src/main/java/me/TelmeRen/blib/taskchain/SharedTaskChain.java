package me.TelmeRen.blib.taskchain;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Chains created under the same name run one at a time, in creation order, through a queue kept in
 * the factory's shared map.
 */
class SharedTaskChain<R> extends TaskChain<R> {

    private final String name;
    private final Map<String, Queue<SharedTaskChain>> sharedChains;

    // Local "cache" of a shared chain queue, so we don't need to get it from map after every call.
    private Queue<SharedTaskChain> queue;

    private volatile boolean isPending;
    private volatile boolean canExecute = true;

    SharedTaskChain(String name, TaskChainFactory factory) {
        super(factory);

        this.sharedChains = factory.getSharedChains();
        this.name = name;

        synchronized (sharedChains) {
            queue = sharedChains.get(this.name);

            if (queue == null) {
                queue = new ConcurrentLinkedQueue<>();
                sharedChains.put(this.name, queue);
            }

            // Enqueued at construction, so the order is creation order, not the order of execute
            // calls.
            queue.add(this);
        }
    }

    @Override
    public void execute(Consumer<Boolean> done, BiConsumer<Exception, TaskChainTasks.Task<?, ?>> errorHandler) {
        // The done callback is wrapped so that, once this chain finishes,
        // the original callback runs and the next chain in the shared queue is started.

        this.setErrorHandler(errorHandler);
        // The caller's callback is restored first so the wrapper does not run again; the next
        // queued chain starts afterwards.
        this.setDoneCallback(finished -> {
            this.setDoneCallback(done);
            this.done(finished);
            processQueue();
        });

        boolean shouldExecute;
        synchronized (sharedChains) {
            // Only the queue head may run now; any other chain is marked pending and later started
            // by the chain ahead of it.
            isPending = queue.peek() != this;
            shouldExecute = !isPending && canExecute;
            if (shouldExecute) {
                canExecute = false;
            }
        }

        if (shouldExecute)
            execute0();
    }

    private void processQueue() {
        // Removes this chain, which is the head while it runs.
        queue.poll();
        SharedTaskChain next;
        synchronized (sharedChains) {
            next = queue.peek();
            if (next == null) {
                // An empty queue drops its map entry; the constructor locks the same map, so a new
                // chain never joins a removed queue.
                sharedChains.remove(name);
                return;
            }

            // Only start the next chain if it is already waiting to execute
            if (!next.isPending) {
                // A chain that has not called execute yet will run itself once it finds itself at
                // the head.
                return;
            }

            next.canExecute = false;
        }

        next.execute0();
    }
}
