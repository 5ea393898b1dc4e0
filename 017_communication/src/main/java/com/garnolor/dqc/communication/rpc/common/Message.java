package com.garnolor.dqc.communication.rpc.common;

/**
 * One message passed over a physical connection: message ID, message type and data of given length.
 * Message types: 0 request, 1 response, 2 exception, 3 connection closing, 4 connection closed.
 */
public class Message {

    /** Message ID, pairs a response with its request. */
    private long messageId;

    /** Message type. */
    private short messageType;

    /** Length of data in bytes. */
    private int length;

    /** Message data. */
    private byte[] data;

    public long getMessageId() {
        return messageId;
    }

    /**
     * A response carries the ID of the request it answers.
     */
    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /**
     * Expected to be one of the codes 0 to 4 listed on the class; nothing here rejects other
     * values.
     */
    public short getMessageType() {
        return messageType;
    }

    public void setMessageType(short messageType) {
        this.messageType = messageType;
    }

    public int getLength() {
        return length;
    }

    /**
     * Kept separately from data and not checked against data.length here.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
