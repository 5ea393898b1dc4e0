package com.garnolor.dqc.streaming;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Response for the Kafka server component.
 */
public class KafkaResponse implements IKafkaResponse {

    private String outputTopic;
    /**
     * Everything the service writes is buffered in memory and sent as a single message body.
     */
    private ByteArrayOutputStream outputStream;

    /**
     * Constructor.
     * @param outputTopic name of the kafka topic where responses are written
     */
    public KafkaResponse(String outputTopic) {
        this.outputTopic = outputTopic;
        this.outputStream = new ByteArrayOutputStream();
    }

    /**
     * Returns the output stream of the Kafka response.
     * @return the output stream
     * @throws IOException should not be thrown
     */
    @Override
    public ByteArrayOutputStream getOutputStream() throws IOException {
        return outputStream;
    }

    /**
     * Does nothing.
     * @param name  name of the header
     * @param value value of the header
     */
    @Override
    public void addResponseHeader(String name, Object value) {
    }

    /**
     * Does nothing.
     * @param name  name of the header
     * @param value value of the header
     */
    @Override
    public void setResponseHeader(String name, Object value) {
    }

    /**
     * Does nothing.
     * @throws IOException should not be thrown
     */
    @Override
    public void commitHeader() throws IOException {
    }

    /**
     * Returns name of the output Kafka topic.
     * @return name of the output topic
     */
    @Override
    public String getOutputTopic() {
        return outputTopic;
    }

    /**
     * Returns the Kafka response body.
     * @return the Kafka response body
     * @throws IOException if there is any problem when writing the response output stream
     */
    @Override
    public byte[] getBody() throws IOException {
        // Returns a copy of all bytes written so far; writes after this call are not included.
        return outputStream.toByteArray();
    }
}
