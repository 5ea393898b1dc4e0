/*
 * Describes a named URL resource whose access uses either the older user and password fields or an
 * authConfig object. validate checks name, url and that combination. It reports each problem to
 * the error reporter and keeps going, so one call lists every problem found.
 */
package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.processor.bin.config.auth.IAuthConfig;

import org.apache.http.annotation.Obsolete;

public class UrlResourceConfig {
    private String name;
    private String url;
    private String user;
    private String password;
    private IAuthConfig authConfig;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Obsolete
    public String getUser() {
        return user;
    }

    @Obsolete
    public void setUser(String user) {
        this.user = user;
    }

    @Password(encrypt = true)
    @Obsolete
    public String getPassword() {
        return password;
    }

    @Obsolete
    public void setPassword(String password) {
        this.password = password;
    }

    public IAuthConfig getAuthConfig() {
        return authConfig;
    }

    public void setAuthConfig(IAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /**
     * Example: a blank name, a set url, user "a" and a non-null authConfig give two errors, noName
     * and ambiguousAuth, and a false result.
     */
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;

        if (StringUtil.trimToNull(name) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.urls.noName", new Object[0], (String) null);
            ok = false;
        }

        if (StringUtil.trimToNull(url) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.urls.noUrl", new Object[0], (String) null);
            ok = false;
        }

        // Only user is compared against authConfig, so a password set alongside authConfig passes
        // this check when user is blank.
        if (StringUtil.trimToNull(user) != null && authConfig != null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.urls.ambiguousAuth", new Object[0], (String) null);
            ok = false;
        }

        return ok;
    }
}
