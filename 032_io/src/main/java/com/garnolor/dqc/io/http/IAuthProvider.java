/*
 * Supplies a username and a password as two separate strings.
 */
package com.garnolor.dqc.io.http;

public interface IAuthProvider {

    String getUsername();

    String getPassword();

}
