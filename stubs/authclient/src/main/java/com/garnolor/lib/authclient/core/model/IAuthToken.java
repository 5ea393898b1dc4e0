/*
 * Stand-in for com.garnolor.lib.authclient.core.model.IAuthToken of the maker's auth client library, which cannot
 * be had. Written from its callers.
 */
package com.garnolor.lib.authclient.core.model;

public interface IAuthToken {

    String getAccessToken();
}
