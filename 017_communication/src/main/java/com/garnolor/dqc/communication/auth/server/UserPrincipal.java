package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.ArrayUtil;

/**
 * Wrapper class for user roles. 
 * It will be used for authenticated connections.
 * The nature of the class is that it internally holds identities of all authentication 
 * methods successfully completed in one connection. 
 * All roles from such authentications are returned in single set.
 * There is no way how to add roles through this class. 
 * This class shouldn't usually be created manually as it is usually done in authenticator.
 */
public class UserPrincipal implements IIdentity {

    /**
     * The array is stored as given, so changes the caller makes later to it are visible here.
     */
    private IIdentity[] identities;

    /**
     * Create new set containing partial identities (i.e. identities for individual 
     * authentication methods. 
     * Roles are retrieved from the partial identities one by one.
     * @param identities the partial identities
     */
    public UserPrincipal(IIdentity[] identities) {
        this.identities = identities;
    }

    public String getName() {
        // The name comes from the first partial identity; with no partial identities the name is
        // null.
        return identities!=null && identities.length>0 ? identities[0].getName() : null;
    }

    /**
     * A role is granted if any partial identity grants it.
     */
    public boolean hasRole(String roleName) {
        if (identities!=null) {
            for (int i = 0; i < identities.length; i++) {
                if (identities[i].hasRole(roleName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Identities are searched in order and the first non-null value wins, so earlier methods take
     * precedence.
     */
    public String getAttribute(String name) {
        String val;
        // Unlike hasRole, this does not check for null and fails if the array is null.
        for (int i = 0; i < identities.length; i++) {
            val = identities[i].getAttribute(name);
            if (val!=null) {
                return val;
            }
        }
        return null;
    }

    /**
     * The attribute is removed from every partial identity, so a later identity's value cannot
     * resurface.
     */
    public void removeAttribute(String name) {
        for (int i = 0; i < identities.length; i++) {
            identities[i].removeAttribute(name);
        }
    }

    public void setAttribute(String name, String value) {
        throw new UnsupportedOperationException("setAttribute() not supported");
    }
    
    public IIdentity[] getIdentities() {
        return identities;
    }
    
    public String toString() {
        return "UserPrincipal(" + ArrayUtil.toString(identities) + ")";
    }
}
