package me.TelmeRen.blib.taskchain;

/**
 * Thrown in tasks to abort execution of the chain.
 */
public class AbortChainException extends Exception {

}
