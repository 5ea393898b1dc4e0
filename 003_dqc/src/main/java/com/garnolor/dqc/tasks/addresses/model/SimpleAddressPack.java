package com.garnolor.dqc.tasks.addresses.model;

/**
 * One address candidate through verification: the parsed address it came from, the dictionary keys
 * of the parsed components, the address being verified, the clean (dictionary) address once it is
 * identified, and the alternative proposals.
 */
public class SimpleAddressPack {

    /**
     * Shared by every pack; a zero-length array has no elements that could change.
     */
    private static final SimpleAddressPack[] NO_PROPOSALS = new SimpleAddressPack[0];

    private final ParsedAddressInfo parsedAddress;

    /**
     * Shared with every copy made by createShallowCopy, so changes to it show in all of them.
     */
    private final int[] parsedKeys;

    private final AnalyzedAddressInfo address;

    private CleanAddressInfo cleanAddress;

    private SimpleAddressPack[] proposals = NO_PROPOSALS;

    /**
     * The address to verify starts with the parsed components as written.
     */
    public SimpleAddressPack(ParsedAddressInfo parsedAddress, int[] parsedKeys) {
        // The clean address starts null until the address is identified.
        this(parsedAddress, parsedKeys, new AnalyzedAddressInfo(parsedAddress), null);
    }

    private SimpleAddressPack(ParsedAddressInfo parsedAddress, int[] parsedKeys, AnalyzedAddressInfo address,
                              CleanAddressInfo cleanAddress) {
        this.parsedAddress = parsedAddress;
        this.parsedKeys = parsedKeys;
        this.address = address;
        this.cleanAddress = cleanAddress;
    }

    /**
     * Copies the verified and the clean address, so they can be changed on the copy alone. The
     * parsed address and the parsed keys are shared; proposals are not taken over.
     */
    public SimpleAddressPack createShallowCopy() {
        return new SimpleAddressPack(parsedAddress, parsedKeys, new AnalyzedAddressInfo(address),
                cleanAddress == null ? null : new CleanAddressInfo(cleanAddress));
    }

    public ParsedAddressInfo getParsedAddress() {
        return parsedAddress;
    }

    public int[] getParsedKeys() {
        return parsedKeys;
    }

    public AnalyzedAddressInfo getAddress() {
        return address;
    }

    public CleanAddressInfo getCleanAddress() {
        return cleanAddress;
    }

    public void setCleanAddress(CleanAddressInfo cleanAddress) {
        // May be null; createShallowCopy copies the clean address only when one is present.
        this.cleanAddress = cleanAddress;
    }

    /**
     * Never null; empty when there are no proposals.
     */
    public SimpleAddressPack[] getProposals() {
        // Returns the stored array itself, so changing its elements changes this pack.
        return proposals;
    }

    public void setProposals(SimpleAddressPack[] proposals) {
        // null is stored as the empty array, which keeps getProposals from returning null.
        this.proposals = (proposals == null) ? NO_PROPOSALS : proposals;
    }
}
