/*
 * Contract for authentication settings; validate reports problems and returns whether usable.
 */
package com.garnolor.dqc.processor.bin.config.auth;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;

public interface IAuthConfig {
    boolean validate(IRuntimeErrorsReporter errorReporter);
}
