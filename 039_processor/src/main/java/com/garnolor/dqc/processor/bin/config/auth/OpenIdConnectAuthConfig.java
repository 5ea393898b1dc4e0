/*
 * Holds a token endpoint URL, a client id and a client secret for OpenID Connect. Setters fill
 * these values and validate checks them.
 */
package com.garnolor.dqc.processor.bin.config.auth;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;

/**
 * Contains information needed to retrieve tokens from an authorization server using
 * OpenId Connect Protocol
 */
public class OpenIdConnectAuthConfig implements IAuthConfig {

    private String tokenEndPointUrl;

    private String clientId;

    private String clientSecret;

    public String getTokenEndPointUrl() {
        return tokenEndPointUrl;
    }

    public void setTokenEndPointUrl(String tokenEndPointUrl) {
        this.tokenEndPointUrl = tokenEndPointUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * The client secret is marked for encrypted handling, like the JWT key.
     */
    @Password(encrypt = true)
    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        // Both checks always run, so a missing clientId and a missing tokenEndPointUrl are
        // reported together. A value counts as missing when StringUtil.trimToNull yields null for
        // it. The method returns false if either value is missing.
        boolean ok = true;
        if (StringUtil.trimToNull(this.clientId) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
                    "runtime.error.urls.openIdConnect.noClientId", new Object[0], (String) null);
            ok = false;
        }
        if (StringUtil.trimToNull(this.tokenEndPointUrl) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
                    "runtime.error.urls.openIdConnect.noTokenEndPointUrl", new Object[0], (String) null);
            ok = false;
        }
        return ok;
    }

}
