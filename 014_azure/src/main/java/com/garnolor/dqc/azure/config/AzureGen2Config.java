/*
 * Holds one named Azure Gen2 connection, identified by storage account and container, and checks
 * that it is complete. authenticateUser selects user-name-and-password credentials. Otherwise
 * authType decides whether client-credential values are required, and a null authType is treated
 * like AAD_CLIENT_CREDENTIAL. validate reports each missing value separately through the given
 * reporter and returns whether none were missing.
 */
package com.garnolor.dqc.azure.config;

import com.garnolor.dqc.azure.AzureStorageConst;
import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;

public class AzureGen2Config {
    private String name;
    private String containerName;
    private String clientId;
    private String authTokenEndpoint;
    private String clientKey;
    private String username;
    private String password;
    private boolean authenticateUser;
    /**
     * validate compares this against the AzureStorageConst strings. Neither constructor sets it,
     * so it stays null unless setAuthType is called.
     */
    private String authType;
    /**
     * Only stored and returned; validate does not check it.
     */
    private String tenantId;
    private String storageAccount;

    /**
     * Builds a client-key connection with authenticateUser false and authType null, so validate
     * applies the client-credential checks.
     */
    public AzureGen2Config(String name, String containerName, String clientId, String authTokenEndpoint, String clientKey, String storageAccount) {
        this.name = name;
        this.containerName = containerName;
        this.clientId = clientId;
        this.authTokenEndpoint = authTokenEndpoint;
        this.clientKey = clientKey;
        this.authenticateUser = false;
        this.storageAccount = storageAccount;
    }

    /**
     * Builds a user-credential connection. authenticateUser true makes validate require username
     * and password and skip every authType check.
     */
    public AzureGen2Config(String name, String containerName, String clientId, String authTokenEndpoint, String username, String password, String storageAccount) {
        this.name = name;
        this.containerName = containerName;
        this.clientId = clientId;
        this.username = username;
        this.password = password;
        this.authenticateUser = true;
        this.storageAccount = storageAccount;
    }

    /**
     * Leaves all fields null and authenticateUser false, to be filled through the setters.
     */
    public AzureGen2Config() {
    }

    public String getContainerName() {
        return containerName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAuthTokenEndpoint() {
        return authTokenEndpoint;
    }

    @Password(encrypt = true)
    public String getClientKey() {
        return clientKey;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    @Password(encrypt = true)
    public String getPassword() {
        return password;
    }

    public boolean isAuthenticateUser() {
        return authenticateUser;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setAuthTokenEndpoint(String authTokenEndpoint) {
        this.authTokenEndpoint = authTokenEndpoint;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAuthenticateUser(boolean authenticateUser) {
        this.authenticateUser = authenticateUser;
    }

    public String getStorageAccount() {
        return storageAccount;
    }

    public void setStorageAccount(String storageAccount) {
        this.storageAccount = storageAccount;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Every check runs regardless of earlier failures. The reporter receives one error per missing
     * value, and the result is false if any was reported.
     */
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;

        if (StringUtil.trimToNull(this.name) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noName", null, (String) null);
            ok = false;
        }

        if (StringUtil.trimToNull(this.containerName) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noContainerName", new Object[0], (String) null);
            ok = false;
        }

        // name, containerName and storageAccount are required whatever the credential mode.
        if (StringUtil.trimToNull(this.storageAccount) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noStorageAccount", new Object[0], (String) null);
            ok = false;
        }

        if (this.authenticateUser) {
            if (StringUtil.trimToNull(this.username) == null) {
                errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noUsername", new Object[0], (String) null);
                ok = false;
            }

            if (StringUtil.trimToNull(this.password) == null) {
                errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noPassword", new Object[0], (String) null);
                ok = false;
            }
        } else {
            // The comparison is exact and case-sensitive. Example: authenticateUser false,
            // authType AAD_MANAGED_IDENTITY and no clientKey passes, because only null or
            // AAD_CLIENT_CREDENTIAL reach these checks. The same config with authType null reports
            // noClientKey, plus noAuthTokenEndpoint and noClientId if those are also blank.
            if (this.authType == null || this.authType.equals(AzureStorageConst.AAD_CLIENT_CREDENTIAL)) {
                if (StringUtil.trimToNull(this.clientKey) == null) {
                    errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noClientKey", new Object[0], (String) null);
                    ok = false;
                }

                if (StringUtil.trimToNull(this.authTokenEndpoint) == null) {
                    errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noAuthTokenEndpoint", new Object[0], (String) null);
                    ok = false;
                }

                // Unlike in the Gen1 config, clientId is required only in this client-credential
                // branch, not for user credentials or other authType values.
                if (StringUtil.trimToNull(this.clientId) == null) {
                    errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noClientId", new Object[0], (String) null);
                    ok = false;
                }
            }
        }

        return ok;
    }
}
