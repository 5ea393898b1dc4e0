/*
 * Default identity object that adds nothing to BaseIdentity and only passes each constructor's
 * arguments on to it.
 */
package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.security.BaseIdentity;
import com.garnolor.dqc.commons.security.IIdentity;

/**
 * Basic identity to be used as a default identity object.
 */
@Implementation(IIdentity.class)
public class StandardIdentity extends BaseIdentity {

    public StandardIdentity() {
        super();
    }

    public StandardIdentity(String userName) {
        super(userName);
    }
    
    /**
     * User name and roles are handed on unchanged.
     */
    public StandardIdentity(String userName, String[] roles) {
        super(userName, roles);
    }
    
}
