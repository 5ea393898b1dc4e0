/*
 * Round-trips a CallResult carrying an exception through MessageProtocol.createResponse and
 * extractCallResult, then rewrites the message data so that its first length-prefixed component
 * holds a serialized Date instead of the exception. The response must keep the cause and the
 * suppressed exception. The altered message must come back as an UnknownException, not as the
 * Date.
 */
package com.garnolor.dqc.communication.rpc.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.communication.rpc.common.CallResult;
import com.garnolor.dqc.communication.rpc.common.Message;
import com.garnolor.dqc.communication.rpc.exception.UnknownException;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.junit.jupiter.api.Test;

public class MessageProtocolTest {

    @Test
    public void exceptionResponseReadsOnlyExceptionObjects() throws Exception {
        CallResult sent = new CallResult();
        IllegalStateException failure = new IllegalStateException("broken", new RuntimeException("cause"));
        failure.addSuppressed(new IllegalArgumentException("suppressed"));
        sent.setException(failure);
        Message msg = MessageProtocol.createResponse(1L, sent);
        Throwable received = MessageProtocol.extractCallResult(msg).getException();
        assertInstanceOf(IllegalStateException.class, received);
        assertEquals("cause", received.getCause().getMessage());
        assertEquals("suppressed", received.getSuppressed()[0].getMessage());

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        try (ObjectOutputStream oOut = new ObjectOutputStream(bOut)) {
            oOut.writeObject(new Date());
        }
        byte[] objectBytes = bOut.toByteArray();
        // The data starts with a four-byte length of its first component, so skipping that field
        // plus the count lands on the next component.
        int componentStart = 4 + SerializationUtils.deserializeInt(msg.getData(), 0);
        // The rebuilt data keeps the same layout: a new length prefix, then the Date bytes in
        // place of the first component, then every original byte from componentStart on.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(SerializationUtils.serializeInt(objectBytes.length));
        data.write(objectBytes);
        data.write(msg.getData(), componentStart, msg.getData().length - componentStart);
        msg.setData(data.toByteArray());
        // The length field is set to the size of the rebuilt data.
        msg.setLength(msg.getData().length);
        assertInstanceOf(UnknownException.class, MessageProtocol.extractCallResult(msg).getException());
    }
}
