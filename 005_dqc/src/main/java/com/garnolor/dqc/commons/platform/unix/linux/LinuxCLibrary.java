package com.garnolor.dqc.commons.platform.unix.linux;

import com.garnolor.dqc.commons.platform.unix.CLibrary;
import com.sun.jna.LastErrorException;
import com.sun.jna.Native;

/**
 * "Linux-specific" extensions to process-wide C library. See {@link CLibrary} for details.
 *
 */
public interface LinuxCLibrary extends CLibrary {

    /**
     * Loads the same "c" library again under the wider interface, so the Linux-only calls are
     * available alongside the common ones.
     */
    LinuxCLibrary INSTANCE = Native.loadLibrary("c", LinuxCLibrary.class);

    /**
     * The cpusetsize argument must match the byte size of the mask structure passed in, which is
     * Sched.__CPU_SETBYTES.
     */
    void sched_getaffinity(int pid, int cpusetsize, Sched.CpuSet mask) throws LastErrorException;

    void sched_setaffinity(int pid, int cpusetsize, Sched.CpuSet mask) throws LastErrorException;
}
