/*
 * Writes the calling thread's stack to System.err three times: through Thread.dumpStack, through a
 * new Throwable's printStackTrace, and element by element from getStackTrace after a header line.
 */
package com.zennetra.core.basics;

public class StackTrace {
    /**
     * 堆栈信息
     */
    public static void printStackTrace() {
        System.err.println("Stack trace of current thread using dumpStack() method");

        Thread thread = Thread.currentThread();
        thread.dumpStack();

        Throwable throwable = new Throwable();
        throwable.printStackTrace();

        // getting stacktrace of current thread
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        // printing stackTrace
        System.err.println("displaying Stack trace from StackTraceElement in Java");
        for (StackTraceElement element : stackTrace) {
            System.err.println(element);
        }
    }
}
