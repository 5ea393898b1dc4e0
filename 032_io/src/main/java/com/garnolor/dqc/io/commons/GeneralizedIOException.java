package com.garnolor.dqc.io.commons;

import java.io.IOException;

/**
 * Generalized IOException which takes other exception as a cause.
 */
public class GeneralizedIOException extends IOException {

  public GeneralizedIOException(String message, Throwable cause) {
    // initCause is used since this IOException constructor takes no cause; it may be called only
    // once.
    super(message);
    initCause(cause);
  }

  public GeneralizedIOException(Throwable cause) {
    // The cause's message becomes this message and may be null.
    super(cause.getMessage());
    initCause(cause);
  }

}
