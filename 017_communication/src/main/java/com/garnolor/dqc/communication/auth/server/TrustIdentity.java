package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.security.BaseIdentity;
import com.garnolor.dqc.commons.security.IIdentity;

import java.util.Collection;
import java.util.Collections;

/**
 * Dummy identity. 
 * This identity returns true for all role checks.
 * It is used by authentication methods which don't provide
 * any other identity.
 */
@Implementation(IIdentity.class)
public class TrustIdentity extends BaseIdentity {

    public TrustIdentity() {
        super("default");
    }
    
    public TrustIdentity(String userName) {
        super(userName);
    }

    /**
     * Every role check succeeds, so holding this identity grants every role. It also makes any
     * UserPrincipal that contains it grant every role.
     */
    public boolean hasRole(String role) {
        return true;
    }

    public Collection<String> attributes() {
        return Collections.emptySet();
    }

    public String toString() {
        return "TrustIdentity(" + this.getName() + ")";
    }
}
