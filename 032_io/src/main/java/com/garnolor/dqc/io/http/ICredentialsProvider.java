/*
 * Adds credential headers to an HTTP message, or throws CannotGetCredentialsException when
 * credentials cannot be obtained.
 */
package com.garnolor.dqc.io.http;

import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;

import org.apache.http.HttpMessage;

public interface ICredentialsProvider {

    void setupHeaders(HttpMessage m) throws CannotGetCredentialsException;

}
