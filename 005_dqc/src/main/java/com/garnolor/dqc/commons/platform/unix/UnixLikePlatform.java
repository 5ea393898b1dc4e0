package com.garnolor.dqc.commons.platform.unix;

import com.garnolor.dqc.commons.platform.CpuAffinityInfo;
import com.garnolor.dqc.commons.platform.NativePlatform;
import com.garnolor.dqc.commons.platform.PlatformException;

/**
 * Bridge between {@link com.garnolor.dqc.commons.platform.Platform} and unix-based platform.
 * Currently just a simple extension of {@link com.garnolor.dqc.commons.platform.NativePlatform},
 * but provides some simple implementation that might come useful in future.
 *
 */
public abstract class UnixLikePlatform extends NativePlatform {
    /**
     * Probes by applying the requested affinity and immediately restoring the previous one. The
     * value returned by the restore call is the affinity that was actually in effect, so comparing
     * it tells whether the kernel accepted the mask unchanged.
     */
    public boolean isCpuAffinityPossible(CpuAffinityInfo affinity) throws PlatformException {
        CpuAffinityInfo previous = setCpuAffinity(affinity);
        CpuAffinityInfo changed = setCpuAffinity(previous);

        return affinity.equals(changed);
    }
}
