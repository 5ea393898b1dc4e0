// Stand-in for the maker's profiling library (com.garnolor.profiling): the business domains of a column.
package com.garnolor.profiling.results.model;

/**
 * The business domains that the business domain detection tells apart. Each domain has the label that the
 * prediction model uses for it; {@link #EMPTY} has none.
 */
public enum BusinessDomainType {
    ADDRESS("Address"),
    BANK_ACCOUNT("Bank account number"),
    CITY("City"),
    CONTACT("Contact"),
    COUNTRY("Country"),
    CREDIT_CARD("Credit card number"),
    EMAIL("Email"),
    FILENAME("Filename"),
    GENDER("Gender"),
    IBAN("IBAN"),
    IP_ADDRESS("IP address"),
    IP_ADDRESS_V4("IP address v4"),
    IP_ADDRESS_V6("IP address v6"),
    MAC_ADDRESS("MAC address"),
    NAME("Name"),
    NAME_SURNAME("Name surname"),
    NUMBER("Number"),
    PHONE("Phone number"),
    POSTAL_CODE("Postal code"),
    SWIFT("SWIFT"),
    STATE("State"),
    SURNAME("Surname"),
    URL("URL"),
    EMPTY(null);

    private final String label;

    BusinessDomainType(String label) {
        this.label = label;
    }

    /**
     * Returns the label of the domain.
     *
     * @return the label, null for {@link #EMPTY}
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the domain of a model label. Labels compare ignoring case and surrounding spaces; a null, blank or
     * unknown label gives {@link #EMPTY}.
     *
     * @param label the label
     * @return the domain
     */
    public static BusinessDomainType parseType(String label) {
        if (label != null) {
            String l = label.trim();
            for (BusinessDomainType type : values()) {
                if (type.label != null && type.label.equalsIgnoreCase(l)) {
                    return type;
                }
            }
        }
        return EMPTY;
    }
}
