package com.garnolor.dqc.tasks.addresses.model;

/**
 * Checks parsed addresses against an address dictionary.
 */
public interface IAddressVerifier {

    /**
     * Verifies the parsed readings of one address and returns the best one, completed from the
     * dictionary, with the alternative proposals.
     */
    public SimpleAddressPack validateAndExtendBestProposal(ParsedAddressInfo[] addresses);

    /**
     * The verifier of single components that the parser uses.
     */
    public IAddressComponentVerifier getComponentVerifier();

    public int getNumberOfApproxMatchesAllowed();

    public boolean isCleanAccidentialCzechLetters();

    public boolean validate();
}
