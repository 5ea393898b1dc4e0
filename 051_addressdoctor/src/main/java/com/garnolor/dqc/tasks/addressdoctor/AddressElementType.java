/*
 * Sub-kinds an AddressElementName may list for its element; the enum holds no data.
 */
package com.garnolor.dqc.tasks.addressdoctor;

public enum AddressElementType {
    NAME,
    COMPLETE,
    ADD_INFO,
    FORMATTED,
    UNFORMATTED,
    COUNTRY_STANDARD,
    ABBREVIATION,
    EXTENDED,
    FIRST_NAME,
    MIDDLE_NAME,
    LAST_NAME,
    FUNCTION,
    GENDER,
    DEPARTMENT,
    RECORD_ID,
    TRANSACTION_KEY,
}
