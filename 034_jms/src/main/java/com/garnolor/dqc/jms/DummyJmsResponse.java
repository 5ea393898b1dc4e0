/*
 * A no-op IJmsResponse. Header calls and send do nothing, the destination name and message are
 * null, and bytes written to its output stream are discarded.
 */
package com.garnolor.dqc.jms;

import java.io.IOException;
import java.io.OutputStream;

import javax.jms.Message;

public class DummyJmsResponse implements IJmsResponse {

    private DummyOutputStream out = new DummyOutputStream();


    @Override
    public String getDestinationName() {
        return null;
    }

    @Override
    public void addResponseHeader(String name, Object value) {

    }

    @Override
    public void setResponseHeader(String name, Object value) {

    }

    @Override
    public void commitHeader() throws IOException {

    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return out;
    }

    @Override
    public void send() throws IOException {

    }

    @Override
    public void close() {
        // After close the field is null, so a later getOutputStream returns null instead of the
        // discarding stream.
        out = null;
    }

    private class DummyOutputStream extends OutputStream {

        @Override
        public void write(int b) throws IOException {

        }
    }

    @Override
    public Message getMessage() {
        return null;
    }
}
