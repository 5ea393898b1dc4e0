/*
 * Adapts a single multipart part to the response interface, so a writer built for a whole response
 * can fill one part instead; each call is delegated to the wrapped part.
 */
package com.garnolor.dqc.online.io.multipart;

import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.io.multipart.MultipartPart;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;

public class MultipartResponse implements IResponse {

    private MultipartPart outputPart;

    public MultipartResponse(MultipartPart outputPart) {
          this.outputPart = outputPart;
    }

     
    public void commitHeader() throws IOException {
        outputPart.commitHeader();

    }

     
    public OutputStream getOutputStream() throws IOException {
        return outputPart.getOutputStream();
    }

     
    public void close() throws IOException {
        outputPart.close();
    }

     
    public Set<String> getResponseHeaders() {
        // Returns a read-only view of the part's current header names.
        return Collections.unmodifiableSet(outputPart.getAllHeaders().keySet());
    }

     
    public String getResponseHeader(String name) {
        return outputPart.getHeader(name);
    }

     
    public void addResponseHeader(String name, Object value) {
         // Both add and set replace the part's header; a null value is passed on as null, and
         // anything else in its string form.
         outputPart.setHeader(name, value != null ? String.valueOf(value) : null);

    }

     
    public void setResponseHeader(String name, Object value) {
        outputPart.setHeader(name, value != null ? String.valueOf(value) : null);

    }

}
