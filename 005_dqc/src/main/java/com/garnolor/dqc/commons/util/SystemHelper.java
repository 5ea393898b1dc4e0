package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.jmx.ibm.IIBMOperatingSystemMXBean;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.reflect.mapper.ReflectionClassMapper;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Utility class to gather information about host system
 *
 */

public class SystemHelper {

	/**
	 * Windows operating system supported by DQC.
	 */
	public static final String SYSTEM_WINDOWS = "Windows";
	
	/**
	 * Unix operating system supported by DQC.
	 */
	public static final String SYSTEM_UNIX = "Unix";
	
	/**
	 * Default name used for other unsupported systems
	 */
	public static final String SYSTEM_OTHER = "Other system not mentioned here";
	
	/**
	 * Name of the system (Windows & Unix supported now)
	 */
	private static final String[] AVAILABLE_SYSTEM_TYPES = {SYSTEM_WINDOWS, SYSTEM_UNIX};
	
	/**
	 * Return current user name from OS
	 */
	public static String getHostUsername() {
		String hostSystem = getHostOperatingSystemType();
		if(SystemHelper.SYSTEM_WINDOWS.equals(hostSystem)) {
			String username = getUserNameOnWindows();
			if(username != null)
			 return username;
		}
		// Used for Unix and other systems, and also when the Windows lookup returns null.
		return System.getProperty("user.name");//UNIX and other
	}
	
	/**
	 * Returns current user name on windows.
	 * Uses <i>com.sun.security.auth.module.NTSystem</i> class method <i>getName()</i>.
	 */
	private static String getUserNameOnWindows() {
		try {
			// Loaded by reflection, so the class is needed only at run time; when it is absent or
			// fails, null is returned and user.name is used instead.
			Object ntSys =ReflectionUtil.createClassInstance("com.sun.security.auth.module.NTSystem", null);
			return (String) ReflectionUtil.getProperty(ntSys, "name");
		} catch(Exception err) {
			return null;
		}
	}
	
	/**
	 * Return current operating system from host
	 */
	public static String getHostOperatingSystem() {
		Properties p = System.getProperties();
		return (String)p.get("os.name");
	}
	
	
	/**
	 * Return simple operating system type from host. Only windows and UNIX OS supports
	 * now.
	 */
	public static String getHostOperatingSystemType() {
		String os = getHostOperatingSystem();
		// Windows must be tested before Unix, because the Unix check matches any non-null OS name.
		for (int i = 0; i < AVAILABLE_SYSTEM_TYPES.length; i++) {
			if (isSystemCompatibleWith(AVAILABLE_SYSTEM_TYPES[i], os))
				return AVAILABLE_SYSTEM_TYPES[i];
		}
		return SYSTEM_OTHER;
	}
	
	/**
	 * Return current architecture from host
	 */
	public static String getHostArchitecture() {
		Properties p = System.getProperties();
		return (String)p.get("os.arch");
	}
	
	/**
	 * Returns true if the host system is compatible with the DQC supported system passed as
	 * an AVAILABLE_SYSTEM_TYPES item.
	 */
	private static boolean isSystemCompatibleWith(String knownType, String hostSystemName) {
		if(hostSystemName==null)
			return false;
		// Reference comparison works only because callers pass the interned constants from
		// AVAILABLE_SYSTEM_TYPES.
		if (knownType=="Windows")
			return hostSystemName.toUpperCase().startsWith("WINDOWS");
		else
			return knownType=="Unix";
	}
	
