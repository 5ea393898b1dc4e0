package com.garnolor.dqc.jms;

import com.garnolor.dqc.commons.util.CaseInsensitiveKeyMap;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.io.commons.MimeType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;

/**
 * JmsResponse provides functionality to deliver message to JMS destination
 * 
 */
public class JmsResponse implements IJmsResponse {

	/**
	 * Message TTL used when not configured nor available from received
	 * message.
	 */
	private static final long DEFAULT_TTL = 3600000L;

	/**
	 * JMS connection
	 */
	protected Connection connection;

	/**
	 * JMS session
	 */
	protected Session session;

	/**
	 * Message producer
	 */
	protected MessageProducer producer;

	/**
	 * Message to send
	 */
	protected Message message;

	/**
	 * Stream containing message content
	 */
	private JmsOutputStream outputStream;

	/**
	 * Defines whether send has been already called
	 */
	private volatile boolean sent = false;
	
	/**
	 * Headers kept in insertion order with repeats; commitHeader writes every entry of this map as
	 * a JMS property.
	 */
	private final MultiHashMap<String, Object> headers = new MultiHashMap<String, Object>();
	
	/**
	 * Same values keyed without regard to case, so getResponseEncoding finds "Content-Type"
	 * however the caller spelled it.
	 */
	private final Map<String,List<Object>> headersCi = new CaseInsensitiveKeyMap<List<Object>>();

	/**
	 * Convenient constructor that creates response according to the requester
	 * message.
	 * 
	 * @param requestMessage
	 *            original message that requires response
	 * @param connector
	 *            {@link JmsConnector} used to provide JMS connectivity
	 * @param defaultDest
	 *            default destination if response destination is missing
	 * @throws JMSException
	 *             if problem creating response {@link Message}
	 */
	public JmsResponse(Message requestMessage, JmsConnector connector, Destination defaultDest) throws JMSException {
		// A reply-to set on the request wins; defaultDest is used only when the request names
		// none.
		Destination responseDest = requestMessage.getJMSReplyTo();
		if (responseDest == null) {
			responseDest = defaultDest;
		}

		// Falls back to the request's own message ID so the requester can still match the reply
		// when it sent no correlation ID.
		String correlationId = requestMessage.getJMSCorrelationID();
		if (correlationId == null) {
			correlationId = requestMessage.getJMSMessageID();
		}

		connection = connector.getConnection();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		producer = session.createProducer(responseDest);

		// Reply type mirrors the request; any other request type releases the session and
		// producer and throws JMSException.
		if (requestMessage instanceof TextMessage) {
			message = session.createTextMessage();
		} else if (requestMessage instanceof BytesMessage) {
			message = session.createBytesMessage();
		} else {
			close();
			throw new JMSException("Unsupported request message type: " + requestMessage.getClass().getName());
		}
		// Delivery mode is copied so a persistent request gets a persistent reply.
		message.setJMSDeliveryMode(requestMessage.getJMSDeliveryMode());
		message.setJMSCorrelationID(correlationId);
		message.setJMSDestination(responseDest);
	}

	/**
	 * Convenient constructor that creates response without referring to request
	 * message.
	 * 
	 * @param connector
	 *            {@link JmsConnector} used to provide JMS connectivity
	 * @param responseDest
	 *            response destination
	 * @param textMessage
	 *            creates response as {@link TextMessage} if <code>true</code>,
	 *            as {@link BytesMessage} otherwise
	 * @param deliveryMode
	 *            delivery mode
	 * @throws JMSException
	 *             if problem creating response {@link Message}
	 */
	public JmsResponse(JmsConnector connector, Destination responseDest, boolean textMessage, int deliveryMode)
			throws JMSException {
		connection = connector.getConnection();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		producer = session.createProducer(responseDest);
		message = textMessage ? session.createTextMessage() : session.createBytesMessage();
		message.setJMSDeliveryMode(deliveryMode);
		message.setJMSDestination(responseDest);
	}

	@Override
	public String getDestinationName() {
		try {
			// Null is returned for destinations that are neither Queue nor Topic, and when the
			// provider throws.
			Destination dest = message.getJMSDestination();
			if (dest instanceof Queue) {
				return ((Queue) dest).getQueueName();
			} else if (dest instanceof Topic) {
				return ((Topic) dest).getTopicName();
			}
		} catch (JMSException e) {
			return null;
		}
		return null;
	}

