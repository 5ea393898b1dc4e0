/*
 * Checks user name and password pairs against users read from an XML file. init must run first: it
 * parses the file named by configFile, found through the file context, into a UserConfigBean, and
 * authenticate refuses every login while that bean is null. A successful login yields a
 * BaseIdentity named after the user that carries the configured roles.
 */
package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.security.BaseIdentity;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.communication.auth.common.IFileContext;
import com.garnolor.dqc.communication.auth.server.config.UserConfigBean;
import com.garnolor.dqc.communication.auth.server.config.UserDef;

import java.io.FileInputStream;
import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * An identity provider based on an XML file.
 */
public class FileBasedIdentityProvider implements IPasswordBasedIdentityProvider {
	/**
	 * The name of the configuration file.
	 */
	private String configFile;
	/**
	 * User configuration.
	 */
	private UserConfigBean userConfigBean;
	/**
	 * Creates an unitialized provider.
	 */
	public FileBasedIdentityProvider() {
		super();
	}
	
	/**
	 * Returns the name of the configuration file.
	 * @return the name of the configuration file
	 */
	@FileName
	@DisableProtocol(resource=true)
	@Required
	public String getConfigFile() {
		return configFile;
	}

	/**
	 * Sets the name of the configuration file.
	 * @param fileName the name of the configuration file
	 */
	public void setConfigFile(String fileName) {
		this.configFile = fileName;
	}

	@Override
	public void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException {
		// Any failure, such as a missing file or unparsable XML, clears the bean and is rethrown
		// as ServerConfigException, so a failed init leaves the provider rejecting all logins.
		try {
			this.userConfigBean = new UserConfigBean();
			InputStream is = new FileInputStream(fileContext.getFile(configFile));
			Element eConfig = XmlDomUtil.createRootElementFromStream(is);
			userConfigBean.setup(eConfig);
		}
		catch (Exception e) {
			userConfigBean = null;
			throw new ServerConfigException("Cannot load identity configuration from the file '" + configFile + "': " + e.getLocalizedMessage());
		}
	}

	@Override
	public IIdentity authenticate(String name, String pwd) {
		if (this.userConfigBean == null)
			return null;
		return resolveIdentity(name, pwd);
	}

	private IIdentity resolveIdentity(String user, String pwd) {
		BaseIdentity identity = new BaseIdentity(user);
		boolean authenticated = false;
		UserDef[] users = userConfigBean.getUsers();
		// The loop does not stop at the first match: if the same user name appears twice and the
		// password matches both entries, the roles of both are merged into one identity.
		for (int i = 0; i < users.length; i++) {
			if (users[i].getUsername().equals(user) && passwordMatches(users[i].getPassword(), pwd)) {
				authenticated = true;
				String[] roles = users[i].getRoles();
				for (int j = 0; j < roles.length; j++) {
					identity.addRole(roles[j]);
				}
			}
		}
		return (authenticated) ? identity : null;
	}

	private static boolean passwordMatches(String expected, String actual) {
		if (actual == null)
			return false;
		// Differences are ORed together instead of returning at the first mismatch. For expected
		// "abc": actual "abd" gives 0 from the lengths but 'c'^'d' is nonzero, "ab" gives 3^2=1,
		// "abcd" gives 3^4=7, and only "abc" leaves 0.
		int diff = expected.length() ^ actual.length();
		for (int i = 0; i < actual.length(); i++) {
			char e = (i < expected.length()) ? expected.charAt(i) : 0;
			diff |= e ^ actual.charAt(i);
		}
		return diff == 0;
	}

}
