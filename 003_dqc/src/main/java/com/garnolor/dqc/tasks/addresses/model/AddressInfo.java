/*
 * Holds the components of one address as plain strings, with getters, setters and a copy
 * constructor. It does no parsing, checking or normalisation, so any value, empty or null, is kept
 * as given.
 */
package com.garnolor.dqc.tasks.addresses.model;

/**
 * Components of one Czech address as plain strings. Any component may be null when it is not
 * known.
 */
public class AddressInfo {

    /**
     * Every component starts null and stays null until its setter is called.
     */
    private String region;
    private String district;
    private String locality;
    private String localityPart;
    private String localityPartSuffix;
    private String cityPart;
    private String street;
    private String streetNumber;
    private String landRegistryNumber;
    /**
     * "1" for a land registry number, "2" for a registration number (EVN).
     */
    private String landRegistryNumberType;
    private String postalCode;
    private String postOffice;

    /**
     * Creates an address with every component null.
     */
    public AddressInfo() {
    }

    /**
     * Copies every component of the given address.
     */
    public AddressInfo(AddressInfo other) {
        // Sharing the references of all twelve components is enough because strings are immutable,
        // so setting a component on either object later leaves the other unchanged; a null
        // argument throws NullPointerException.
        this.region = other.region;
        this.district = other.district;
        this.locality = other.locality;
        this.localityPart = other.localityPart;
        this.localityPartSuffix = other.localityPartSuffix;
        this.cityPart = other.cityPart;
        this.street = other.street;
        this.streetNumber = other.streetNumber;
        this.landRegistryNumber = other.landRegistryNumber;
        this.landRegistryNumberType = other.landRegistryNumberType;
        this.postalCode = other.postalCode;
        this.postOffice = other.postOffice;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        // Like every setter here, it replaces the previous value with no check, so a later call
        // overwrites an earlier one.
        this.region = region;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getLocalityPart() {
        return localityPart;
    }

    public void setLocalityPart(String localityPart) {
        this.localityPart = localityPart;
    }

    public String getLocalityPartSuffix() {
        return localityPartSuffix;
    }

    public void setLocalityPartSuffix(String localityPartSuffix) {
        this.localityPartSuffix = localityPartSuffix;
    }

    public String getCityPart() {
        return cityPart;
    }

    public void setCityPart(String cityPart) {
        this.cityPart = cityPart;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getLandRegistryNumber() {
        return landRegistryNumber;
    }

    public void setLandRegistryNumber(String landRegistryNumber) {
        this.landRegistryNumber = landRegistryNumber;
    }

    public String getLandRegistryNumberType() {
        return landRegistryNumberType;
    }

    public void setLandRegistryNumberType(String landRegistryNumberType) {
        this.landRegistryNumberType = landRegistryNumberType;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPostOffice() {
        return postOffice;
    }

    public void setPostOffice(String postOffice) {
        this.postOffice = postOffice;
    }

    @Override
    public String toString() {
        // Lists nine of the components under short labels such as lrn for the land registry number
        // and zip for the postal code. Region, the locality part suffix and the land registry
        // number type are left out, and null components print as "null".
        return "[district=" + district + ", locality=" + locality + ", localityPart=" + localityPart
                + ", cityPart=" + cityPart + ", street=" + street + ", lrn=" + landRegistryNumber
                + ", sn=" + streetNumber + ", zip=" + postalCode + ", postOffice=" + postOffice + "]";
    }
}