	@Override
	public Message getMessage() {
		return message;
	}
	
	

	/**
	 * Appends a value; an existing header of the same name keeps its earlier values too.
	 */
	public void addResponseHeader(String name, Object value) {
		headers.put(name, value);
		List<Object> values = headersCi.get(name);
		if(values == null){
			values = new ArrayList<Object>();
			headersCi.put(name, values);
		}
		values.add(value);
		
	}

	/**
	 * Replaces all values for the name in both maps, so exactly one value remains.
	 */
	public void setResponseHeader(String name, Object value) {
		headers.set(name, value);
		List<Object> values = new ArrayList<Object>();
		values.add(value);
		headersCi.put(name, values);
	}
	
	/**
	 * Must run before the body is written, which getOutputStream guarantees. A name given several
	 * values is set several times, so the last value is the one kept on the message.
	 */
	public void commitHeader() throws IOException{
		for(Map.Entry<String, Object> entry : headers.entries()){
			// JMS property names must be Java identifiers; for example "Content-Type" becomes
			// "ContentType".
			String propName = normalizeIdentifier(entry.getKey());
			try {
				if(entry.getValue() instanceof Boolean){
					message.setBooleanProperty(propName, ((Boolean)entry.getValue()).booleanValue());
				} else if(entry.getValue() instanceof Byte){
					message.setByteProperty(propName, ((Byte)entry.getValue()).byteValue());
				} else if(entry.getValue() instanceof Double){
					message.setDoubleProperty(propName, ((Double)entry.getValue()).doubleValue());
				} else if(entry.getValue() instanceof Float){
					message.setFloatProperty(propName, ((Float)entry.getValue()).floatValue());
				} else if(entry.getValue() instanceof Integer){
					message.setIntProperty(propName, ((Integer)entry.getValue()).intValue());
				} else if(entry.getValue() instanceof Long){
					message.setLongProperty(propName, ((Long)entry.getValue()).longValue());
				} else if(entry.getValue() instanceof Short){
					message.setShortProperty(propName, ((Short)entry.getValue()).shortValue());
				} else if(entry.getValue() instanceof String){
					message.setStringProperty(propName, ((String)entry.getValue()));
				} else {
					// Values of any other type go to setObjectProperty, which the provider may
					// reject; that rejection surfaces as IOException.
					message.setObjectProperty(propName, entry.getValue());
				}
			} catch (JMSException e) {
				throw new IOException("Cannot set JMS property '"+propName+"': "+e.getMessage());
			}
		}
	}
	
