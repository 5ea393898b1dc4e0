package com.garnolor.dqc.tasks.addressdoctor;

/**
 * Subset of AddressElementName offered as output columns: the writable element, line and
 * complete-address constants plus the geocoding fields. The geocoding fields use the read-only
 * enrichment accessor, so they fit here but not among the inputs. Status values are left to
 * ResultStatusName.
 */
public enum OutputElementName implements IElementNameEnum {

    COUNTRY(AddressElementName.COUNTRY),

    LOCALITY(AddressElementName.LOCALITY),
    POSTAL_CODE(AddressElementName.POSTAL_CODE),
    PROVINCE(AddressElementName.PROVINCE),

    STREET(AddressElementName.STREET),
    NUMBER(AddressElementName.NUMBER),
    BUILDING(AddressElementName.BUILDING),
    SUB_BUILDING(AddressElementName.SUB_BUILDING),
    DELIVERY_SERVICE(AddressElementName.DELIVERY_SERVICE),

    RECIPIENT_LINE(AddressElementName.RECIPIENT_LINE),
    DELIVERY_ADDRESS_LINE(AddressElementName.DELIVERY_ADDRESS_LINE),
    COUNTRY_SPECIFIC_LOCALITY_LINE(AddressElementName.COUNTRY_SPECIFIC_LOCALITY_LINE),
    FORMATTED_ADDRESS_LINE(AddressElementName.FORMATTED_ADDRESS_LINE),

    COMPLETE_ADDRESS(AddressElementName.COMPLETE_ADDRESS),

    GEO_COMPLETE(AddressElementName.GEO_COMPLETE),
    GEO_LATITUDE(AddressElementName.GEO_LATITUDE),
    GEO_LONGITUDE(AddressElementName.GEO_LONGITUDE),
    GEO_UNIT(AddressElementName.GEO_UNIT);

    private final AddressElementName aen;
    OutputElementName(AddressElementName name) {
        this.aen = name;
    }

    @Override
    public AddressElementName getName() {
        return aen;
    }

    /**
     * Returns the wrapped constant's name, which here equals this constant's own name.
     */
    public String toString() {
        return aen.toString();
    }
}
