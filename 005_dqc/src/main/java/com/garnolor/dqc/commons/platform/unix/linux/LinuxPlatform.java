/*
 * Reads and changes the calling thread's CPU affinity on Linux through sched_getaffinity and
 * sched_setaffinity. It converts between the native CPU set of NativeLong words and the long[]
 * mask held by CpuAffinityInfo. setCpuAffinity reads the current mask before changing it and
 * returns that mask, so a caller can restore it. Native errors are rethrown as PlatformException
 * carrying the errno value.
 */
package com.garnolor.dqc.commons.platform.unix.linux;

import com.garnolor.dqc.commons.platform.CpuAffinityInfo;
import com.garnolor.dqc.commons.platform.PlatformException;
import com.garnolor.dqc.commons.platform.unix.UnixLikePlatform;
import com.sun.jna.LastErrorException;
import com.sun.jna.NativeLong;

/**
 * Implementation of {@link Platform} API for Linux.
 *
 */
public class LinuxPlatform extends UnixLikePlatform {

    public static LinuxPlatform INSTANCE = new LinuxPlatform();

    protected LinuxCLibrary libc = LinuxCLibrary.INSTANCE;

    public CpuAffinityInfo getCpuAffinity() throws PlatformException {
        try {
            Sched.CpuSet cpuset = new Sched.CpuSet();

            // A pid of 0 refers to the calling thread.
            int pid = 0;
            libc.sched_getaffinity(pid, Sched.__CPU_SETBYTES, cpuset);

            return createCpuAffinityInfo(cpuset);
        } catch (LastErrorException e) {
            throw new PlatformException("Cannot get cpu affinity", e, e.getErrorCode());
        }
    }

    public CpuAffinityInfo setCpuAffinity(CpuAffinityInfo affinity) throws PlatformException {
        try {
            // The old mask has to be read before the set call, or there would be nothing left to
            // return for restoring.
            CpuAffinityInfo previous = getCpuAffinity();
            Sched.CpuSet cpuset = createCpuSet(affinity);

            // A pid of 0 refers to the calling thread.
            int pid = 0;
            libc.sched_setaffinity(pid, Sched.__CPU_SETBYTES, cpuset);

            return previous;
	    } catch (LastErrorException e) {
            throw new PlatformException("Cannot set cpu affinity", e, e.getErrorCode());
        }
    }

    private CpuAffinityInfo createCpuAffinityInfo(Sched.CpuSet cpuset) {
        // Copies exactly __NCPULONGS words; with an 8-byte NativeLong that is 1024 / 64 = 16
        // longs.
        long[] mask = new long[Sched.__NCPULONGS];
        for (int i = 0; i < mask.length; i++) {
            mask[i] = cpuset.bits[i].longValue();
        }
        return new CpuAffinityInfo(mask);
    }

    private Sched.CpuSet createCpuSet(CpuAffinityInfo affinity) {
        long[] mask = affinity.getMask();

        Sched.CpuSet cpuset = new Sched.CpuSet();
        // Follows the caller's mask length, so a mask longer than __NCPULONGS words throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mask.length; i++) {
            cpuset.bits[i] = new NativeLong(mask[i]);
        }

        return cpuset;
    }
}
