package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.platform.CpuAffinityInfo;
import com.garnolor.dqc.commons.platform.NativePlatform;
import com.garnolor.dqc.commons.platform.PlatformException;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Information about the system (environment) - operating system, CPUs, IP addresses, hardware addresses, 
 * username of the current user, if the CPU affinity can be modified.
 *
 */

public class SystemInfo {

	/**
	 * Operating system type
	 */
	private String osType;
	
	/**
	 * Operating system name &amp; release version
	 */
	private String osName;
	
	/**
	 * Number of the CPUs.
	 */
	private int cpuCount;
	
	/**
	 * Avaliable internet interfaces.
	 */
	private InternetInterface[] ipAddresses;
	
	/**
	 * Available hardware interfaces.
	 */
	private HardwareInterface[] hardwareAddresses;
	
	/**
	 * The username of the current user.
	 */
	private String username;
	
	/**
	 * Whether it is possible to read &amp; change process' CPU affinity.
	 */
	private boolean ableToChangeCpuAffinity;
	
	/**
	 * Possible errors on gathering the system info
	 */
	private List<String> errors = new ArrayList<String>();
	
	/**
	 * Return operating system type, e.g., "Windows" or "Unix"
	 */
	public String getOsType() {
		return osType;
	}

	/**
	 * Set operating system type
	 */
	public void setOsType(String osType) {
		this.osType = osType;
	}

	/**
	 * Return operating system description (Name &amp; release version)
	 */
	public String getOsName() {
		return osName;
	}

	/**
	 * Set operating system name &amp; release version
	 */
	public void setOsName(String osName) {
		this.osName = osName;
	}

	/**
	 * Return count of avaliable processors or virtual CPUs in the runtime
	 */
	public int getCpuCount() {
		return cpuCount;
	}

	/**
	 * Set the avaliable processors in the runtime
	 */
	public void setCpuCount(int cpuCount) {
		this.cpuCount = cpuCount;
	}

	/**
	 * Return avaliable internet interfaces
	 */
	public InternetInterface[] getIpAddresses() {
		return ipAddresses;
	}

	/**
	 * Set avaliable internet interfaces
	 */
	public void setIpAddresses(InternetInterface[] ipAddresses) {
		this.ipAddresses = ipAddresses;
	}

	/**
	 * Return available hardware interfaces.
	 */
	public HardwareInterface[] getHardwareAddresses() {
		return hardwareAddresses;
	}

	/**
	 * Set avaliable hardware interfaces.
	 */
	public void setHardwareAddresses(HardwareInterface[] hardwareAddresses) {
		this.hardwareAddresses = hardwareAddresses;
	}

	/**
	 * Return the username of the current user.
	 */
	public String getUsername() {
		return username;
	}
	
	/**
	 * Set the username of the current user.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Return the errors found up to now.
	 */
	public List<String> getErrors() {
		return errors;
	}

	/**
	 * Add reported error message.
	 */
	private void addError(String message) {
		errors.add(message);
	}
	
	/**
	 * Add reported error message.
	 */
	private void addError(String message, Throwable cause) {
		errors.add(message + "\n" + ExceptionUtil.collectStackTrace(cause));
	}
	/**
	 * Return ability to read &amp; change process' CPU affinity.
	 */
	public boolean isAbleToChangeCpuAffinity() {
		return ableToChangeCpuAffinity;
	}
	
	/**
	 * Set ability to read &amp; change process' CPU affinity.
	 */

	public void setAbleToChangeCpuAffinity(boolean ableToChangeCpuAffinity) {
		this.ableToChangeCpuAffinity = ableToChangeCpuAffinity;
	}

	/**
	 * Populate system environment info with default values - type of operating system, name of operating system,
	 * count of avaliable processors in the runtime, network interfaces from host system, hardware interfaces from 
	 * host system, username of the host system and ability to change CPU affinity. The CPU affinity log is
	 * printed only when the check fails.
	 * @return default system information
	 * @throws exception when errors are stopping to get default system information.
	 */
	public static SystemInfo getDefault() throws Exception {
		return getDefault(false);
	}
	
