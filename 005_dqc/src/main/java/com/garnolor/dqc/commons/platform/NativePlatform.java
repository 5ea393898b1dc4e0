/*
 * Picks the CPU affinity backend once, when the class initializes: disabled by the
 * cpuAffinity.active runtime property (default true) or without JNA, it uses DefaultPlatform;
 * otherwise JNA's OS checks choose the Windows, Linux or Solaris instance. Any Throwable during
 * selection also falls back to DefaultPlatform. DefaultPlatform reports every processor as usable
 * and cannot change the affinity.
 */
package com.garnolor.dqc.commons.platform;

import com.garnolor.dqc.commons.platform.unix.linux.LinuxPlatform;
import com.garnolor.dqc.commons.platform.unix.solaris.SolarisPlatform;
import com.garnolor.dqc.commons.platform.windows.WindowsPlatform;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.util.SystemHelper;
import com.sun.jna.Platform;

import java.util.Arrays;

public abstract class NativePlatform {

    public static NativePlatform INSTANCE = get(RuntimeProperties.getBooleanProperty("cpuAffinity.active", true));
    public static final DefaultPlatform DEFAULT_INSTANCE = new DefaultPlatform();

    private static NativePlatform get(boolean active) {
        try {
            // The availability check runs first, so the JNA Platform calls are only reached once
            // its class has been found.
            if(!active || !isJnaAvailable()) {
                return new DefaultPlatform();
            } else if(Platform.isWindows()) {
                return WindowsPlatform.INSTANCE;
            } else if(Platform.isLinux()) {
                return LinuxPlatform.INSTANCE;
            } else if(Platform.isSolaris()) {
                return SolarisPlatform.INSTANCE;
            } else {
                return new DefaultPlatform();
            }
        } catch (Throwable t) {
            return new DefaultPlatform();
        }
    }

    public static boolean isJnaAvailable() {
        try {
            // Loads the class without initializing it; any Throwable, including linkage errors,
            // means JNA is absent.
            Class.forName("com.sun.jna.Platform", false, NativePlatform.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public abstract CpuAffinityInfo getCpuAffinity() throws PlatformException;
    public abstract CpuAffinityInfo setCpuAffinity(final CpuAffinityInfo affinity) throws PlatformException;
    public abstract boolean isCpuAffinityPossible(CpuAffinityInfo affinityInfo) throws PlatformException;


    public static class DefaultPlatform extends NativePlatform {
        @Override
        public CpuAffinityInfo getCpuAffinity() {
            // E.g. 70 processors give 2 words: word 0 is all ones and word 1 is (1 << 6) - 1 =
            // 0x3F; with 64 processors the single word is all ones, since 64 % 64 is 0.
            final int cpuCount = SystemHelper.getNumberOfProcessors(); 
            final int blocks = (cpuCount + 63) / 64;
            final long[] mask = new long[blocks];
            
            Arrays.fill(mask, 0, blocks-1, -1L);
            final int lastBlockCnt = cpuCount % 64;
            mask[mask.length-1] = lastBlockCnt == 0 ? -1L : (1L << lastBlockCnt) - 1;
            
            return new CpuAffinityInfo(mask);
        }

        @Override
        public CpuAffinityInfo setCpuAffinity(final CpuAffinityInfo affinity) {
            return getCpuAffinity();
        }

        @Override
        public boolean isCpuAffinityPossible(final CpuAffinityInfo affinity) {
            return affinity.getCpuCount() == SystemHelper.getNumberOfProcessors();
        }
    }
}
