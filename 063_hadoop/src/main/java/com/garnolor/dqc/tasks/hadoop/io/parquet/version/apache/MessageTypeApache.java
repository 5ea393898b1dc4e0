/*
 * Holds a Parquet MessageType behind IMessageType. The helper cast method unwraps it, so any
 * schema handed to that helper must be made by this class.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IMessageType;

import org.apache.parquet.schema.MessageType;

public class MessageTypeApache implements IMessageType {
    private final MessageType messageType;

    public MessageTypeApache(MessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public MessageType unwrap() {
        return messageType;
    }
}
