package com.garnolor.dqc.tasks.experimental.sendmail;

/**
 * Connection settings of the SMTP server the mails are sent through, and the charset of the mails.
 */
class SendmailConfig {
    /**
     * Must be set before start, because Properties.setProperty rejects a null value.
     */
    private String smtpServer;
    /**
     * Null means the default SMTP port.
     */
    private Integer smtpPort;
    /**
     * Null means no authentication.
     */
    private String user;
    /**
     * Used only when a user is set. A password without a user is ignored.
     */
    private String password;
    /**
     * Null means the default charset of the JVM.
     */
    private String charset;

    public String getSmtpServer() {
        return smtpServer;
    }

    public void setSmtpServer(String smtpServer) {
        this.smtpServer = smtpServer;
    }

    public Integer getSmtpPort() {
        return smtpPort;
    }

    public void setSmtpPort(Integer smtpPort) {
        this.smtpPort = smtpPort;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
}
