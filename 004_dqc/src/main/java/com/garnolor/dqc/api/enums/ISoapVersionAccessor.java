/*
 * Returns the SOAP 1.1 and SOAP 1.2 version values as ISoapVersionEnum.
 */
package com.garnolor.dqc.api.enums;

public interface ISoapVersionAccessor {

    ISoapVersionEnum SOAP_1_1();

    ISoapVersionEnum SOAP_1_2();
}
