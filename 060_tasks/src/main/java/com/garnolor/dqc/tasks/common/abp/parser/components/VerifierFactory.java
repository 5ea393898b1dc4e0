/*
 * Turns a parser verifier configuration into a multiword lookup verifier config through one shared
 * factory instance.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.tasks.common.abp.parser.configuration.Verifier;
import com.garnolor.dqc.tasks.common.abp.verifier.IVerifierConfig;
import com.garnolor.dqc.tasks.common.abp.verifier.MultiwordLookupVerifierConfig;

public class VerifierFactory {

    public static final VerifierFactory INSTANCE = new VerifierFactory();

    public IVerifierConfig createVerifier(Verifier verifierConfig) {
        // With no verifier configured, null is returned, and UserDefinedComponent instances keep
        // their default TrueVerifierInstance.
        if (verifierConfig == null) {
            return null;
        }
        return new MultiwordLookupVerifierConfig(verifierConfig);
    }
}
