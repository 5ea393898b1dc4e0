package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.communication.auth.common.IFileContext;
import com.garnolor.dqc.communication.auth.server.config.RoleDef;
import com.garnolor.dqc.communication.auth.server.config.RoleMappingBean;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Role mapping implementation based on an XML file.
 */
public class FileRoleMapping implements IRoleMappingProvider {
	/**
	 * The name of the configuration file.
	 */
	private String configFile;
	/**
	 * Role configuration.
	 */
	private RoleMappingBean roleMappingBean;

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
	public void init(IFileContext fileContext, ILogger logger) throws ServerConfigException {
		try {
			// On failure the bean is left null, and resolveRoles would then throw
			// NullPointerException, so init must succeed first.
			this.roleMappingBean = new RoleMappingBean();
			InputStream is = new FileInputStream(fileContext.getFile(configFile));
			Element eConfig = XmlDomUtil.createRootElementFromStream(is);
			roleMappingBean.setup(eConfig);
		}
		catch (Exception e) {
			roleMappingBean = null;
			throw new ServerConfigException("Cannot load identity configuration from the file '" + configFile + "': " + e.getLocalizedMessage());
		}
	}
	
	@Override
	public Set<String> resolveRoles(RoleContext context) {
		// Matching roles are added to the context in file order, and the context's own roles are
		// returned, including any added earlier.
		RoleDef[] roles = roleMappingBean.getRoles();
		for (int i = 0; i < roles.length; i++) {
			if (roles[i].checkRole(context))
				context.addRole(roles[i].getName());
		}
		return context.getOwnRoles();
	}
	
}
