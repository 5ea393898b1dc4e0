/*
 * Stand-in for com.garnolor.lib.authclient.core.ITokenProvider of the maker's auth client library, which cannot be
 * had. Written from its callers.
 */
package com.garnolor.lib.authclient.core;

import java.io.IOException;

import com.garnolor.lib.authclient.core.model.IAuthToken;

public interface ITokenProvider {

    /** A token for the configured client itself. */
    IAuthToken getToken() throws IOException;

    /** A token for the given user, obtained by the configured client. */
    IAuthToken impersonate(String user) throws IOException;
}
