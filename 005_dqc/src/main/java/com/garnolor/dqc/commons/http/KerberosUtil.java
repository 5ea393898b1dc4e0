package com.garnolor.dqc.commons.http;

/**
 * Names of the JAAS login modules of the running JVM; IBM JVMs ship their own modules under other
 * names.
 */
public class KerberosUtil
{

	/**
	 * True when running on an IBM JVM.
	 */
	public static final boolean IS_IBM_JAVA = System.getProperty("java.vendor", "").contains("IBM");

	/**
	 * Utility class; it is never instantiated.
	 */
	private KerberosUtil()
	{
	}

	/**
	 * @return class name of the Kerberos login module
	 */
	public static String getKrb5LoginModuleName()
	{
		// A JAAS configuration must name a login module class that exists in the running JVM, and
		// IBM keeps its module in another package.
		return IS_IBM_JAVA ? "com.ibm.security.auth.module.Krb5LoginModule" : "com.sun.security.auth.module.Krb5LoginModule";
	}

	/**
	 * @return class name of the login module of the operating system user
	 */
	public static String getOSLoginModuleName()
	{
		String os = System.getProperty("os.name", "").toLowerCase();
		boolean windows = os.startsWith("windows");
		if (IS_IBM_JAVA)
		{
			// On IBM JVMs, AIX has its own module, chosen by whether os.arch contains "64"; every
			// other non-Windows system gets the Linux module.
			if (windows)
				return "com.ibm.security.auth.module.NTLoginModule";
			else if (os.contains("aix"))
				return System.getProperty("os.arch", "").contains("64") ? "com.ibm.security.auth.module.AIX64LoginModule" : "com.ibm.security.auth.module.AIXLoginModule";
			else
				return "com.ibm.security.auth.module.LinuxLoginModule";
		}
		return windows ? "com.sun.security.auth.module.NTLoginModule" : "com.sun.security.auth.module.UnixLoginModule";
	}

}
