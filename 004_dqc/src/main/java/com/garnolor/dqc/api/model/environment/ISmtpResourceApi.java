/*
 * Named SMTP server settings: the host and port, plus the user and password for login.
 */
package com.garnolor.dqc.api.model.environment;

public interface ISmtpResourceApi extends INamedResourceConfigApi {

    long apiId = 341L;

    String getHost();

    int getPort();

    String getUser();

    String getPassword();
}
