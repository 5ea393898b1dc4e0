/*
 * Checked exception that carries only a message string.
 */
package com.garnolor.dqc.io.http;

public class RequestTimeoutException extends Exception {
    public RequestTimeoutException(String msg) {
        super(msg);
    }
}
