/*
 * Describes every address value the task can read or write, and how to reach it on an
 * AddressObject. Each constant holds an AddressDoctor element name, an optional enrichment name,
 * an accessor strategy, an item count and a list of element types. get and set forward these names
 * to the chosen IAddressObjectAccessor. That accessor decides which AddressObject calls run, so
 * new constants must be given the accessor that matches their family of values.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.addressdoctor.AddressDoctorException;
import com.addressdoctor.AddressObject;

public enum AddressElementName {
    /**
     * The name of the country in the address
     */
    COUNTRY("Country", IAddressObjectAccessor.AOA_ELEMENT, 3, AddressElementType.NAME, AddressElementType.ABBREVIATION),

    LOCALITY("Locality", IAddressObjectAccessor.AOA_ELEMENT, 6, AddressElementType.COMPLETE, AddressElementType.NAME, AddressElementType.ADD_INFO),
    /**
     * The postal code of the address
     */
    POSTAL_CODE("PostalCode", IAddressObjectAccessor.AOA_ELEMENT, 3, AddressElementType.UNFORMATTED, AddressElementType.FORMATTED),
    /**
     * The country subdivision of the address
     */
    PROVINCE("Province", IAddressObjectAccessor.AOA_ELEMENT, 6, AddressElementType.COUNTRY_STANDARD, AddressElementType.ABBREVIATION, AddressElementType.EXTENDED),

    STREET("Street", IAddressObjectAccessor.AOA_ELEMENT, 6, AddressElementType.COMPLETE, AddressElementType.NAME, AddressElementType.ADD_INFO),
    NUMBER("Number", IAddressObjectAccessor.AOA_ELEMENT, 6, AddressElementType.COMPLETE, AddressElementType.ADD_INFO),
    BUILDING("Building", IAddressObjectAccessor.AOA_ELEMENT, 6, AddressElementType.COMPLETE),
    SUB_BUILDING("SubBuilding", IAddressObjectAccessor.AOA_ELEMENT, 6, AddressElementType.COMPLETE),
    DELIVERY_SERVICE("DeliveryService", IAddressObjectAccessor.AOA_ELEMENT, 3, AddressElementType.COMPLETE, AddressElementType.ADD_INFO),

    /**
     * Lines and the complete address pass no types, so the varargs give them an empty types array
     * rather than null.
     */
    RECIPIENT_LINE("RecipientLine", IAddressObjectAccessor.AOA_LINE, 6),
    DELIVERY_ADDRESS_LINE("DeliveryAddressLine", IAddressObjectAccessor.AOA_LINE, 6),
    COUNTRY_SPECIFIC_LOCALITY_LINE("CountrySpecificLocalityLine", IAddressObjectAccessor.AOA_LINE, 6),
    FORMATTED_ADDRESS_LINE("FormattedAddressLine", IAddressObjectAccessor.AOA_LINE, 19),

    COMPLETE_ADDRESS("CompleteAddress", IAddressObjectAccessor.AOA_COMPLETE, 1),

    /**
     * This and the remaining non-enrichment constants use the two-argument constructor, which
     * fixes maxItems at 1 and leaves types null.
     */
    RESULT_NUMBER("ResultNumber", IAddressObjectAccessor.AOA_RESNUM),

    MAILABILITY_SCORE("MailabilityScore", IAddressObjectAccessor.AOA_PARAM),
    RESULT_PERCENTAGE("ResultPercentage", IAddressObjectAccessor.AOA_PARAM),
    ELEMENT_RESULT_STATUS("ElementResultStatus", IAddressObjectAccessor.AOA_PARAM),
    ELEMENT_INPUT_STATUS("ElementInputStatus", IAddressObjectAccessor.AOA_PARAM),
    ELEMENT_RELEVANCE("ElementRelevance", IAddressObjectAccessor.AOA_PARAM),
    ADDRESS_TYPE("AddressType", IAddressObjectAccessor.AOA_PARAM),
    EXT_ELEMENT_STATUS("ExtElementStatus", IAddressObjectAccessor.AOA_PARAM),
    ADDRESS_RESOLUTION_CODE("AddressResolutionCode", IAddressObjectAccessor.AOA_PARAM),


    GEO_STATUS("GeoCodingStatus", IAddressObjectAccessor.AOA_ENR_PARAM),

    /**
     * The enrichment constructor takes the enrichment name first and the element name second, so
     * GEO_LATITUDE reads element "LATITUDE" of enrichment "GeoCoding".
     */
    GEO_COMPLETE("GeoCoding", "COMPLETE"),
    GEO_LATITUDE("GeoCoding", "LATITUDE"),
    GEO_LONGITUDE("GeoCoding", "LONGITUDE"),
    GEO_UNIT("GeoCoding", "LAT_LONG_UNIT");


    /**
     * Key handed to the accessor. It is an element, line or parameter name, or for enrichment
     * constants the field inside the enrichment.
     */
    private final String adName;
    /**
     * Null for every constant except those built by the enrichment constructor.
     */
    private final String enrName;
    private final IAddressObjectAccessor accessor;
    /**
     * Only stored and returned by getMaxItems; neither get nor set reads it.
     */
    private final int maxItems;
    private final AddressElementType[] types;

    AddressElementName(String name, IAddressObjectAccessor accessor, int maxItems, AddressElementType ... types) {
        this.adName = name;
        this.enrName = null;
        this.accessor = accessor;
        this.maxItems = maxItems;
        this.types = types;
    }
    /**
     * Always pairs with AOA_ENR_ELEMENT, so these constants can be read but set on them changes
     * nothing.
     */
    AddressElementName(String enrName, String name) {
        this.adName = name;
        this.enrName = enrName;
        this.accessor = IAddressObjectAccessor.AOA_ENR_ELEMENT;
        this.maxItems = 1;
        this.types = null;
    }
    AddressElementName(String name, IAddressObjectAccessor accessor) {
        this.adName = name;
        this.enrName = null;
        this.accessor = accessor;
        this.maxItems = 1;
        this.types = null;
    }

    public String getAdName() {
        return adName;
    }
    public int getMaxItems() {
        return maxItems;
    }
    /**
     * Returns the stored array itself. It is null for constants built without types and empty for
     * lines and the complete address.
     */
    public AddressElementType[] getTypes() {
        return types;
    }

    /**
     * Passes resultIndex, adName, item and enrName; each accessor uses only the arguments it
     * needs, and some return null when the value is absent.
     */
    public String get(AddressObject ao, int resultIndex, int item) throws AddressDoctorException {
        return accessor.get(ao, resultIndex, adName, item, enrName);
    }
    /**
     * Writes input only, with no result index or enrichment name; for parameter, enrichment and
     * result-number constants the accessor ignores the call.
     */
    public void set(AddressObject ao, int item, String value) throws AddressDoctorException {
        accessor.set(ao, adName, item, value);
    }
}