	/**
	 * Populate system environment info with default values - type of operating system, name of operating system,
	 * count of avaliable processors in the runtime, network interfaces from host system, hardware interfaces from 
	 * host system and username of the host system.
	 * @param detailed whether the CPU affinity log is always printed
	 * @return default system information
	 * @throws exception when errors are stopping to get default system information.
	 */
	public static SystemInfo getDefault(boolean detailed) throws Exception {
	    SystemInfo env = new SystemInfo();
		env.setOsType(SystemHelper.getHostOperatingSystemType());
		env.setOsName(SystemHelper.getHostOperatingSystem());
		env.setCpuCount(SystemHelper.getNumberOfProcessors());
		// Any exception thrown while reading the network interfaces aborts the whole getDefault
		// call, unlike the hardware lookup below.
		env.setIpAddresses(SystemHelper.getHostInternetInterfaces(false));
		// Returns null, not an empty array, when reflection fails.
		env.setHardwareAddresses(getHardwareAddressesSafe());
		env.setUsername(SystemHelper.getHostUsername());	
		
		detectCpuAffinityInfo(env, detailed);
		
		return env;
	}
	
	/**
	 * Checks each modification granularity of CPU affinity. This is highly dependent on operating system
	 * defaults. A granularity error is reported, if the desired affinity is not possible.
	 */
	private static void detectCpuAffinityInfo(SystemInfo env, boolean verbose) {
	    NativePlatform osInstance = NativePlatform.INSTANCE;
	    // cannot modify or get CPU information
	    if (osInstance instanceof NativePlatform.DefaultPlatform) {
	        env.setAbleToChangeCpuAffinity(false);
            env.addError("Cannot modify/read CPU affinity due to either lack of jna support or turning this feature off");
            env.setAbleToChangeCpuAffinity(false);
	    } else {
    	    boolean ok = true;
            StringBuilder log = new StringBuilder();
            try {
                // Kept so the original mask can be restored after the tests below change it.
                CpuAffinityInfo hostCpuAffinity = osInstance.getCpuAffinity();
    
                try {
                    CpuAffinityInfo currentInfo = osInstance.getCpuAffinity();
                    
                    // test reduction to half number of CPUs
                    currentInfo.reduceTo((currentInfo.getCpuCount() + 1) / 2);
                    osInstance.setCpuAffinity(currentInfo);
                    
                    log.append("CPU affinity seems to be reducable to: " + currentInfo.getCpuCount() + " CPU(s) (" + currentInfo.getMaskAsHex() + ")").append("\n");
                    
                    // is it possible
                    if (!osInstance.isCpuAffinityPossible(currentInfo)) {
                        log.append("Cannot reduce CPU affinity to: " + currentInfo.getCpuCount() + " CPU(s) (" + currentInfo.getMaskAsHex() + ")").append("\n");
                    } else {
                        log.append("The system is able to reduce CPU affinity to: " + currentInfo.getCpuCount() + " CPU(s) (" + currentInfo.getMaskAsHex() + ")").append("\n");
                    }
                    
                    
                    // check reduce to each count (from 1 to all but one)
                    if (hostCpuAffinity.getCpuCount() >= 2) {
                        log.append("Testing all CPU counts from 1 to " + (hostCpuAffinity.getCpuCount() - 1) + ".").append("\n");
                        for (int i = 1; i < hostCpuAffinity.getCpuCount(); i++) {
                            try {
                                // Resets to the host mask before each count, so one failed test
                                // does not change the starting point of the next.
                                osInstance.setCpuAffinity(hostCpuAffinity);
                                ok &= testCpuAffinityAbility(i, hostCpuAffinity, log);
                            } catch (PlatformException e) {
                                env.addError("Cannot test CPU affinity ability for CPU count " + i, e);
                                ok = false;
                            }
                        }
                    }
                } catch (PlatformException e) {
                    env.addError("Cannot get/set CPU affinity info.", e);
                    ok = false;
                }
                
                // restore original affinity
                try {
                    osInstance.setCpuAffinity(hostCpuAffinity);
                    log.append("CPU affinity changed back to " + hostCpuAffinity.getCpuCount() + " CPU(s) (" + hostCpuAffinity.getMaskAsHex() + ")").append("\n");
                } catch (PlatformException e) {
                    env.addError("Cannot restore CPU affinity info", e);
                    ok = false;
                }
                
                env.setAbleToChangeCpuAffinity(ok);
        
            } catch (Throwable t) {
                env.addError("Cannot get CPU affinity ability info.", t);
            } finally {
                // The log is printed even when an exception stopped the checks partway.
                if (verbose || (!ok)) {
                    System.out.println(log.toString());
                }
            }
	    }
	}

