package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.communication.auth.common.IFileContext;

import java.util.Set;

/**
 * An interface for objects that map roles from an external authentication infrastructure like an LDAP server.
 */
@AvailableImplementations( {
	// Lists the mapping implementations that can be chosen in configuration.
	FileRoleMapping.class
})
public interface IRoleMappingProvider {
	// Must succeed before resolveRoles is called.
	void init(IFileContext fileContext, ILogger logger) throws ServerConfigException;
	
	/**
	 * Returns roles from the given role context.
	 * @param context the role context
	 * @return roles from the given role context
	 */
	Set<String> resolveRoles(RoleContext context);
}
