package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.tasks.addresses.verifier.TriState;

/**
 * Address as the verifier works on it: the components, the dictionary identifiers found for them
 * and the score bits collected on the way.
 */
public class AnalyzedAddressInfo extends AddressInfo {

    /**
     * Identifiers stay null until the verifier finds the component in the dictionary.
     */
    private String addressId;
    private String streetId;
    private String localityPartId;
    private String localityId;

    /**
     * Bits of {@link AddressScoreValues}.
     */
    private int score;
    /**
     * Bits of {@link AddressVerifierEvents}.
     */
    private int events;
    /**
     * Bits of {@link AddressAmbiguityScoreValues}.
     */
    private int ambiguousScore;
    /**
     * Whether the locality has streets; null until the verifier has looked.
     */
    private TriState hasStreets;
    /**
     * Whether the registration number (EVN) was taken from the land registry number.
     */
    private boolean evnFromLrn;

    public AnalyzedAddressInfo() {
    }

    /**
     * Takes the components of the given address; identifiers and scores start empty.
     */
    public AnalyzedAddressInfo(AddressInfo other) {
        // hasStreets stays null and evnFromLrn false, as in a new instance.
        super(other);
    }

    /**
     * Copies the components, identifiers and scores of the given address.
     */
    public AnalyzedAddressInfo(AnalyzedAddressInfo other) {
        // Copies all four identifiers, all three bit sets and both flags.
        super(other);
        this.addressId = other.addressId;
        this.streetId = other.streetId;
        this.localityPartId = other.localityPartId;
        this.localityId = other.localityId;
        this.score = other.score;
        this.events = other.events;
        this.ambiguousScore = other.ambiguousScore;
        this.hasStreets = other.hasStreets;
        this.evnFromLrn = other.evnFromLrn;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

    public String getLocalityPartId() {
        return localityPartId;
    }

    public void setLocalityPartId(String localityPartId) {
        this.localityPartId = localityPartId;
    }

    public String getLocalityId() {
        return localityId;
    }

    public void setLocalityId(String localityId) {
        this.localityId = localityId;
    }

    public int getScore() {
        return score;
    }

    /**
     * Replaces all bits, unlike addScore, which only adds.
     */
    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Sets the given bits in the score.
     */
    public void addScore(int bits) {
        // Bits already set stay set; for example score 0b0101 with bits 0b0011 gives 0b0111.
        this.score |= bits;
    }

    /**
     * Flips the given bits in the score.
     */
    public void toggleScore(int bits) {
        // Clears bits that were set; for example 0b0101 toggled with 0b0011 gives 0b0110, and a
        // second toggle with the same bits restores 0b0101.
        this.score ^= bits;
    }

    public int getEvents() {
        return events;
    }

    /**
     * Sets the given bits in the events.
     */
    public void addEvent(int bits) {
        // Events can only be added; there is no setter that clears them.
        this.events |= bits;
    }

    public int getAmbiguousScore() {
        return ambiguousScore;
    }

    /**
     * Replaces all bits, unlike addAmbiguousScore.
     */
    public void setAmbiguousScore(int ambiguousScore) {
        this.ambiguousScore = ambiguousScore;
    }

    /**
     * Sets the given bits in the ambiguity score.
     */
    public void addAmbiguousScore(int bits) {
        this.ambiguousScore |= bits;
    }

    /**
     * Returns null before the verifier has looked, so callers must handle null.
     */
    public TriState isHasStreets() {
        return hasStreets;
    }

    public void setHasStreets(TriState hasStreets) {
        this.hasStreets = hasStreets;
    }

    public boolean isEvnFromLrn() {
        return evnFromLrn;
    }

    public void setEvnFromLrn(boolean evnFromLrn) {
        this.evnFromLrn = evnFromLrn;
    }
}
