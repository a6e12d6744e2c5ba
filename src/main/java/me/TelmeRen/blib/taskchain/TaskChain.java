/*
 * Holds a queue of steps added by sync, async and abortIfNull, and runs them one at a time once
 * execute is called. Each step receives the previous result and runs its task on the thread the
 * factory picks; on success, that same thread polls and starts the next step. Every builder call
 * returns this same object with only its type parameter changed. A step that aborts or throws ends
 * the chain and passes false to the done callback, while running out of steps passes true.
 */
package me.TelmeRen.blib.taskchain;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Tasks run one after another, on the main thread (sync) or off it (async), each given the last result.
 */
public class TaskChain<T> {

    private final TaskChainFactory factory;
    /**
     * Concurrent, because each next step is polled from whichever thread ran the step before it.
     */
    private final Queue<Consumer<Object>> steps = new ConcurrentLinkedQueue<>();
    private Consumer<Boolean> doneCallback;
    private BiConsumer<Exception, TaskChainTasks.Task<?, ?>> errorHandler;

    TaskChain(TaskChainFactory factory) {
        this.factory = factory;
    }

    public <R> TaskChain<R> sync(TaskChainTasks.Task<R, T> task) {
        return add(task, false);
    }

    public <R> TaskChain<R> async(TaskChainTasks.Task<R, T> task) {
        return add(task, true);
    }

    /**
     * When the last result is null, calls the action with the arguments and aborts the chain.
     */
    public <A1, A2, A3> TaskChain<T> abortIfNull(TaskChainAbortAction<A1, A2, A3> action, A1 arg1, A2 arg2, A3 arg3) {
        return add(input -> {
            if (input == null) {
                action.onAbort(this, arg1, arg2, arg3);
                // Caught in run, which reports the chain as unfinished without calling the error
                // handler.
                throw new AbortChainException();
            }
            return input;
        }, null);
    }

    @SuppressWarnings("unchecked")
    private <R> TaskChain<R> add(TaskChainTasks.Task<R, T> task, Boolean async) {
        steps.add(input -> {
            // The cast is unchecked because result types are not tracked at run time; a task
            // receives whatever the step before it returned.
            Runnable run = () -> run((TaskChainTasks.Task<Object, Object>) task, input);
            // The abort step, neither sync nor async, runs on the thread of the step before it.
            if (async == null) {
                run.run();
            } else {
                factory.post(run, async);
            }
        });
        // The same chain is returned, so steps added through either reference land in one queue.
        return (TaskChain<R>) this;
    }

    public void execute() {
        execute(null, null);
    }

    public void execute(Consumer<Boolean> done, BiConsumer<Exception, TaskChainTasks.Task<?, ?>> errorHandler) {
        setDoneCallback(done);
        setErrorHandler(errorHandler);
        execute0();
    }

    void execute0() {
        // The first step gets null as its input.
        next(null);
    }

    private void next(Object input) {
        Consumer<Object> step = steps.poll();
        // An empty queue, including a chain that has no steps, finishes with true.
        if (step == null) {
            done(true);
        } else {
            step.accept(input);
        }
    }

    private void run(TaskChainTasks.Task<Object, Object> task, Object input) {
        Object result;
        try {
            result = task.run(input);
        } catch (AbortChainException e) {
            done(false);
            return;
        } catch (Exception e) {
            // Only the failing task is reported, and the steps after it never run.
            if (errorHandler != null) {
                errorHandler.accept(e, task);
            } else {
                TaskChainUtil.logError("TaskChain Exception on " + task + ": " + e);
            }
            done(false);
            return;
        }
        next(result);
    }

    void done(boolean finished) {
        if (doneCallback != null) {
            doneCallback.accept(finished);
        }
    }

    void setDoneCallback(Consumer<Boolean> doneCallback) {
        this.doneCallback = doneCallback;
    }

    void setErrorHandler(BiConsumer<Exception, TaskChainTasks.Task<?, ?>> errorHandler) {
        this.errorHandler = errorHandler;
    }
}
