package com.garnolor.dqc.loqate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

/**
 * <p>Lists all possible address field names. There is also a bitmask added that may be used to identify if an address field
 * can (1) be used as input, (2) be generated as output, (4) be used for CASS.</p>
 *
 */
public enum AddressField {
    /** Finds the Address Verification Code (AVC). */
    AVC("AVC", false, true),
    /** The formatted address with delimiter. */
    ADDRESS("Address", true, true),
    /** The formatted address with line 1. */
    ADDRESS_1("Address1", true, true),
    /** The formatted address with line 2. */
    ADDRESS_2("Address2", true, true),
    /** The formatted address with line 3. */
    ADDRESS_3("Address3", true, true),
    /** The formatted address with line 4. */
    ADDRESS_4("Address4", true, true),
    /** The formatted address with line 5. */
    ADDRESS_5("Address5", true, true),
    /** The formatted address with line 6. */
    ADDRESS_6("Address6", true, true),
    /** The formatted address with line 7. */
    ADDRESS_7("Address7", true, true),
    /** The formatted address with line 8. */
    ADDRESS_8("Address8", true, true),
    /** The formatted address with line 9. */
    ADDRESS_9("Address9", true, true),
    /** The formatted address with line 10. */
    ADDRESS_10("Address10", true, true),
    /** The formatted address with line 11. */
    ADDRESS_11("Address11", true, true),
    /** The formatted address with line 12. */
    ADDRESS_12("Address12", true, true),
    /** The formatted delivery address with delimiter. */
    DELIVERY_ADDRESS("DeliveryAddress", false, true),
    /** The formatted delivery address with line 1. */
    DELIVERY_ADDRESS_1("DeliveryAddress1", false, true),
    /** The formatted delivery address with line 2. */
    DELIVERY_ADDRESS_2("DeliveryAddress2", false, true),
    /** The formatted delivery address with line 3. */
    DELIVERY_ADDRESS_3("DeliveryAddress3", false, true),
    /** The formatted delivery address with line 4. */
    DELIVERY_ADDRESS_4("DeliveryAddress4", false, true),
    /** The formatted delivery address with line 5. */
    DELIVERY_ADDRESS_5("DeliveryAddress5", false, true),
    /** The formatted delivery address with line 6. */
    DELIVERY_ADDRESS_6("DeliveryAddress6", false, true),
    /** The formatted delivery address with line 7. */
    DELIVERY_ADDRESS_7("DeliveryAddress7", false, true),
    /** The formatted delivery address with line 8. */
    DELIVERY_ADDRESS_8("DeliveryAddress8", false, true),
    /** The formatted delivery address with line 9. */
    DELIVERY_ADDRESS_9("DeliveryAddress9", false, true),
    /** The formatted delivery address with line 10. */
    DELIVERY_ADDRESS_10("DeliveryAddress10", false, true),
    /** The formatted delivery address with line 11. */
    DELIVERY_ADDRESS_11("DeliveryAddress11", false, true),
    /** The formatted delivery address with line 12. */
    DELIVERY_ADDRESS_12("DeliveryAddress12", false, true),
    /** Input alias of Address Line 7. */
    COUNTRY("Country", true, false),
    /** The country name from the ALPHA2 code. */
    COUNTRY_NAME("CountryName", false, true),
    /** The latitude. */
    LATITUDE("Latitude", false, true),
    /** The longitude. */
    LONGITUDE("Longitude", false, true),
    /** The accuracy of the latitude and longitude. */
    GEO_ACCURACY("GeoAccuracy", false, true),
    /** The distance between the geocodes results and the biased latitude and longitude. */
    GEO_DISTANCE("GeoDistance", false, true),
    /** Output alias of Address Line 7. */
    I_S_O3166_2("ISO3166-2", false, true),
    /** The ISO 3166-3 3 letter alpha code of country. */
    I_S_O3166_3("ISO3166-3", false, true),
    /** Output alias of Address Line 7. */
    I_S_O3166__N("ISO3166-N", false, true),
    /** Province, territory. Highest subdivision of a country for addressing purposes. Examples include a state in the USA,
     * a territory in Canada, or a province in South Africa. */
    SUPER_ADMINISTRATIVE_AREA("SuperAdministrativeArea", true, true),
    /** County, try/district, borough */
    ADMINISTRATIVE_AREA("AdministrativeArea", true, true),
    /** Second-level subdivision of a country for addressing purposes. Examples include a county in the USA, a French arrondissement or an
     * Irish province. */
    SUB_ADMINISTRATIVE_AREA("SubAdministrativeArea", true, true),
    /** City, town, place which is the main populated area for the address. */
    LOCALITY("Locality", true, true),
    /** Used for rural addresses (i.e. farms) where there is no street or PO Box number. */
    DEPENDENT_LOCALITY("DependentLocality", true, true),
    /** Used Loqate specific field - lowest level locality. 
     * This is information which drills down one more level before Dependent Locality - could be a farm or estate name within a dependent locality, 
     * or even the first line of a PO Box address. 
     * This is usually information which could be part of the street address but is non-standard and comes before any street numbers and names.*/
    DOUBLE_DEPENDENT_LOCALITY("DoubleDependentLocality", true, true),
    /** Street number and street name i.e. 123 High Street. */
    THOROUGHFARE("Thoroughfare", true, true),
    /** Used when a neighbourhood, block or a district within a Thoroughfare is addressed independently of the Thoroughfare. */
    DEPENDENT_THOROUGHFARE("DependentThoroughfare", true, true),
    /** Building name or building number. */
    BUILDING("Building", true, true),
    /** Building name or building number. */
    PREMISE("Premise", true, true),
    /** Apartment number. */
    SUB_BUILDING("SubBuilding", true, true),
    /** Zip/postcode. */
    POSTAL_CODE("PostalCode", true, true),
    /** Postcode, primary part (extension, add part, etc.) such as 4 digit code in US ZIP. */
    POSTAL_CODE_PRIMARY("PostalCodePrimary", false, true),
    /** Zip/postcode. */
    POSTAL_CODE_SECONDARY("PostalCodeSecondary", false, true),
    /** Company/organisation name. */
    ORGANIZATION("Organization", true, true),
    /** PO Box number. */
    POST_BOX("PostBox", true, true),
    /** A field that includes unmatched address text. */
    UNMATCHED("Unmatched", false, true),
    /** A field typically encountered in batch addressing. */
    CONTACT("Contact", true, true),
    /** A field typically encountered in batch addressing. */
    FUNCTION("Function", true, true),
    /** A field typically encountered in batch addressing. */
    DEPARTMENT("Department", true, true),
    /** Pre-directional component of a thoroughfare. Examples include SOUTH, NORTHWEST, etc. */
    THOROUGHFARE_PRE_DIRECTION("ThoroughfarePreDirection", true, true),
    /** Leading descriptor of a Thoroughfare. Examples include AVENIDA, AVENUE, RUE, etc. */
    THOROUGHFARE_LEADING_TYPE("ThoroughfareLeadingType", true, true),
    /** Main part of a Thoroughfare. */
    THOROUGHFARE_NAME("ThoroughfareName", true, true),
    /** Trailing descriptor of the Thoroughfare. Examples include STREET, BOULEVARD etc. */
    THOROUGHFARE_TRAILING_TYPE("ThoroughfareTrailingType", true, true),
    /** Post-directional component of a thoroughfare. Examples include SOUTH, NORTHWEST etc. */
    THOROUGHFARE_POST_DIRECTION("ThoroughfarePostDirection", true, true),
    /** Pre-directional component of the dependent thoroughfare i.e. the name of street in US. Same pre-directional list as Thoroughfare. */
    DEPENDENT_THOROUGHFARE_PRE_DIRECTION("DependentThoroughfarePreDirection", true, true),
    /** Leading descriptor of the Dependent Thoroughfare. Examples include AVENIDA, RUE, etc. */
    DEPENDENT_THOROUGHFARE_LEADING_TYPE("DependentThoroughfareLeadingType", true, true),
    /** Main part of Dependent Thoroughfare, such as the name of street in the US or neighbourhood/divisional name in France. */
    DEPENDENT_THOROUGHFARE_NAME("DependentThoroughfareName", true, true),
    /** Trailing descriptor of Dependent Thoroughfare. Examples include STREET, AVENUE, etc. */
    DEPENDENT_THOROUGHFARE_TRAILING_TYPE("DependentThoroughfareTrailingType", true, true),
    /** Post-directional component of a dependent thoroughfare. Examples include SOUTH, NORTHWEST etc. */
    DEPENDENT_THOROUGHFARE_POST_DIRECTION("DependentThoroughfarePostDirection", true, true),
    /** Used mainly for French addresses, an example is BATIMENT x - where x is the building name. */
    BUILDING_LEADING_TYPE("BuildingLeadingType", true, true),
    /** Often building / premise name. Can also be centralised PO Box name or addressing information to a divisional area within the organisation. */
    BUILDING_NAME("BuildingName", true, true),
    /** Descriptor following the main identifying building name, like LODGE, HALL. */
    BUILDING_TRAILING_TYPE("BuildingTrailingType", true, true),
    /** Examples include NUMBER, BUILDING etc... */
    PREMISE_TYPE("PremiseType", true, true),
    /** The premise/building number e.g. 123. */
    PREMISE_NUMBER("PremiseNumber", true, true),
    /** Examples include FLAT, SUITE etc. */
    SUB_BUILDING_TYPE("SubBuildingType", true, true),
    /** Apartment number. */
    SUB_BUILDING_NUMBER("SubBuildingNumber", true, true),
    /** Apartment name. */
    SUB_BUILDING_NAME("SubBuildingName", true, true),
    /** Company/organisation name. */
    ORGANIZATION_NAME("OrganizationName", true, true),
    /** Element only seen in US addresses. Indicates the type of company/organisation name. */
    ORGANIZATION_TYPE("OrganizationType", true, true),
    /** Element also known as Caller Service typically seen in HKG or Japan addresses. */
    POST_BOX_TYPE("PostBoxType", true, true),
    /** PO Box number. */
    POST_BOX_NUMBER("PostBoxNumber", true, true),
    /** US Auto-ZoNE indicator. */
    AUTO_ZONE_INDICATOR("AutoZoneIndicator"),
    /** The carrier route for the address. */
    CARRIER_ROUTE("CarrierRoute"),
    /** The Commercial Mail Receiving Agency (CMRA) indicator. */
    CMRA_INDICATOR("CMRAIndicator"),
    /** The congressional district for the address. */
    CONGRESSIONAL_DISTRICT("CongressionalDistrict"),
    /** 1 indicates the resulting address is using the default delivery route. */
    DEFAULT_FLAG("DefaultFlag"),
    /** The delivery point bar code for the address. */
    DELIVERY_POINT_BAR_CODE("DeliveryPointBarCode"),
    /** Y indicates that the address has been confirmed by DPV and N that it has not. */
    DPV_CONFIRMED_INDICATOR("DPVConfirmedIndicator"),
    /** The Delivery Point Validation (DPV) footnotes. */
    DPV_FOOTNOTES("DPVFootnotes"),
    /** The eLOT code for the address. */
    ELOT_CODE("eLOTCode"),
    /** The eLOT number for the address. */
    ELOT_NUMBER("eLOTNumber"),
    /** 1 indicates the address is a match to an Early Warning System (EWS) address. */
    EWS_FLAG("EWSFlag"),
    /** Y indicates the address is a false positive result from the DPV footnotes. */
    FALSE_POSITIVE_INDICATOR("FalsePositiveIndicator"),
    /** The Federal Information Processing Standard (FIPS) county code. */
    FIPS_COUNTY_CODE("FIPSCountyCode"),
    /** The footnotes for the address - these will contain all of the footnotes from the DPV, SuiteLink and
     * LACSLink processes.
     * This is useful if you are not populating specific output formats for DPV, SuiteLink and LACSLink. */
    FOOTNOTES("Footnotes"),
    /** Address has moved - this will include the ‘now’ and ‘back’ fields when the LACSLink is returned, so you can
     * see where the address has moved to and from. */
    LACS_LINK_CODE("LACSLinkCode"),
    /** S indicates the address has been corrected by LACSLink, L is where it has moved. */
    LACS_LINK_INDICATOR("LACSLinkIndicator"),
    /** Address has moved - this will include the ‘now’ and ‘back’ fields when the LACSLink is returned, so you can
     * see where the address has moved to and from. */
    LACS_STATUS("LACSStatus"),
    /** Y indicates the delivery point is inactive (though still deliverable). */
    NO_STAT_INDICATOR("NoStatIndicator"),
    /** The Private Mail Box (PMB) number. */
    PMB_NUMBER("PMBNumber"),
    /** The Private Mail Box (PMB) type. */
    PMB_TYPE("PMBType"),
    /** A field used by some applications that can handle multiple fields for the primary address line,
     * but is forced to put all data into a single address line field. */
    PRIMARY_ADDRESS_LINE("PrimaryAddressLine"),
    /** The DPV record type code - this is used in conjunction with $Footnotes and indicates how closely the postal code matches
     * a DPV confirmed address. Result codes are as per the following (note that R = C according to ANSI/SDA record type 
     * definition) e.g. C, F, G, H, P, Q, R, S. */
    RECORD_TYPE("RecordType"),
    /** This is an indication of whether the address is residential or not - "Y" will indicate residential and "N" will
     * indicate commercial. */
    RESIDENTIAL_DELIVERY("ResidentialDelivery"),
    /** The return code for the address. */
    RETURN_CODE("ReturnCode"),
    /** A field used by some applications that can handle multiple fields for the secondary address line,
     * but is forced to put all data into a single address line field. */
    SECONDARY_ADDRESS_LINE("SecondaryAddressLine"),
    /** The lookup key code indicates 'C' for a hit, or 'M' for a miss - if missed then all other fields will be blank. */
    SUITE_LINK_FOOTNOTE("SUITELinkFootnote"),
    /** Y indicates the address is currently vacant according to the USPS data. */
    VACANT_INDICATOR("VacantIndicator");
    
