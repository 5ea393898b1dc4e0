/*
 * Stand-in for the Loqate SDK's process list (com.loqate.lqtProcessList), which no registry serves.
 * Names the processes (Verify, Search, CASS, Geocode) lqtServer.process runs, in order.
 */
package com.loqate;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of process names with their options.
 */
public class lqtProcessList {
    private final List<String> processes = new ArrayList<String>();
    private final List<lqtProcessOptions> options = new ArrayList<lqtProcessOptions>();

    /**
     * @return a new empty list
     */
    public static lqtProcessList create() {
        return new lqtProcessList();
    }

    /**
     * Releases the list.
     *
     * @param lst list to release
     */
    public static void destroy(lqtProcessList lst) {
        lst.processes.clear();
        lst.options.clear();
    }

    /**
     * @param process process name
     * @param opts options of the process
     */
    public void add(String process, lqtProcessOptions opts) {
        processes.add(process);
        options.add(opts);
    }

    List<String> getProcesses() {
        return processes;
    }
}
