package com.garnolor.dqc.tasks.addresses.model;

/**
 * Address configuration: the parser and verifier factories read from the configuration file.
 */
public interface IAddressIdentificationConfig {

    /**
     * A parser checks its values through the component verifier of the verifier that
     * getVerifierFactory creates.
     */
    public IAddressParserFactory getParserFactory();

    public IAddressVerifierFactory getVerifierFactory();
}
