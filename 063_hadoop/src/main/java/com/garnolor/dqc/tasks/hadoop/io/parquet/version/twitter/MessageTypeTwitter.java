/*
 * Holds a library MessageType schema behind IMessageType. unwrap returns that same instance, and
 * the writer helper's cast relies on this.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IMessageType;

import parquet.schema.MessageType;

public class MessageTypeTwitter implements IMessageType {

    private final MessageType messageType;

    public MessageTypeTwitter(MessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public MessageType unwrap() {
        return messageType;
    }
}
