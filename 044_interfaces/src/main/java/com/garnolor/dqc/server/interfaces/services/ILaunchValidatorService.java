/*
 * Declares one check that takes paths as one string and returns a string.
 */
package com.garnolor.dqc.server.interfaces.services;

public interface ILaunchValidatorService {

    public String check(String pathsToValidate);
}
