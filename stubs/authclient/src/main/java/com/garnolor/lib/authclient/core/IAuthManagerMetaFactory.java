/*
 * Stand-in for com.garnolor.lib.authclient.core.IAuthManagerMetaFactory of the maker's auth client library, which
 * cannot be had. Written from its callers: a bean configured by its setters that creates the factory.
 */
package com.garnolor.lib.authclient.core;

import java.util.function.Function;

public interface IAuthManagerMetaFactory {

    /**
     * @param secretDecoder turns a stored (encrypted) secret into its plain value
     */
    IAuthManagerFactory createFactory(Function<String, String> secretDecoder) throws Exception;
}
