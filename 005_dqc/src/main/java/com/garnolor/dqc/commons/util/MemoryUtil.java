package com.garnolor.dqc.commons.util;

import java.io.PrintStream;

/**
 * Heap memory helpers.
 */
public class MemoryUtil {

    /** Period of the memory logger */
    private static final long LOG_PERIOD_MS = 10000L;
    /** Maximum number of garbage collection rounds of {@link #runGC()} */
    private static final int MAX_GC_ROUNDS = 5;

    private MemoryUtil() {
    }

    /**
     * Runs the garbage collector until the used heap stops shrinking (at most a few rounds).
     */
    public static void runGC() {
        Runtime rt = Runtime.getRuntime();
        long used = rt.totalMemory() - rt.freeMemory();
        for (int i = 0; i < MAX_GC_ROUNDS; i++) {
            System.gc();
            long now = rt.totalMemory() - rt.freeMemory();
            // Stops as soon as a round frees nothing. System.gc() is only a request, so at most
            // MAX_GC_ROUNDS calls are made.
            if (now >= used) {
                break;
            }
            used = now;
        }
    }

    /**
     * Starts a daemon thread that prints the heap usage to the stream every 10 seconds.
     *
     * @return the started thread
     */
    public static Thread startMemoryLogger(final PrintStream ps) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                Runtime rt = Runtime.getRuntime();
                try {
                    while (true) {
                        long total = rt.totalMemory();
                        long used = total - rt.freeMemory();
                        // Shifting right by 20 turns bytes into whole MB, rounding down; for
                        // example, 1572864 bytes prints as 1 MB.
                        ps.println("Memory: used " + (used >> 20) + " MB, total " + (total >> 20) + " MB, max "
                                + (rt.maxMemory() >> 20) + " MB");
                        Thread.sleep(LOG_PERIOD_MS);
                    }
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        }, "MemoryLogger");
        // A daemon thread does not keep the JVM alive on exit.
        th.setDaemon(true);
        th.start();
        return th;
    }
}
