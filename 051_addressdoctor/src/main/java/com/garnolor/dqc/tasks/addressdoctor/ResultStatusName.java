/*
 * Subset of AddressElementName holding result-level values. These are the result number, data
 * parameters and the geocoding status, and all of them use accessors whose set does nothing.
 */
package com.garnolor.dqc.tasks.addressdoctor;

public enum ResultStatusName implements IElementNameEnum {

    /**
     * Read through AOA_RESNUM, so the column receives the result index as text, such as "1".
     */
    RESULT_NUMBER(AddressElementName.RESULT_NUMBER),

    MAILABILITY_SCORE(AddressElementName.MAILABILITY_SCORE),
    RESULT_PERCENTAGE(AddressElementName.RESULT_PERCENTAGE),

    ELEMENT_RESULT_STATUS(AddressElementName.ELEMENT_RESULT_STATUS),
    ELEMENT_INPUT_STATUS(AddressElementName.ELEMENT_INPUT_STATUS),
    ELEMENT_RELEVANCE(AddressElementName.ELEMENT_RELEVANCE),
    ADDRESS_TYPE(AddressElementName.ADDRESS_TYPE),
    EXT_ELEMENT_STATUS(AddressElementName.EXT_ELEMENT_STATUS),
    ADDRESS_RESOLUTION_CODE(AddressElementName.ADDRESS_RESOLUTION_CODE),

    GEO_STATUS(AddressElementName.GEO_STATUS);

    private final AddressElementName aen;
    ResultStatusName(AddressElementName name) {
        this.aen = name;
    }

    @Override
    public AddressElementName getName() {
        return aen;
    }

    public String toString() {
        return aen.toString();
    }
}
