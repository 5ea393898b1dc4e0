package com.garnolor.dqc.tasks.addresses.model;

/**
 * Address written in the dictionary form, together with the dictionary identifiers of the address
 * and of its street, locality part and locality.
 */
public class CleanAddressInfo extends AddressInfo {

    /**
     * The AddressInfo copy constructor does not copy these identifiers, so the copy constructor
     * here copies them itself.
     */
    private String addressId;
    private String streetId;
    private String localityPartId;
    private String localityId;

    /**
     * Components and identifiers all start null.
     */
    public CleanAddressInfo() {
    }

    /**
     * Copies every component and identifier of the given address.
     */
    public CleanAddressInfo(CleanAddressInfo other) {
        super(other);
        this.addressId = other.addressId;
        this.streetId = other.streetId;
        this.localityPartId = other.localityPartId;
        this.localityId = other.localityId;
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
}