    /** Input mask. (When the bit is set the element can be used as input.) */
    public static final int MINP = 1;
    /** Output mask. (When the bit is set the element can be written to the output.) */
    public static final int MOUT = 2;
    /** CASS mask. (When the bit is set the element is a CASS field.) */
    public static final int MCASS = 4;

    /**
     * Orders fields by their Loqate name, not by declaration order, so lists appear alphabetical.
     */
    private static final Comparator<AddressField> COMPARATOR;
    
    static {
        COMPARATOR = new Comparator<AddressField>() {
            @Override
            public int compare(AddressField o1, AddressField o2) {
                return o1.getName().compareTo(o2.getName());
            }
        };
    }

    /** Name. */
    private final String name;
    /** Flags. */
    private final int bits;

    /**
     * Create a new address field.
     *
     * @param name name
     * @param inp input
     * @param out output
     */
    private AddressField(String name, boolean inp, boolean out) {
        this.name = name;
        // Input and output flags combine, so a field with both set has bits 3 (MINP|MOUT).
        this.bits = (inp ? MINP : 0) | (out ? MOUT : 0);
    }

    /**
     * Create a new CASS address field.
     *
     * @param name name
     */
    private AddressField(String name) {
        this.name = name;
        // CASS fields carry only the MCASS bit, so they never appear in input or plain output
        // lists.
        this.bits = MCASS;
    }

    /**
     * Get the name as known by Loqate.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Get sorted element names.
     *
     * @param mask the used bitmask
     * @return the names
     */
    public static Collection<String> getElementNames(int mask) {
        AddressField[] set = getSortedSet(mask);
        Collection<String> out = new ArrayList<String>(set.length);
        for (AddressField af : set) {
            out.add(af.getName());
        }
        return out;
    }

    /**
     * @param mask the used bitmask ({@link #MINP}, {@link #MOUT} or {@link #MCASS}).
     * @return The sorted set of fields having any of the mask bits set.
     */
    public static AddressField[] getSortedSet(int mask) {
        // values() returns a fresh array, so sorting it in place leaves the enum order untouched.
        AddressField[] values = AddressField.values();
        Arrays.sort(values, COMPARATOR);
        Collection<AddressField> out = new ArrayList<AddressField>(values.length);
        for (AddressField af : values) {
            // Any bit in common is enough; a field does not need every bit in the mask.
            if ((af.bits & mask) != 0) {
                out.add(af);
            }
        }
        return out.toArray(new AddressField[out.size()]);
    }
}
