/*
 * Writes request body data to a given output stream, possibly failing with IOException.
 */
package com.garnolor.dqc.io.http;

import java.io.IOException;
import java.io.OutputStream;

public interface IHttpClientDataProvider {

    void saveData(OutputStream out) throws IOException;

}
