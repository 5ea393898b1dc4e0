/*
 * Base for named components that carry a result key, a match-required flag defaulting to false,
 * and a verifier config.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.tasks.common.abp.verifier.IVerifierConfig;

public abstract class MatchingComponentBase extends ComponentBase {
    private boolean matchRequired = false;
    /**
     * Protected and without a setter here, so only subclasses assign it; it is null until they do.
     */
    protected IVerifierConfig verifierConfig;
    protected String resultKey;


    public MatchingComponentBase(String name, String resultKey, boolean matchRequired) {
        super(name);
        this.resultKey = resultKey;
        this.matchRequired = matchRequired;
    }

    public MatchingComponentBase(String name, String resultKey) {
        // The two-argument form leaves a match not required.
        this(name, resultKey, false);
    }


    public void setMatchRequired(boolean matchRequired) {
        this.matchRequired = matchRequired;
    }

    public boolean isMatchRequired() {
        return matchRequired;
    }

    public IVerifierConfig getVerifierConfig() {
        return verifierConfig;
    }

    public String getResultKey() {
        return resultKey;
    }


}
