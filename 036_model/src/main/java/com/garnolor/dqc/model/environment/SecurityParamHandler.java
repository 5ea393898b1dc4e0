package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.expressions.model.util.IParameterHandler;

/**
 * A parameter handler, which can be used to insert parameters from current identity to an environment.
 */
public class SecurityParamHandler implements IParameterHandler {

	/**
	 * Prefix for handler
	 */
	private String prefix;
	/**
	 * User identity to provide the parameters
	 */
	private IIdentity identity;

	/**
	 * Constructor
	 * @param prefix 	prefix for the handler
	 * @param identity 	user identity
	 */
	public SecurityParamHandler(String prefix, IIdentity identity) {
	    this.prefix = prefix;
	    this.identity = identity;
	}

	/**
	 * Get prefix
	 * @return 	prefix for the handler
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Resolves value based on key. Currently, only $[securitysupport:user], $[securitysupport:user.xxx] and $[securitysupport:role.rolename] are
	 * supported. In case of role, returns a string representation of boolean value.
	 * @param key	user|user.xxx|role.rolename key
	 * @return 	value of identity for given key
	 */
	public String getValue(String key) {
		if (identity != null) {
            // Lower-casing the whole key makes both the prefix and the attribute or role name
            // case-insensitive, so "User.Email" is looked up as attribute "email".
            key = key.toLowerCase();
            String prefix = key;
            String suffix = null;
            int idx = key.indexOf('.');
            // Only the first dot splits the key, so "user.a.b" asks for attribute "a.b"; a
            // trailing dot gives an empty suffix rather than null.
            if (idx != -1 && idx < key.length()) {
                prefix = key.substring(0, idx);
                suffix = key.substring(idx + 1);
            }
            if (prefix.equals("user")) {
                return suffix != null ? identity.getAttribute(suffix) : identity.getName();
            } else if (prefix.equals("role")) {
                // A bare "role" key has no role name and falls through to null.
                if (suffix != null) {
                    return Boolean.toString(identity.hasRole(suffix));
                }
            }
		}
		// Reached with no identity, an unknown prefix or a bare "role" key, and the two-argument
		// getValue maps this null to its default.
		return null;
	}

	/**
	 * Resolves value based on key, and if key is unknown, def value is returned.
	 * Currently, only $[securitysupport:user], $[securitysupport:user.xxx] and $[securitysupport:role.rolename] are
	 * supported. In case of role, returns a string representation of boolean value.
	 * @param key	user|user.xxx|role.rolename key
	 * @param def	default value
	 * @return 	value of identity for given key
	 */
	public String getValue(String key, String def) {
	    String value = getValue(key);
	    return value != null ? value : def;
	}

	/**
	 * Not implemented.
	 */
    public void setValue(String key, String value) {
        throw new UnsupportedOperationException("setValue() is not supported for SecurityParamHandler");
    }

}
