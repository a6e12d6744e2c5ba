/*
 * Static helpers for the task chain package: multi-line logging to the global logger, and
 * rethrowing any Throwable without declaring it.
 */
package me.TelmeRen.blib.taskchain;

import java.util.logging.Logger;

final class TaskChainUtil {

    private TaskChainUtil() {
    }

    static void log(String log) {
        // Each line becomes its own record, so a message with two newlines yields three.
        for (String s : log.split("\n")) {
            Logger.getGlobal().info(s);
        }
    }

    public static void logError(String log) {
        for (String s : log.split("\n")) {
            Logger.getGlobal().severe(s);
        }
    }
    
    @SuppressWarnings("unchecked")
    static void sneakyThrows(Throwable t) {
        // The generic cast in superSneaky is erased, so a checked exception propagates unwrapped
        // without a throws clause.
        throw TaskChainUtil.<RuntimeException>superSneaky(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T superSneaky(Throwable t) throws T {
        throw (T) t;
    }
}
