package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.cache.ItemCache;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

/**
 * Uses an LDAP attribute value of the user as a role or as info property.
 */
public class BasicAttribibuteResolver implements ILdapAttribute {
	private String name;
	private String ldapAttribute;
	private ItemCache<String, String> attributeCache;
	
	public BasicAttribibuteResolver() {
		super();
		this.attributeCache = new ItemCache<String, String>();
	}

	/**
	 * Sets name of the resolved attribute.
	 * 
	 * @param name
	 *            name of the resolved attribute
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of the LDAP attribute to read.
	 * 
	 * @return name of the LDAP attribute
	 */
	public String getLdapAttribute() {
		return ldapAttribute;
	}

	/**
	 * Sets the name of the LDAP attribute to read.
	 * 
	 * @param ldapAttribute
	 *            name of the LDAP attribute
	 */
	public void setLdapAttribute(String ldapAttribute) {
		this.ldapAttribute = ldapAttribute;
	}

	/**
	 * Returns the name of the resolved attribute.
	 * 
	 * @return name of the resolved attribute
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Returns the value of this attribute.
	 * 
	 * @param ctx
	 *            current LDAP context
	 * @param userDN
	 *            DN of the user
	 * @return the value of this attribute.
	 */
	@Override
	public String getValue(LdapContext ctx, String userDN) throws NamingException {
		// Values are cached per user DN and never removed here, so a changed LDAP attribute keeps
		// its old value. A null result is not cached, so users without the attribute trigger a
		// lookup on every call.
		String v = attributeCache.findItem(userDN);
		if (v != null)
			return v;
		
		Attributes attrs = ctx.getAttributes(userDN);
		if (attrs == null)
			return null;
		
		// Multiple values are joined with commas, e.g. "a", "b" gives ",a,b" and then "a,b" after
		// the leading comma is dropped.
		StringBuffer value = new StringBuffer();
		Attribute attr = attrs.get(ldapAttribute);
		if (attr != null) {
			NamingEnumeration<?> valueEnum = attr.getAll();
			if (valueEnum != null) {
				try {
					while (valueEnum.hasMore()) {
						// Each value is cast to String, so a binary attribute value throws
						// ClassCastException.
						value.append(",").append((String) valueEnum.next());
					}
				}
				finally {
					valueEnum.close();
				}
			}
		}
		// An empty buffer means the attribute is absent or has no values, and null is returned
		// instead of an empty string.
		v = (value.length() > 0) ? value.substring(1) : null;
		if (v != null)
			attributeCache.putItem(userDN, v);
		return v;
	}
}
