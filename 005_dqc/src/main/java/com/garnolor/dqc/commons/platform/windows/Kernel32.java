/*
 * Binds JNA to the Windows kernel32 library with Unicode options. It exposes the calls that
 * WindowsPlatform uses to get the current process handle and to read or replace that process's CPU
 * affinity mask.
 */
package com.garnolor.dqc.commons.platform.windows;

import com.sun.jna.Native;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

public interface Kernel32 extends StdCallLibrary {

	/**
	 * The library is loaded once, when the interface is first initialised.
	 */
	Kernel32 INSTANCE = Native.loadLibrary("kernel32", Kernel32.class,
			W32APIOptions.UNICODE_OPTIONS);

	public WinNT.HANDLE GetCurrentProcess();

	public WinNT.HANDLE GetCurrentThread();

	public boolean GetProcessAffinityMask(WinNT.HANDLE hProcess, LongByReference processAffinityMask,
			LongByReference systemAffinityMask);

	public boolean SetProcessAffinityMask(WinNT.HANDLE hProcess, long affinityMask);

}
