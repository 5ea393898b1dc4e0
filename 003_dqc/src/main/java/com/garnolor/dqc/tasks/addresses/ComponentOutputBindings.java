/*
 * Creates and holds the string output bindings that the address identification step uses to write
 * each address component into the record. There are four groups, all resolved against one endpoint
 * from the column names in a ComponentOutputInfo: verified values, ids, values as parsed from the
 * input, and cleaned values. The fields are package-private, and AddressIdentifierInstance reads
 * them directly when saving each address and each proposal.
 */
package com.garnolor.dqc.tasks.addresses;

import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

/**
 * All fields are assigned once in the constructor and are not reassigned afterwards.
 */
public class ComponentOutputBindings {
	/**
	 * Verified components and the four ids, filled from the best or proposed address; this group
	 * has no region binding.
	 */
	StringBinding districtBind;
    StringBinding localityBind;
    StringBinding localityPartBind;
    StringBinding cityPartBind;
    StringBinding streetBind;
    StringBinding streetNumberBind;
    StringBinding landRegistryNumberBind;
    StringBinding postalCodeBind;
    StringBinding postOfficeBind;
    StringBinding addressIdBind;
    StringBinding streetIdBind;
    StringBinding localityPartIdBind;
    StringBinding localityIdBind;

    /**
     * Components as the parser read them from the input text, written before verification changes
     * them.
     */
    StringBinding districtOrigBind;
    StringBinding localityOrigBind;
    StringBinding localityPartOrigBind;
    StringBinding cityPartOrigBind;
    StringBinding streetOrigBind;
    StringBinding streetNumberOrigBind;
    StringBinding landRegistryNumberOrigBind;
    StringBinding postalCodeOrigBind;
    StringBinding postOfficeOrigBind;

    /**
     * Cleaned components. Region appears only in this group, matching the clean values saved for
     * each row.
     */
    StringBinding regionCleanBind;
    StringBinding districtCleanBind;
    StringBinding localityCleanBind;
    StringBinding localityPartCleanBind;
    StringBinding cityPartCleanBind;
    StringBinding streetCleanBind;
    StringBinding streetNumberCleanBind;
    StringBinding landRegistryNumberCleanBind;
    StringBinding postalCodeCleanBind;
    StringBinding postOfficeCleanBind;

	/**
	 * Each column name from compOutInfo is turned into a write binding on the endpoint and then
	 * wrapped. The save methods call set on every field without checking whether that column was
	 * configured, so each field must hold the wrapped result.
	 */
	public ComponentOutputBindings(EndPoint ep, ComponentOutputInfo compOutInfo) {
		// Verified component columns, one binding per getter on compOutInfo.
		this.districtBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getDistrict()));
        this.localityBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getLocality()));
        this.localityPartBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getLocalityPart()));
        this.cityPartBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getCityPart()));
        this.streetBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getStreet()));
        this.streetNumberBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getStreetNumber()));
        this.landRegistryNumberBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getLandRegistryNumber()));
        this.postalCodeBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getPostalCode()));
        this.postOfficeBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getPostOffice()));

        // Columns for the raw parsed values, in the same order as the verified ones.
        this.districtOrigBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getDistrictOrig()));
        this.localityOrigBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getLocalityOrig()));
        this.localityPartOrigBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getLocalityPartOrig()));
        this.cityPartOrigBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getCityPartOrig()));
        this.streetOrigBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getStreetOrig()));
        this.streetNumberOrigBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getStreetNumberOrig()));
        this.landRegistryNumberOrigBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getLandRegistryNumberOrig()));
        this.postalCodeOrigBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getPostalCodeOrig()));
        this.postOfficeOrigBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getPostOfficeOrig()));

        // Clean columns; regionClean has no counterpart in the other groups.
        this.regionCleanBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getRegionClean()));
        this.districtCleanBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getDistrictClean()));
        this.localityCleanBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getLocalityClean()));
        this.localityPartCleanBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getLocalityPartClean()));
        this.cityPartCleanBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getCityPartClean()));
        this.streetCleanBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getStreetClean()));
        this.streetNumberCleanBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getStreetNumberClean()));
        this.landRegistryNumberCleanBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getLandRegistryNumberClean()));
        this.postalCodeCleanBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getPostalCodeClean()));
        this.postOfficeCleanBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getPostOfficeClean()));

        // Id columns are created last and are still stored as string bindings, so the ids are
        // written to the record as text.
        this.addressIdBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getAddressId()));
        this.streetIdBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getStreetId()));
        this.localityPartIdBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getLocalityPartId()));
        this.localityIdBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOutInfo.getLocalityId()));

	}

}
