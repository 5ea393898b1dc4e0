/*
 * Holds the HTTP status line and the API error code and message taken from a failed response, each
 * readable through its own getter.
 */
package com.garnolor.dqc.databricks.core;

import com.garnolor.dqc.commons.http.JsonRestException;

import java.net.URL;

public class DbrRestClientException extends JsonRestException {

  private final int httpCode;
  private final String httpMessage;
  private final String errorCode;
  private final String errorMessage;

  public DbrRestClientException(URL url, int httpCode, String httpMessage, String errorCode, String errorMessage) {
    // The base message joins code and text with '-', so codes JsonBody and oops give
    // JsonBody-oops; when both are null it reads null-null.
    super(url, httpCode, httpMessage, errorCode + '-' + errorMessage);
    this.httpCode = httpCode;
    this.httpMessage = httpMessage;
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public int getHttpCode() {
    return httpCode;
  }

  public String getHttpMessage() {
    return httpMessage;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
