/*
 * Enforces a CPU limit for this process by periodically comparing the usable CPU count against the
 * maximum passed to the constructor. The base class calls checkCorrectExecution on its background
 * thread, and a false result there ends the process. The native platform handle is obtained once
 * in the constructor.
 */
package com.garnolor.dqc.processor.internal.management;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.platform.CpuAffinityInfo;
import com.garnolor.dqc.commons.platform.NativePlatform;
import com.garnolor.dqc.commons.platform.PlatformException;
import com.garnolor.dqc.commons.util.SystemHelper;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

public class CpuAffinityMonitor extends ProcessMonitorBase {

	private final int maxCpuCount;
	
	private final NativePlatform platform;
	
	public CpuAffinityMonitor(final int maxCpuCount) {
		super();
		
		this.maxCpuCount = maxCpuCount;
		// Reading the singleton can fail if the native platform class cannot initialise; any
		// Throwable is rewrapped as an unchecked exception so construction fails at once.
		try {
			platform = NativePlatform.INSTANCE;
		} catch(Throwable t) {
			throw new WrappingRuntimeException("Error initializing CPU affinity monitor.", t);
		}
	}
	
	protected boolean checkCorrectExecution(ILogger logger) throws PlatformException {
		CpuAffinityInfo affinity = platform.getCpuAffinity();
		
		// The smaller of the two counts is used: an affinity of 8 CPUs on a 4-processor machine
		// gives 4.
		int cpuCount = Math.min(affinity.getCpuCount(), SystemHelper.getNumberOfProcessors());
		
		if(cpuCount > maxCpuCount) {
			logger.fatal("License violated! Too many available CPUs (" + cpuCount + ") detected.");
			return false;
		}
		
		return true;
	}
}
