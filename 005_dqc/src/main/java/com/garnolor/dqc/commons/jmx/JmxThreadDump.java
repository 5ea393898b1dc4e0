/*
 * Formats thread dumps as text: a header line per thread, its stack frames, the monitors locked at
 * each frame and its locked synchronizers. One shared instance serves both direct calls and JMX.
 * registerJmxBean and unregisterJmxBean add it to or remove it from the platform MBean server
 * under OBJECT_NAME, checking the current registration first. The no-argument JMX operations pass
 * System.err to the PrintStream variants. Both variants take ThreadInfo from the ThreadMXBean and
 * hand each one to print.
 */
package com.garnolor.dqc.commons.jmx;

import java.io.PrintStream;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Thread dumps, printed to a stream; registered as a JMX bean the dumps go to the standard error
 * output of the process.
 */
public class JmxThreadDump implements JmxThreadDumpMBean {

    /** JMX name of the bean */
    public static final String OBJECT_NAME = "com.garnolor.dqc:type=ThreadDump";

    private static final JmxThreadDump INSTANCE = new JmxThreadDump();

    private JmxThreadDump() {
    }

    public static JmxThreadDump getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the bean in the platform MBean server.
     */
    public static void registerJmxBean() throws Exception {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(OBJECT_NAME);
        // Registering a name that is already taken throws, so a repeated call with the bean
        // already present does nothing.
        if (!mbs.isRegistered(name)) {
            mbs.registerMBean(INSTANCE, name);
        }
    }

    /**
     * Removes the bean from the platform MBean server.
     */
    public static void unregisterJmxBean() throws Exception {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(OBJECT_NAME);
        if (mbs.isRegistered(name)) {
            mbs.unregisterMBean(name);
        }
    }

    @Override
    public void fullThreadDump() {
        fullThreadDump(System.err);
    }

    @Override
    public void threadDump(long threadId) {
        threadDump(System.err, threadId);
    }

    /**
     * Prints the stacks of all live threads.
     */
    public void fullThreadDump(PrintStream ps) {
        ThreadMXBean tmx = ManagementFactory.getThreadMXBean();
        ps.println("Full thread dump");
        // Monitor and synchronizer details are requested only when the JVM supports them. Without
        // that support the locked-monitor and synchronizer arrays come back empty, and print shows
        // only the stacks.
        for (ThreadInfo ti : tmx.dumpAllThreads(tmx.isObjectMonitorUsageSupported(), tmx.isSynchronizerUsageSupported())) {
            print(ps, ti);
        }
    }

    /**
     * Prints the stack of one thread; a thread that is not alive is reported as such.
     */
    public void threadDump(PrintStream ps, long threadId) {
        ThreadMXBean tmx = ManagementFactory.getThreadMXBean();
        ThreadInfo[] infos = tmx.getThreadInfo(new long[] {threadId}, tmx.isObjectMonitorUsageSupported(), tmx.isSynchronizerUsageSupported());
        // getThreadInfo gives a null entry for an id whose thread is not alive or does not exist.
        if (infos.length == 0 || infos[0] == null) {
            ps.println("Thread " + threadId + " is not alive");
            return;
        }
        print(ps, infos[0]);
    }

    private static void print(PrintStream ps, ThreadInfo ti) {
        StringBuilder sb = new StringBuilder();
        // For example, a runnable thread named main with id 1 gives the header line "main" Id=1
        // RUNNABLE.
        sb.append('"').append(ti.getThreadName()).append("\" Id=").append(ti.getThreadId()).append(' ').append(ti.getThreadState());
        if (ti.getLockName() != null) {
            sb.append(" on ").append(ti.getLockName());
        }
        if (ti.getLockOwnerName() != null) {
            sb.append(" owned by \"").append(ti.getLockOwnerName()).append("\" Id=").append(ti.getLockOwnerId());
        }
        sb.append('\n');
        StackTraceElement[] stack = ti.getStackTrace();
        MonitorInfo[] monitors = ti.getLockedMonitors();
        for (int i = 0; i < stack.length; i++) {
            sb.append("\tat ").append(stack[i]).append('\n');
            // Each locked monitor is printed under the frame whose index equals its locked stack
            // depth, so depth 0 appears after the top frame. A monitor whose depth matches no
            // frame index is not printed.
            for (MonitorInfo mi : monitors) {
                if (mi.getLockedStackDepth() == i) {
                    sb.append("\t-  locked ").append(mi).append('\n');
                }
            }
        }
        LockInfo[] locks = ti.getLockedSynchronizers();
        if (locks.length > 0) {
            sb.append("\n\tLocked synchronizers:\n");
            for (LockInfo li : locks) {
                sb.append("\t- ").append(li).append('\n');
            }
        }
        ps.println(sb);
    }
}
