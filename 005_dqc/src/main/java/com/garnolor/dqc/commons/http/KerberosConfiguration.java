/*
 * Acts as an in-memory JAAS Configuration for Kerberos login in one of three modes chosen by
 * factory method: user and password, keytab, or existing ticket cache. Each mode maps to a fixed
 * entry name. getLoginContext builds a LoginContext for that name with this object as
 * configuration, and the login framework then asks getAppConfigurationEntry for that entry's login
 * modules and options. Option keys differ on IBM Java, detected through KerberosUtil.IS_IBM_JAVA,
 * and options are rebuilt on every entry lookup.
 */
package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class KerberosConfiguration extends Configuration
{

	/**
	 * Each entry name also records the mode, and getLoginContext and getAppConfigurationEntry both
	 * switch on it.
	 */
	private static final String CONFIG_NAME_USER = "user-kerberos";
	private static final String CONFIG_NAME_TICKET_CACHE = "ticket-cache-kerberos";
	private static final String CONFIG_NAME_KEYTAB = "keytab-kerberos";

	private final String userName;
	private final String password;

	private final String keytabPrincipal;
	private final String keytabFile;

	private final String configName;

	/**
	 * When set, every mode's options gain debug=true, read each time entries are built.
	 */
	private boolean debug;

	private KerberosConfiguration(String principal, String keytabFile, String userName, String password, String configName)
	{
		this.keytabPrincipal = principal;
		this.keytabFile = keytabFile;

		this.userName = userName;
		this.password = password;
		this.configName = configName;
	}

	private static String prependFileAuthority(String keytabPath)
	{
		return keytabPath.startsWith("file://") ? keytabPath : "file://" + keytabPath;
	}

	public static KerberosConfiguration forUser(String user, String password)
	{
		return new KerberosConfiguration(null, null, user, password, CONFIG_NAME_USER);
	}

	public static KerberosConfiguration forKeytab(String keytabPrincipal, String keytabFile)
	{
		return new KerberosConfiguration(keytabPrincipal, keytabFile, null, null, CONFIG_NAME_KEYTAB);
	}

	public static KerberosConfiguration forTicketCache()
	{
		return new KerberosConfiguration(null, null, null, null, CONFIG_NAME_TICKET_CACHE);
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	@Override
	public AppConfigurationEntry[] getAppConfigurationEntry(String name)
	{
		// An unknown name returns null, meaning no entry. Ticket-cache mode stacks a REQUIRED OS
		// login module before an OPTIONAL Kerberos module.
		if (CONFIG_NAME_USER.equals(name))
			return new AppConfigurationEntry[] { createUserKerberosLogin() };
		else if (CONFIG_NAME_TICKET_CACHE.equals(name))
			return new AppConfigurationEntry[] { createOsSpecificLogin(), createTicketCacheKerberosLogin() };
		else if (CONFIG_NAME_KEYTAB.equals(name))
			return new AppConfigurationEntry[] { createKeyTabKerberosLogin() };
		else
			return null;
	}

	/**
	 * Creates new instance of {@link LoginContext} based on specified configuration.
	 * 
	 * @return Login context
	 * @throws LoginException
	 *             If login context cannot be initialized.
	 */
	public LoginContext getLoginContext() throws LoginException
	{
		LoginContext loginContext;
		// Keytab and ticket-cache modes pass no callback handler because their options set
		// doNotPrompt. User mode supplies name and password through KerberosClientCallbackHandler.
		if (CONFIG_NAME_KEYTAB.equals(configName) || CONFIG_NAME_TICKET_CACHE.equals(configName))
			loginContext = new LoginContext(configName, null, null, this);
		else if (CONFIG_NAME_USER.equals(configName))
			loginContext = new LoginContext(configName, null, new KerberosClientCallbackHandler(userName, password), this);
		else
			throw new LoginException("Unsupported login configuration: " + configName);
		return loginContext;
	}

	private Map<String, String> createBasicJAASOptions()
	{
		Map<String, String> options = new HashMap<String, String>();
		if (debug)
			options.put("debug", "true");

		return options;
	}

	private Map<String, String> createKeytabKerberosOptions()
	{
		Map<String, String> options = new HashMap<String, String>();
		// IBM Java takes the keytab as a file URL under useKeytab with credsType=both. Otherwise
		// doNotPrompt, useKeyTab, storeKey and keyTab are used with the plain path.
		if (KerberosUtil.IS_IBM_JAVA)
		{
			options.put("credsType", "both");
			options.put("useKeytab", prependFileAuthority(this.keytabFile));
		}
		else
		{
			options.put("doNotPrompt", "true");
			options.put("useKeyTab", "true");
			options.put("storeKey", "true");
			options.put("keyTab", this.keytabFile);
		}
		// Makes the module reread the Kerberos configuration on each login.
		options.put("refreshKrb5Config", "true");
		options.put("principal", this.keytabPrincipal);
		options.putAll(createBasicJAASOptions());
		return options;
	}

	private Map<String, String> createTicketCacheKerberosOptions()
	{
		Map<String, String> options = new HashMap<String, String>();
		if (KerberosUtil.IS_IBM_JAVA)
		{
			options.put("useDefaultCcache", "true");
		}
		else
		{
			options.put("doNotPrompt", "true");
			options.put("useTicketCache", "true");
		}

		// A KRB5CCNAME environment variable selects the cache. On IBM Java it is copied into a
		// JVM-wide system property; otherwise it goes into the ticketCache option for this login
		// only.
		String ticketCache = System.getenv("KRB5CCNAME");
		if (ticketCache != null)
		{
			if (KerberosUtil.IS_IBM_JAVA)
				System.setProperty("KRB5CCNAME", ticketCache);
			else
				options.put("ticketCache", ticketCache);
		}

		// Asks the module to renew the ticket-granting ticket found in the cache.
		options.put("renewTGT", "true");
		options.putAll(createBasicJAASOptions());
		return options;
	}

	private Map<String, String> createUserKerberosOptions()
	{
		HashMap<String, String> options = new HashMap<String, String>();
		// No doNotPrompt is set, so the login module asks the callback handler for name and
		// password.
		options.put("storeKey", "true");

		options.putAll(createBasicJAASOptions());
		return options;
	}

	private AppConfigurationEntry createUserKerberosLogin()
	{
		// The module class is named directly here, while the other modes take it from
		// KerberosUtil.getKrb5LoginModuleName.
		return new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, createUserKerberosOptions());
	}

	private AppConfigurationEntry createTicketCacheKerberosLogin()
	{
		return new AppConfigurationEntry(KerberosUtil.getKrb5LoginModuleName(), AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL, createTicketCacheKerberosOptions());
	}

	private AppConfigurationEntry createKeyTabKerberosLogin()
	{
		return new AppConfigurationEntry(KerberosUtil.getKrb5LoginModuleName(), AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, createKeytabKerberosOptions());
	}

	private AppConfigurationEntry createOsSpecificLogin()
	{
		return new AppConfigurationEntry(KerberosUtil.getOSLoginModuleName(), AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, createBasicJAASOptions());
	}

	/**
	 * Answers the login module's prompts with the fixed user name and password given at
	 * construction.
	 */
	private static class KerberosClientCallbackHandler implements CallbackHandler
	{
		private String username;
		private String password;

		public KerberosClientCallbackHandler(String username, String password)
		{
			this.username = username;
			this.password = password;
		}

		@Override
		public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
		{
			// Any callback other than NameCallback or PasswordCallback aborts the login with
			// UnsupportedCallbackException.
			for (Callback callback : callbacks)
			{
				if (callback instanceof NameCallback)
				{
					NameCallback ncb = (NameCallback) callback;
					ncb.setName(this.username);
				}
				else if (callback instanceof PasswordCallback)
				{
					PasswordCallback pwcb = (PasswordCallback) callback;
					pwcb.setPassword(this.password.toCharArray());
				}
				else
				{
					throw new UnsupportedCallbackException(callback, "We got a " + callback.getClass().getCanonicalName() + ", but only NameCallback and PasswordCallback is supported");
				}
			}
		}
	}

}
