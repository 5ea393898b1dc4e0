/*
 * Holds one address record's components as plain mutable strings, grouped four ways: working
 * values with no suffix, identifier values, values as first read (suffix Orig) and cleaned values
 * (suffix Clean). Every getter carries a PropertyCategory annotation with one of three category
 * keys (intermediate, clean or parsed). Every getter also carries a Column annotation declaring
 * STRING as the expected column type, so anything reading these annotations sees 32 string
 * columns. Setters are unannotated and simply overwrite their own field, so calls may come in any
 * order and unset fields read as null. No method validates, converts or derives one value from
 * another.
 */
package com.garnolor.dqc.tasks.addresses;

import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;

/**
 * Declares no constructor, so the default no-argument one leaves all 32 fields null; a caller
 * fills only the columns it has and the rest stay null.
 */
public class ComponentOutputInfo {

    /**
     * Working components: their nine getters share the intermediate category key, and only
     * getDistrict sets a priority (20).
     */
    private String district;
    private String locality;
    private String localityPart;
    private String cityPart;
    private String street;
    private String streetNumber;
    private String landRegistryNumber;
    private String postalCode;
    private String postOffice;

    /**
     * Identifier values are held as strings rather than numbers, so leading zeros or non-numeric
     * codes pass through unchanged. Their getters use the clean category key, the same key as the
     * Clean fields below.
     */
    private String addressId;
    private String streetId;
    private String localityPartId;
    private String localityId;

    /**
     * Components as first read, one per working field, with the same names plus Orig; all nine
     * getters use the parsed category key.
     */
    private String districtOrig;
    private String localityOrig;
    private String localityPartOrig;
    private String cityPartOrig;
    private String streetOrig;
    private String streetNumberOrig;
    private String landRegistryNumberOrig;
    private String postalCodeOrig;
    private String postOfficeOrig;

    /**
     * Cleaned components; regionClean has no counterpart in the working or Orig groups, so this
     * group has ten names against nine in each of those.
     */
    private String regionClean;
    private String districtClean;
    private String localityClean;
    private String localityPartClean;
    private String cityPartClean;
    private String streetClean;
    private String streetNumberClean;
    private String landRegistryNumberClean;
    private String postalCodeClean;
    private String postOfficeClean;

    /**
     * This is the only intermediate getter with an explicit priority (20); the other eight omit it
     * and take the default that PropertyCategory declares. The annotations sit on the getters, not
     * on the fields or setters, so anything scanning for them must inspect the accessor methods.
     */
    @PropertyCategory(value = "propertyCategory.bindings.components.intermediate", priority = 20)
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getDistrict() {
        return district;
    }

