/*
 * Values compared with AzureGen2Config's authType. Its validate tests only against
 * AAD_CLIENT_CREDENTIAL.
 */
package com.garnolor.dqc.azure;

public class AzureStorageConst {
    public static final String AAD_CLIENT_CREDENTIAL = "AAD_CLIENT_CREDENTIAL";
    public static final String AAD_MANAGED_IDENTITY = "AAD_MANAGED_IDENTITY";
    public static final String BASIC_AUTH = "BASIC_AUTH";
}
