/*
 * Contract for looking up a user's role names over an LDAP context; implementations may cache
 * results per user DN.
 */
package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.communication.auth.common.IFileContext;

import java.util.List;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * Role resolver interface for LDAP-based identity provider.
 * 
 * @see com.garnolor.dqc.commons.security
 */
@AvailableImplementations( {
	GroupByMemberResolver.class,
	MemberAttributeResolver.class,
	ReverseMemberAttributeResolver.class 
})
public interface ILdapRoleResolver {
	void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException;
	
	List<String> findRoles(LdapContext ctx, String userDN, String username)
			throws NamingException;

	// Drops cached results for one user DN; GroupByMemberResolver treats null as a request to
	// invalidate every entry.
	void reset(String userDN);
}
