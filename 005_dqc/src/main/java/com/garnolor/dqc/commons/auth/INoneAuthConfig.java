/*
 * Marker configuration meaning no authentication; it adds no methods.
 */
package com.garnolor.dqc.commons.auth;

public interface INoneAuthConfig extends IAuthConfig {

}
