/*
 * Stand-in for com.garnolor.lib.authclient.core.IAuthManagerFactory of the maker's auth client library, which
 * cannot be had. Written from its callers.
 */
package com.garnolor.lib.authclient.core;

public interface IAuthManagerFactory {

    ITokenProvider createTokenProvider();
}