	/**
	 * Gather all hardware interfaces from host system.
	 * @throws ReflectionException if the hardware address cannot be read.
	 */
	public static SystemInfo.HardwareInterface[] getHostHardwareInterfaces() throws ReflectionException {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			List<SystemInfo.HardwareInterface> niList = new ArrayList<>();
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				byte[] mac;
				//invoke method getHardwareAddress() by reflection
				mac = (byte[])ReflectionUtil.getProperty(ni, "hardwareAddress");
				if (mac == null)
					continue; // interface without hardware address
				SystemInfo.HardwareInterface info = new SystemInfo.HardwareInterface(ni.getDisplayName(), mac);
				niList.add(info);
			}
			return niList.toArray(new SystemInfo.HardwareInterface[niList.size()]);
		} catch (SocketException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * Get IP address from host.
	 */
	public static byte[] getHostIp() {
		InetAddress ia = getHostAddress();
		return ia.getAddress();
	}
	
	private static InetAddress getHostAddress() {
		try {
			SystemInfo.InternetInterface[] ary = getHostInternetInterfaces(false);
			if (ary.length <= 0) {
				throw new UnknownHostException("Cannot determine localhost's IP address.");
			}
			//returns the first not loopback datagram address.
			return ary[0].getInetAddress();
		} catch (Exception e) {
			throw new WrappingRuntimeException("Cannot resolve host address.", e);
		}
	}
	
	/**
	 * Gather all internet addresses from host system.
	 * @param includeLocalHost specifies if loopback address is to be include.
	 * @return array of {@link SystemInfo.InternetInterface}.
	 * @throws Exception if a connectivity error occurs (getNetworkInterfaces).
	 */
	public static SystemInfo.InternetInterface[] getHostInternetInterfaces(boolean includeLocalHost) throws Exception {
		List<SystemInfo.InternetInterface> l = new ArrayList<>();
		for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
			NetworkInterface ni = e.nextElement();
			for (Enumeration<InetAddress> e2 = ni.getInetAddresses(); e2.hasMoreElements();) {
				InetAddress addr = e2.nextElement();
				if (!includeLocalHost && addr.isLoopbackAddress())
					continue;
				//the InternetInterface constructor is given interface name and address..
				l.add(new SystemInfo.InternetInterface(ni.getDisplayName(), addr));
			}
		}
		return l.toArray(new SystemInfo.InternetInterface[l.size()]);
	}

	/**
	 * Returns number of CPUs of the host (or virtual machines on the host).
	 */
	public static int getNumberOfProcessors() {
		OperatingSystemMXBean mxBean = ManagementFactory.getOperatingSystemMXBean();
		ReflectionClassMapper rm = new ReflectionClassMapper();
		if(rm.canMapTo(mxBean, IIBMOperatingSystemMXBean.class)) {
			try {
				IIBMOperatingSystemMXBean ibmBean = rm.map(mxBean, IIBMOperatingSystemMXBean.class);
				int pc = ibmBean.getProcessingCapacity();
				if (pc > 0) {
					// The capacity is in hundredths of a CPU and is rounded up, so 150 gives 2 and
					// 100 gives 1.
					return (pc + 99) / 100;
				}
			} catch(Throwable e) {
				// fall back to the available processors
			}
		}
		// Used when the bean is not an IBM one, reports no positive capacity, or mapping throws.
		return mxBean.getAvailableProcessors();
	}
	
	/**
	 * Returns java version
	 * @param p - properties, if null then retrieves from current system
	 */
	public static String getJavaVersion(Properties p) {
		if(p==null)p = System.getProperties();
		return (String)p.get("java.version");
	}
	
	/**
	 * Returns java specification version
	 * @param p - properties, if null then retrieves from current system
	 */
	public static String getJavaSpecificationVersion(Properties p) {
		if(p==null)p = System.getProperties();
		return (String)p.get("java.specification.version");
	}
	
	/**
	 * Returns java runtime version
	 * @param p - properties, if null then retrieves from current system
	 */
	public static String getJavaRuntimeVersion(Properties p) {
		if(p==null)p = System.getProperties();
		return (String)p.get("java.runtime.version");
	}
	
	/**
	 * Returns os arch i.e. i386/x86_64/..
	 * @param p - properties, if null then retrieves from current system
	 */
	public static String getOsArch(Properties p) {
		if(p==null)p = System.getProperties();
		return (String)p.get("os.arch");
	}
}//end class
