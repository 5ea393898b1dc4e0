/*
 * Reads and changes the current process's CPU affinity through the kernel32 binding. A failed
 * native call becomes a PlatformException carrying the Windows error code. Setting a mask returns
 * the mask that was in effect before, so the caller can restore it.
 */
package com.garnolor.dqc.commons.platform.windows;

import com.garnolor.dqc.commons.platform.CpuAffinityInfo;
import com.garnolor.dqc.commons.platform.NativePlatform;
import com.garnolor.dqc.commons.platform.PlatformException;
import com.sun.jna.Native;
import com.sun.jna.ptr.LongByReference;

public class WindowsPlatform extends NativePlatform {

	private Kernel32 kernel32 = Kernel32.INSTANCE;

	public static WindowsPlatform INSTANCE = new WindowsPlatform();

	@Override
	public CpuAffinityInfo getCpuAffinity() throws PlatformException {
		WinNT.HANDLE myHandle = kernel32.GetCurrentProcess();
		LongByReference processAffinityMask = new LongByReference();
		LongByReference systemAffinitymask = new LongByReference();
		if (!kernel32.GetProcessAffinityMask(myHandle, processAffinityMask, systemAffinitymask)) {
			int err = Native.getLastError();
			throw new PlatformException("Cannot get cpu affinity", err);
		}
		// Only the process mask is kept; the system mask filled in alongside it is discarded.
		return new CpuAffinityInfo(processAffinityMask.getValue());
	}

	@Override
	public CpuAffinityInfo setCpuAffinity(CpuAffinityInfo affinity) throws PlatformException {
		// save previous affinity
		CpuAffinityInfo previous = getCpuAffinity();
		// change to new affinity
		WinNT.HANDLE myHandle = kernel32.GetCurrentProcess();
		if (!kernel32.SetProcessAffinityMask(myHandle, affinity.longValue())) {
			int err = Native.getLastError();
			throw new PlatformException("Cannot set cpu affinity", err);
		}
		return previous;
	}

	@Override
	public boolean isCpuAffinityPossible(CpuAffinityInfo affinity) throws PlatformException {
		// While the check runs, the whole process briefly runs under the requested mask.
		CpuAffinityInfo previous = setCpuAffinity(affinity);
		// This call's result is the mask that was actually in force after the first call.
		// Comparing it with the request therefore shows whether Windows applied the mask
		// unchanged.
		CpuAffinityInfo changed = setCpuAffinity(previous);
		return affinity.equals(changed);
	}
}
