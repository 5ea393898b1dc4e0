package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * Custom value resolver.
 * 
 * @see com.garnolor.dqc.commons.security
 */
@AvailableImplementations( {
	// Lists the implementations that can be chosen in configuration.
	BasicAttribibuteResolver.class 
})
public interface ILdapAttribute {
	/**
	 * Returns the name of the resolved attribute.
	 * 
	 * @return name of the resolved attribute
	 */
	String getName();

	/**
	 * Returns the value of this attribute.
	 * 
	 * @param ctx
	 *            current LDAP context
	 * @param userDN
	 *            DN of the user
	 * @return the value of this attribute.
	 */
	String getValue(LdapContext ctx, String userDN) throws NamingException;
}
