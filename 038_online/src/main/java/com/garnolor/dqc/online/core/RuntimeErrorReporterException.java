/*
 * Server-side exception that carries an ErrorDetail along with its message; the constructor stores
 * the detail as given, without checks.
 */
package com.garnolor.dqc.online.core;

/**
 * Exception to report a runtime error.
 */
public class RuntimeErrorReporterException extends ServerSideException {

    private static final long serialVersionUID = 1L;

    private ErrorDetail errorDetail;
    
    public RuntimeErrorReporterException(String msg, ErrorDetail errorDetail) {
        super(msg);
        this.errorDetail = errorDetail;
    }

    public ErrorDetail getErrorDetail() {
        return errorDetail;
    }

 }
