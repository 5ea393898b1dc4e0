/*
 * Base for named components that hold their own verifier config and a boxed match-required flag,
 * and that can produce a copy of themselves.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.tasks.common.abp.verifier.IVerifierConfig;

public abstract class SelfVerifyingComponent extends ComponentBase {
    private IVerifierConfig verifierConfig = null;
    /**
     * Boxed Boolean starting at false; the setter accepts null, so callers that unbox it must
     * handle that.
     */
    private Boolean matchRequired = new Boolean(false);

    public SelfVerifyingComponent(String name) {
        super(name);
    }

    public void setVerifierConfig(IVerifierConfig aIVC) {
        verifierConfig = aIVC;
    }

    public IVerifierConfig getVerifierConfig() {
        return verifierConfig;
    }

    public Boolean getMatchRequired() {
        return matchRequired;
    }

    public void setMatchRequired(Boolean matchRequired) {
        this.matchRequired = matchRequired;
    }

    public abstract SelfVerifyingComponent getCopy();
}