    /**
     * Stores the reference as given, with no trimming or null check. The same holds for every
     * setter below, so an empty string and null stay distinguishable to whatever reads the
     * getters.
     */
    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Sets the category key but no priority; this annotation pair matches every other intermediate
     * getter except getDistrict.
     */
    @PropertyCategory(value = "propertyCategory.bindings.components.intermediate")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.intermediate")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getLocalityPart() {
        return localityPart;
    }

    public void setLocalityPart(String localityPart) {
        this.localityPart = localityPart;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.intermediate")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getCityPart() {
        return cityPart;
    }

    public void setCityPart(String cityPart) {
        this.cityPart = cityPart;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.intermediate")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.intermediate")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.intermediate")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getLandRegistryNumber() {
        return landRegistryNumber;
    }

    public void setLandRegistryNumber(String landRegistryNumber) {
        this.landRegistryNumber = landRegistryNumber;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.intermediate")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.intermediate")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getPostOffice() {
        return postOffice;
    }

    public void setPostOffice(String postOffice) {
        this.postOffice = postOffice;
    }

    /**
     * Priority 10 is the lowest of the three explicit values (10 here, 20 on getDistrict, 30 on
     * getDistrictOrig). It sits in the clean category, which also covers the ten Clean getters
     * from getRegionClean onward; none of those sets a priority of its own.
     */
    @PropertyCategory(value = "propertyCategory.bindings.components.clean", priority = 10)
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getLocalityPartId() {
        return localityPartId;
    }

    public void setLocalityPartId(String localityPartId) {
        this.localityPartId = localityPartId;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getLocalityId() {
        return localityId;
    }

    public void setLocalityId(String localityId) {
        this.localityId = localityId;
    }

    /**
     * Opens the parsed category and is the only one of its nine getters that sets a priority (30).
     * Because the Orig getters and the Clean getters carry different category keys, annotation
     * readers can tell raw from cleaned output even though both groups share component names.
     */
    @PropertyCategory(value = "propertyCategory.bindings.components.parsed", priority = 30)
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getDistrictOrig() {
        return districtOrig;
    }

    public void setDistrictOrig(String districtOrig) {
        this.districtOrig = districtOrig;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.parsed")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getLocalityOrig() {
        return localityOrig;
    }

    public void setLocalityOrig(String localityOrig) {
        this.localityOrig = localityOrig;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.parsed")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getLocalityPartOrig() {
        return localityPartOrig;
    }

    public void setLocalityPartOrig(String localityPartOrig) {
        this.localityPartOrig = localityPartOrig;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.parsed")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getCityPartOrig() {
        return cityPartOrig;
    }

    public void setCityPartOrig(String cityPartOrig) {
        this.cityPartOrig = cityPartOrig;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.parsed")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getStreetOrig() {
        return streetOrig;
    }

    public void setStreetOrig(String streetOrig) {
        this.streetOrig = streetOrig;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.parsed")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getStreetNumberOrig() {
        return streetNumberOrig;
    }

    public void setStreetNumberOrig(String streetNumberOrig) {
        this.streetNumberOrig = streetNumberOrig;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.parsed")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getLandRegistryNumberOrig() {
        return landRegistryNumberOrig;
    }

    public void setLandRegistryNumberOrig(String landRegistryNumberOrig) {
        this.landRegistryNumberOrig = landRegistryNumberOrig;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.parsed")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getPostalCodeOrig() {
        return postalCodeOrig;
    }

    public void setPostalCodeOrig(String postalCodeOrig) {
        this.postalCodeOrig = postalCodeOrig;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.parsed")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getPostOfficeOrig() {
        return postOfficeOrig;
    }

    public void setPostOfficeOrig(String postOfficeOrig) {
        this.postOfficeOrig = postOfficeOrig;
    }

    /**
     * Region exists only in cleaned form. Setting it leaves districtClean and every other field
     * untouched, since no setter here derives one value from another.
     */
    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getRegionClean() {
        return regionClean;
    }

    public void setRegionClean(String regionClean) {
        this.regionClean = regionClean;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getDistrictClean() {
        return districtClean;
    }

    public void setDistrictClean(String districtClean) {
        this.districtClean = districtClean;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getLocalityClean() {
        return localityClean;
    }

    public void setLocalityClean(String localityClean) {
        this.localityClean = localityClean;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getLocalityPartClean() {
        return localityPartClean;
    }

    public void setLocalityPartClean(String localityPartClean) {
        this.localityPartClean = localityPartClean;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getCityPartClean() {
        return cityPartClean;
    }

    public void setCityPartClean(String cityPartClean) {
        this.cityPartClean = cityPartClean;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getStreetClean() {
        return streetClean;
    }

    public void setStreetClean(String streetClean) {
        this.streetClean = streetClean;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getStreetNumberClean() {
        return streetNumberClean;
    }

    /**
     * Like the other setters, this one performs no format check, so a value such as "12a" is
     * stored and later returned exactly as passed.
     */
    public void setStreetNumberClean(String streetNumberClean) {
        this.streetNumberClean = streetNumberClean;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getLandRegistryNumberClean() {
        return landRegistryNumberClean;
    }

    public void setLandRegistryNumberClean(String landRegistryNumberClean) {
        this.landRegistryNumberClean = landRegistryNumberClean;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getPostalCodeClean() {
        return postalCodeClean;
    }

    public void setPostalCodeClean(String postalCodeClean) {
        this.postalCodeClean = postalCodeClean;
    }

    @PropertyCategory(value = "propertyCategory.bindings.components.clean")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getPostOfficeClean() {
        return postOfficeClean;
    }

    /**
     * Last of the 32 setters; it returns nothing and touches only its own field, so callers may
     * fill the Clean values before, after or without the Orig and working ones.
     */
    public void setPostOfficeClean(String postOfficeClean) {
        this.postOfficeClean = postOfficeClean;
    }

}
