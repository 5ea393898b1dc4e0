/*
 * Marker supertype for every authentication configuration; it declares no methods.
 */
package com.garnolor.dqc.commons.auth;

public interface IAuthConfig {

}
