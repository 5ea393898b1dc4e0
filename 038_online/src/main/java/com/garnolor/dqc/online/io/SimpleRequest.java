/*
 * Request built from a header map, a body stream and a caller identity; the headers are copied
 * into the base request's map, and close closes the body stream.
 */
package com.garnolor.dqc.online.io;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.io.commons.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class SimpleRequest extends BaseRequest {
    
    private IIdentity userIdentity;
    
    public SimpleRequest(Map<String, String> headers, InputStream inputStream, IIdentity userIdentity) {
        super();
        this.requestHeaders.putAll(headers);
        this.inputStream = inputStream;
        this.userIdentity = userIdentity;
    }

    public void close() throws IOException {
        inputStream.close();
    }

    @Override
    public IIdentity getUserIdentity() {
        return userIdentity;
    }
}
