/*
 * Returns the SIMPLE and KERBEROS values of the authentication type enum.
 */
package com.garnolor.dqc.api.enums;

public interface IAuthenticationTypeAccessor {

    IAuthenticationTypeEnum SIMPLE();

    IAuthenticationTypeEnum KERBEROS();
}
