package com.garnolor.dqc.tasks.addresses.model;

/**
 * Reads address components from a text.
 */
public interface IAddressParser {

    /**
     * Returns every reading of the text the parser found, best first; empty when none.
     */
    public ParsedAddressInfo[] getAddressProposals(String address);

    /**
     * Number of approximate matches the parser accepts while reading components.
     */
    public void setNumberOfApproxMatchesAllowed(int n);

    /**
     * The verifier the parser checks component values against.
     */
    public void setAddressComponentVerifier(IAddressComponentVerifier verifier);
}
