/*
 * Holds one named Azure Gen1 connection and checks that it is complete. authenticateUser chooses
 * between a client key used against a token endpoint and a user name with a password. validate
 * reads that flag to decide which credentials must be present, and reports each missing value
 * separately through the given reporter.
 */
package com.garnolor.dqc.azure.config;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;

public class AzureGen1Config {
    private String name;
    private String accountFQDN;
    private String clientId;
    private String authTokenEndpoint;
    private String clientKey;
    private String username;
    private String password;
    /**
     * Selects the credential set that validate requires. True needs username and password; false
     * needs clientKey and authTokenEndpoint. It is false unless set otherwise.
     */
    private boolean authenticateUser;

    /**
     * Builds a client-key connection. authenticateUser is set false, so validate expects clientKey
     * and authTokenEndpoint.
     */
    public AzureGen1Config(String name, String accountFQDN, String clientId, String authTokenEndpoint, String clientKey) {
        this.name = name;
        this.accountFQDN = accountFQDN;
        this.clientId = clientId;
        this.authTokenEndpoint = authTokenEndpoint;
        this.clientKey = clientKey;
        this.authenticateUser = false;
    }

    /**
     * Builds a user-credential connection. authenticateUser is true, so validate requires username
     * and password and ignores clientKey.
     */
    public AzureGen1Config(String name, String accountFQDN, String clientId, String authTokenEndpoint, String username, String password) {
        this.name = name;
        this.accountFQDN = accountFQDN;
        this.clientId = clientId;
        this.username = username;
        this.password = password;
        this.authenticateUser = true;
    }

    /**
     * Leaves every field null and authenticateUser false, to be filled through the setters.
     * validate then reports each required value that is still unset.
     */
    public AzureGen1Config() {
    }

    public String getAccountFQDN() {
        return accountFQDN;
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

    public void setAccountFQDN(String accountFQDN) {
        this.accountFQDN = accountFQDN;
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

    /**
     * Returns true only when every required value is present. It does not stop at the first gap
     * but reports one error per missing field, so a config with no name and no clientId yields two
     * errors and false.
     */
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;

        // A value counts as missing when trimToNull yields null, so a name of only spaces is
        // reported like an absent one.
        if (StringUtil.trimToNull(this.name) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noName", null, (String) null);
            ok = false;
        }

        if (StringUtil.trimToNull(this.accountFQDN) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noAccountFqdn", new Object[0], (String) null);
            ok = false;
        }

        if (StringUtil.trimToNull(this.clientId) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noClientId", new Object[0], (String) null);
            ok = false;
        }

        // name, accountFQDN and clientId are required in both modes; only the credential pair
        // depends on this flag.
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
            // Example: with authenticateUser false, clientKey set and authTokenEndpoint null, only
            // noAuthTokenEndpoint is reported and the method returns false.
            if (StringUtil.trimToNull(this.clientKey) == null) {
                errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noClientKey", new Object[0], (String) null);
                ok = false;
            }

            if (StringUtil.trimToNull(this.authTokenEndpoint) == null) {
                errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.azure.noAuthTokenEndpoint", new Object[0], (String) null);
                ok = false;
            }
        }

        return ok;
    }
}
