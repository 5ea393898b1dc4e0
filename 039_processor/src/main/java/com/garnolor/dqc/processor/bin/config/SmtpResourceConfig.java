/*
 * Holds one named SMTP connection as a bean: name, host, port, user and a password whose getter is
 * marked for encrypted storage. Its validate method checks that the connection can be used.
 */
package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;

/**
 * Named SMTP server connection of the runtime configuration.
 */
public class SmtpResourceConfig {
    private String name;
    private String host;
    /**
     * Defaults to the standard SMTP port.
     */
    private int port = 25;
    private String user;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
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
     * Reports every missing setting, not only the first. Blank values count as missing.
     */
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        // Both checks always run, so a configuration with neither a name nor a host gets two
        // reports and false, not just the first.
        boolean ok = true;
        if (StringUtil.trimToNull(name) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.smtp.noName", new Object[0], (String) null);
            ok = false;
        }
        if (StringUtil.trimToNull(host) == null) {
            // The name is passed as the message parameter so the report can say which connection
            // lacks a host. It may be null or blank here when the name check above also failed.
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.smtp.noHost", new Object[]{name}, (String) null);
            ok = false;
        }
        return ok;
    }
}
