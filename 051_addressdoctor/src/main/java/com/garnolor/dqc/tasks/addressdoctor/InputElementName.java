package com.garnolor.dqc.tasks.addressdoctor;

/**
 * Subset of AddressElementName that can serve as input, limited to element, line and
 * complete-address constants. Their accessors all implement set, so each choice can be written to
 * the AddressObject.
 */
public enum InputElementName implements IElementNameEnum {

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

    COMPLETE_ADDRESS(AddressElementName.COMPLETE_ADDRESS);

    private final AddressElementName aen;

    InputElementName(AddressElementName name) {
        this.aen = name;
    }


    @Override
    public AddressElementName getName() {
        return aen;
    }

    /**
     * Delegates to the wrapped constant, whose default enum toString is its name, so COUNTRY
     * prints "COUNTRY".
     */
    public String toString() {
        return aen.toString();
    }
}
