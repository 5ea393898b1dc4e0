/*
 * Stand-in for the Databricks REST API 2.0, which cannot be run here: the error answer of a call.
 */
package com.garnolor.dqc.databricks.standin;

/**
 * Error of an API call, sent back as {@code {"error_code": ..., "message": ...}} with its HTTP
 * status, as the service does.
 */
class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int status;
    private final String errorCode;

    ApiException(int status, String errorCode, String message) {
        super(message);
        this.status = status;
        this.errorCode = errorCode;
    }

    /** 400 INVALID_PARAMETER_VALUE. */
    static ApiException invalid(String message) {
        return new ApiException(400, "INVALID_PARAMETER_VALUE", message);
    }

    /** 400 INVALID_STATE. */
    static ApiException invalidState(String message) {
        return new ApiException(400, "INVALID_STATE", message);
    }

    int getStatus() {
        return status;
    }

    String getErrorCode() {
        return errorCode;
    }
}
