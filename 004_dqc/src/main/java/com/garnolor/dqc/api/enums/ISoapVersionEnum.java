/*
 * SOAP version enum interface, linked via EnumCoreName to the core SoapVersion class.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.io.soap.SoapVersion")
public interface ISoapVersionEnum extends IEnumApi {

    long apiId = 313;
}
