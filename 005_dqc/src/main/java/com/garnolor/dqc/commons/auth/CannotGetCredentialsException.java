/*
 * Checked exception signalling that credentials could not be obtained; it is declared by header
 * value providers, token providers, secret providers and Kerberos header setup.
 */
package com.garnolor.dqc.commons.auth;

public class CannotGetCredentialsException extends Exception {

    private static final long serialVersionUID = -1515098575711365138L;

    public CannotGetCredentialsException(final String message) {
        super(message);
    }

    public CannotGetCredentialsException(final Throwable cause) {
        super(cause);
    }

    public CannotGetCredentialsException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