	/**
	 * Drops every character not allowed in a Java identifier. A bad first character is dropped,
	 * not replaced, so "1ab" yields "ab". An empty key, or one made only of dropped characters,
	 * yields an empty name.
	 */
	private String normalizeIdentifier(String key){
		StringBuilder sb = new StringBuilder();
		char c;
		if(key.length() > 0){
			c = key.charAt(0);
			if(Character.isJavaIdentifierStart(c)){
				sb.append(c);
			}
		}
		for(int i = 1; i < key.length(); i++){
			c = key.charAt(i);
			if(Character.isJavaIdentifierPart(c)){
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Creates {@link OutputStream} to write message into. <br>
	 * Returns single stream for the first time. Successive calls return the
	 * same stream.
	 * 
	 * @return stream to write message into.
	 */
	public OutputStream getOutputStream()  throws IOException{
		// Headers are committed only once, on first call; headers added afterwards never reach the
		// message.
		if (outputStream == null) {
			commitHeader();
			this.outputStream = new JmsOutputStream();
		}
		return this.outputStream;
	}

	@Override
	public void close() {
		// Drops buffered bytes so close() before send() discards the body.
		if (outputStream != null) {
			outputStream.dispose();
		}

		if (producer != null) {
			try {
				producer.close();
			} catch (JMSException ignore) {
			}
		}
		if (session != null) {
			try {
				session.close();
			} catch (JMSException ignore) {
			}
		}
	}

	/**
	 * Sends the stack trace of the given throwable as the response.
	 * 
	 * @param t
	 *            the throwable being reported
	 * @throws Exception
	 *             if a problem occurs
	 */
	@Deprecated
	public void reportError(Throwable t) throws Exception {
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		send(out.toString().getBytes("UTF-8"));
	}

	/**
	 * Sends message to destination.
	 * 
	 * @throws IOException
	 *             if problem delivering data or closing stream
	 */
	@Override
	public void send() throws IOException {
		// Only one send per response; sent is set before delivery, so a failed delivery cannot be
		// retried on this object.
		if (sent) {
			throw new IOException("The response has been already sent.");
		}

		if (this.outputStream == null) {
			getOutputStream();
		}

		// A stream the caller already closed is not flushed or closed again.
		if (!this.outputStream.isClosed()) {
			this.outputStream.flush();
			this.outputStream.close();
		}

		sent = true;

		try {
			send(this.outputStream.getBytes());
			// Releases the buffer once delivery succeeds.
			this.outputStream = null;
		} catch (JMSException e) {
			IOException ex = new IOException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	/**
	 * Writes binary data into the message and asks JMS client to deliver it to
	 * destination.
	 * 
	 * @param bytes
	 *            data to be sent
	 * @throws IOException
	 *             if problem converting data
	 * @throws JMSException
	 *             if problem deliverying message
	 */
	protected void send(byte[] bytes) throws IOException, JMSException {
		// write data to message
		if (message instanceof TextMessage) {
			((TextMessage) message).setText(new String(bytes, getResponseEncoding()));
		} else if (message instanceof BytesMessage) {
			((BytesMessage) message).writeBytes(bytes);
		} else {
			throw new IllegalStateException("Unsupported message type: " + message.getClass().getName());
		}

		// reuse old TTL (if available), producer's or default if not set
		long ttl;
		// Expiration is an absolute time; the remaining time becomes the TTL, at least 10 ms so an
		// overdue message is still sent with a positive TTL. For example, 5000 ms left gives ttl
		// 5000, and 200 ms past gives 10.
		if (message.getJMSExpiration() > 0) {
			ttl = Math.max(10, message.getJMSExpiration() - System.currentTimeMillis());
		} else {
			ttl = producer.getTimeToLive();
			if (ttl <= 0) {
				// A TTL of 0 would mean never expire, so one hour is used instead.
				ttl = DEFAULT_TTL;
			}
		}

		// send it!
		producer.send(message, message.getJMSDeliveryMode(), message.getJMSPriority(), ttl);
	}

	/**
	 * Returns the charset from the content type response header, or a default
	 * one, if there is no such header or a charset.
	 */
	public String getResponseEncoding() {
		// SOAP over JMS content type takes precedence over the HTTP-style header names, which are
		// then tried in turn.
		List<Object> ct = headersCi.get("SOAPJMS_contentType");
		if(ct == null){
			ct = headersCi.get("Content-Type");
		}
		if(ct == null){
			ct = headersCi.get("ContentType");
		}
		if (ct == null || ct.size()==0) {
			return "UTF-8";
		}
		// Only the first value counts; a non-String value throws ClassCastException.
		MimeType mime = new MimeType((String)ct.get(0));
		String charset = mime.getParam("charset");
		if (charset != null) {
			return charset;
		}
		return "UTF-8";
	}

	/**
	 * Output stream used for JMS
	 * 
	 */
	private class JmsOutputStream extends OutputStream {
		/**
		 * The whole body is buffered in memory until send.
		 */
		private ByteArrayOutputStream bos = new ByteArrayOutputStream();

		/**
		 * Whether stream is already closed
		 */
		boolean closed = false;

		/**
		 * Creates output stream
		 */
		public JmsOutputStream() {
		}

		@Override
		public void write(int b) throws IOException {
			if (closed) {
				throw new IOException("cannot write to closed stream");
			}
			bos.write(b);
		}

		/**
		 * Only marks the stream closed; the buffered bytes stay readable for send.
		 */
		@Override
		public void close() throws IOException {
			closed = true;
		}

		/**
		 * Whether stream is already closed
		 * 
		 * @return whether stream is closed
		 */
		public boolean isClosed() {
			return closed;
		}

		/**
		 * Returns bytes data.
		 * 
		 * @return data
		 */
		public byte[] getBytes() {
			return bos.toByteArray();
		}

		/**
		 * Cleans up stream, resets data, forces closing stream.
		 */
		public void dispose() {
			closed = true;
			bos.reset();
		}
	}
}
