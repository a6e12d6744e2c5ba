package me.TelmeRen.blib.taskchain;

/**
 * Interface for tasks executed when the chain is aborted.
 *
 * @param <A1> Type of the first argument of the aborted task.
 * @param <A2> Type of the second argument of the aborted task.
 * @param <A3> Type of the third argument of the aborted task.
 */
public interface TaskChainAbortAction<A1, A2, A3> {

    /**
     * Called when a running chain is aborted.
     *
     * @param taskChain Chain that is calling the task.
     * @param arg1      First argument of the aborted task.
     */
    default void onAbort(TaskChain<?> taskChain, A1 arg1) {

    }

    /**
     * Called when a running chain is aborted; delegates to {@link #onAbort(TaskChain, Object)}.
     *
     * @param taskChain Chain that is calling the task.
     * @param arg1      First argument of the aborted task.
     */
    default void onAbort(TaskChain<?> taskChain, A1 arg1, A2 arg2) {
        // Extra arguments are dropped, so implementing only the one-argument form covers all three
        // arities.
        onAbort(taskChain, arg1);
    }

    /**
     * Called when a running chain is aborted; delegates to {@link #onAbort(TaskChain, Object, Object)}.
     *
     * @param taskChain Chain that is calling the task.
     * @param arg1      First argument of the aborted task.
     */
    default void onAbort(TaskChain<?> taskChain, A1 arg1, A2 arg2, A3 arg3) {
        // Delegates to the two-argument form, which in turn reaches the one-argument form unless
        // overridden.
        onAbort(taskChain, arg1, arg2);
    }

}
