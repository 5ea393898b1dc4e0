/*
 * Carries the credentials for HTTP basic authentication. The bean is either built empty and filled
 * by setters or built at once by the two-argument constructor. Validation reports through the
 * runtime error reporter and returns whether the settings are usable.
 */
package com.garnolor.dqc.processor.bin.config.auth;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;

/**
 * HTTP basic authentication with a user name and a password.
 */
public class BasicAuthConfig implements IAuthConfig {

    private String user;

    private String password;

    public BasicAuthConfig() {
    }

    public BasicAuthConfig(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Password(encrypt = true)
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Only the user is required; an empty password is allowed.
     */
    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        // trimToNull makes a user of only spaces count as missing. On failure, one error is
        // reported and false is returned at once.
        if (StringUtil.trimToNull(this.user) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
                    "runtime.error.urls.basic.noUser", new Object[0], (String) null);
            return false;
        }
        return true;
    }
}
