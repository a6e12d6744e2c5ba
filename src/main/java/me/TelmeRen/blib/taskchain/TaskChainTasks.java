package me.TelmeRen.blib.taskchain;

public interface TaskChainTasks {

    /**
     * A task given the result of the task before it.
     */
    interface Task<R, A> {

        /**
         * The first task of a chain gets null as input.
         */
        R run(A input) throws AbortChainException;
    }
}