    private static boolean testCpuAffinityAbility(int cpuCount, CpuAffinityInfo hostCpuAffinity, StringBuilder log) throws PlatformException {
        CpuAffinityInfo testCpuAffinity = new CpuAffinityInfo(hostCpuAffinity.getMask());
        testCpuAffinity.reduceTo(cpuCount);
        log.append("  CPU count: " + cpuCount + " (" + testCpuAffinity.getMaskAsHex() + ") ... ");
        
        try {
            NativePlatform os = NativePlatform.INSTANCE;
            boolean ok = os.isCpuAffinityPossible(testCpuAffinity); 
            if (ok) {
                log.append("OK, reduction is available").append("\n");
                return true;
            } else {
                log.append("FAILED, reduction is NOT available").append("\n");
                
                // Sets the mask and then sets the previous one back, so the log shows the mask the
                // OS actually applied in place of the requested one.
                CpuAffinityInfo previous = os.setCpuAffinity(testCpuAffinity);
                CpuAffinityInfo changed = os.setCpuAffinity(previous);
                log.append("    tested CPU affinity:   " + testCpuAffinity.getMaskAsHex()).append("\n");
                log.append("    expected CPU affinity: " + changed.getMaskAsHex()).append("\n");
                
                return false;
            }
        } catch (PlatformException e) {
            log.append("FAILED, reduction to " + cpuCount + " CPU(s) is NOT available due to an exception").append("\n");
            throw e;
        }
    }

	/**
	 * Simple wrapper of hardware interfaces of host
	 *
	 */
	public static class HardwareInterface{
		private final String displayName;
		private final byte[] hardwareAddress;
		public HardwareInterface(String displayName, byte[] hardwareAddress) {
			this.displayName = displayName;
			this.hardwareAddress = hardwareAddress;
		}
		/**
		 * @return interface name
		 */
		public String getDisplayName() {
			return displayName;
		}
		/**
		 * @return array of bytes, representing HW address
		 */
		public byte[] getHardwareAddress() {
			return hardwareAddress;
		}
	}//end HardwareInterface
	
	/**
	 * Simple wrapper of internet interfaces of host
	 *
	 */
	public static class InternetInterface{
		private final String displayName;
		private final InetAddress inetAddress;
		public InternetInterface(String displayName, InetAddress inetAddress) {
			this.displayName = displayName;
			this.inetAddress = inetAddress;
		}
		/**
		 * @return interface name
		 */
		public String getDisplayName() {
			return displayName;
		}
		/**
		 * @return Network address used in datagram
		 */
		public InetAddress getInetAddress() {
			return inetAddress;
		}
	}//end InternetInterface

	private static HardwareInterface[] getHardwareAddressesSafe() throws Exception {
		try {
			return SystemHelper.getHostHardwareInterfaces();
		} catch (ReflectionException e) {
			return null;
		}
	}
}//end class
