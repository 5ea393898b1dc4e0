/*
 * Settings for running without authentication: one shared instance, whose validate always succeeds
 * and reports nothing.
 */
package com.garnolor.dqc.processor.bin.config.auth;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;

public class NoneAuthConfig implements IAuthConfig {
    private static NoneAuthConfig INSTANCE = new NoneAuthConfig();

    public static NoneAuthConfig getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        return true;
    }
}
