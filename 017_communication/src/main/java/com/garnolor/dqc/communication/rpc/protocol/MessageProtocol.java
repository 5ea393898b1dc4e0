package com.garnolor.dqc.communication.rpc.protocol;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.communication.rpc.common.CallResult;
import com.garnolor.dqc.communication.rpc.common.Message;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;
import com.garnolor.dqc.communication.rpc.exception.DataProcessingException;
import com.garnolor.dqc.communication.rpc.exception.UnknownException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Message protocols is responsible for serialization/deserialization of {@link Message} objects. It contains both
 * functionality for constructing a {@link Message} and extracting data from one.
 */
public class MessageProtocol {

    /**
     * Method call tag.
     */
    public static final String MSG_DTAG_CALL = "call";

    /**
     * Response tag.
     */
    public static final String MSG_DTAG_RESP = "response";

    /**
     * Interface attribute. Denotes a fully qualified name of the interface.
     */
    private static final String MSG_ATTR_IFACE = "iface";

    /**
     * Method attribute. Denotes a simple name of the method.
     */
    private static final String MSG_ATTR_METHOD = "method";

    /**
     * Method signature attribute. Denotes a signature of the method's parameters.
     */
    private static final String MSG_ATTR_SIGN = "signature";

    /**
     * Message encoding.
     */
    private static final String MSG_ENCODING = "UTF-8";

    /**
     * Hidden constructor.
     */
    private MessageProtocol() {
        // Nothing to do
    }

    /**
     * Sends a message to the {@link OutputStream}.
     *
     * @param msg     message
     * @param oStream output stream
     * @throws CommunicationException when communication fails
     */
    public static void sendMessage(Message msg, OutputStream oStream) throws CommunicationException {
        try {
            synchronized (oStream) {
                SerializationUtils.serializeLong(msg.getMessageId(), oStream);
                SerializationUtils.serializeShort(msg.getMessageType(), oStream);
                SerializationUtils.serializeInt(msg.getLength(), oStream);
                oStream.write(msg.getData(), 0, msg.getLength());
                oStream.flush();
            }
        } catch (IOException e) {
            throw new CommunicationException("Unable to send message: " + e.getMessage());
        }
    }

    /**
     * Reads a message from the {@link InputStream}.
     *
     * @param iStream input stream
     * @return message
     * @throws CommunicationException when communication fails
     */
    public static Message readMessage(InputStream iStream) throws CommunicationException {
        try {
            Message msg = new Message();
            msg.setMessageId(SerializationUtils.deserializeLong(iStream));
            msg.setMessageType(SerializationUtils.deserializeShort(iStream));
            msg.setLength(SerializationUtils.deserializeInt(iStream));
            msg.setData(SerializationUtils.readBytes(iStream, msg.getLength(), true));
            return msg;
        } catch (IOException e) {
            throw new CommunicationException("Unable to read message: " + e.getMessage(), e);
        }
    }

    /**
     * Creates a message protocol for an RPC call. The message contains method parameters and name.
     *
     * @param messageId unique ID of the message
     * @param clazz     class being called
     * @param method    method being called
     * @param data      passed parameters
     * @return built message
     * @throws DataProcessingException when XML serialization/deserialization fails
     */
    public static Message createRequest(long messageId, Class clazz, Method method, Object[] data)
            throws DataProcessingException {
        Message msg = new Message();
        msg.setMessageId(messageId);
        msg.setMessageType((short) 0);
        if (data == null) {
            data = new Object[0];
        }
        String errorMessage = "Error creating request data: ";
        Document doc = XmlDomUtil.createNewDocument();
        Element baseElem = doc.createElement(MSG_DTAG_CALL);
        try {
            BeanUtil.writeDown(baseElem, data);
        } catch (Exception e) {
            throw new DataProcessingException(errorMessage, e);
        }
        String className = TypeUtils.classToString(clazz);
        baseElem.setAttribute(MSG_ATTR_IFACE, className);
        baseElem.setAttribute(MSG_ATTR_METHOD, method.getName());
        baseElem.setAttribute(MSG_ATTR_SIGN, TypeUtils.signatureToString(method.getParameterTypes()));
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        doc.appendChild(baseElem);
        try {
            XmlPrinter.write(doc, MSG_ENCODING, bOut);
            byte[] sData = SerializationUtils.serializeString(bOut.toString(MSG_ENCODING));
            msg.setData(sData);
            msg.setLength(sData.length);
            return msg;
        } catch (IOException e) {
            throw new DataProcessingException(errorMessage, e);
        }
    }

    /**
     * Extracts a {@link Request} object from a message.
     *
     * @param msg message
     * @return extracted request
     * @throws DataProcessingException if deserialization fails
     */
    public static Request extractRequest(Message msg) throws DataProcessingException {
        Request req = new Request();
        int[] bytesRead = new int[1];
        String paramString = SerializationUtils.deserializeString(msg.getData(), 0, bytesRead);
        String errMessage = "Exception while parsing request: ";
        try {
            Element parElem = XmlDomUtil.createRootElementFromString(paramString);
            Object[] params = (Object[]) BeanUtil.setUpArray(Object.class, parElem);
            req.setArgs(params);
            req.setSignature(parElem.getAttribute(MSG_ATTR_SIGN));
            req.setMethod(parElem.getAttribute(MSG_ATTR_METHOD));
            req.setClassName(parElem.getAttribute(MSG_ATTR_IFACE));
            return req;
        } catch (IOException e) {
            throw new DataProcessingException(errMessage, e);
        } catch (SAXException e) {
            throw new DataProcessingException(errMessage, e);
        } catch (ReflectionException e) {
            throw new DataProcessingException(errMessage, e);
        }
    }

    /**
     * Creates a response from the call result data. If the result is a regular response, the resulting message is XML
     * encoded. Otherwise the result is an exception and the message data consists of the following (in order of
     * writing):
     * <ul>
     * <li>Integer, serialized object length (bytes)</li>
     * <li>Serialized exception object</li>
     * <li>Integer, serialized length of exception data (Exception name, message, stack trace...)</li>
     * <li>Exception name, message and stack trace</li>
     * </ul>
     * The reason for this is the fact that it's possible for exception classes to be not found at the client's side. In
     * this case, only the exception data suffice to display the problem.
     *
     * @param messageId  message ID
     * @param result     call result
     * @return constructed message
     * @throws DataProcessingException if serialization fails
     */
    public static Message createResponse(long messageId, CallResult result) throws DataProcessingException {
        Message msg = new Message();
        msg.setMessageId(messageId);
        if (result.getResultType() == 0) {
            msg.setMessageType((short) 1);
            msg.setData(constructResultBytes(result.getResult()));
            msg.setLength(msg.getData().length);
        } else {
            msg.setMessageType((short) 2);
            msg.setData(constructExceptionBytes(result.getException()));
            msg.setLength(msg.getData().length);
        }
        return msg;
    }

    /**
     * Creates an empty message with specified ID and message type. This is used for connection closing and
     * acknowledging the close request.
     *
     * @param messageId message ID
     * @param closeType message type (close, closeReq)
     * @return empty message
     */
    public static Message createClosingMessage(long messageId, short closeType) {
        Message msg = new Message();
        msg.setLength(0);
        msg.setData(new byte[0]);
        msg.setMessageId(messageId);
        msg.setMessageType(closeType);
        return msg;
    }

    /**
     * Concatenates array of byte arrays. The arrays will be simply concatenated, no information about lengths of
     * partial byte arrays will be added to the resulting byte array. This method is necessary for creating the message
     * for failed method calls. Returns a concatenated byte array.
     *
     * @param arrs array of byte arrays
     * @return concatenated byte array
     */
    private static byte[] mergeByteArrays(byte[][] arrs) {
        int totalLen = 0;
        for (int i = 0; i < arrs.length; i++) {
            totalLen += arrs[i].length;
        }
        byte[] result = new byte[totalLen];
        int posIdx = 0;
        for (int i = 0; i < arrs.length; i++) {
            System.arraycopy(arrs[i], 0, result, posIdx, arrs[i].length);
            posIdx += arrs[i].length;
        }
        return result;
    }

    /**
     * Constructs the exception data for a failed method call.
     *
     * @param exception the exception object
     * @return byte array containing exception data.
     */
    private static byte[] constructExceptionBytes(Throwable exception) {
        byte[] objectBytes;
        try {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            ObjectOutputStream sOut = new ObjectOutputStream(bOut);
            sOut.writeObject(exception);
            // close first so that the buffered object data reaches the byte array
            sOut.close();
            objectBytes = bOut.toByteArray();
        } catch (IOException e) {
            objectBytes = new byte[0];
        }
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);
        exception.printStackTrace(pWriter);
        byte[] bTrace = SerializationUtils.serializeString(sWriter.toString());
        byte[] bClass = SerializationUtils.serializeString(exception.getClass().getName());
        byte[] bMessage = SerializationUtils.serializeString(exception.getMessage());
        byte[] componentBytes = mergeByteArrays(new byte[][]{bClass, bMessage, bTrace});
        byte[] bObjectBytesLen = SerializationUtils.serializeInt(objectBytes.length);
        byte[] bComponentBytesLen = SerializationUtils.serializeInt(componentBytes.length);
        return mergeByteArrays(new byte[][]{bObjectBytesLen, objectBytes, bComponentBytesLen,
                componentBytes});
    }

    /**
     * Creates a byte array from the XML-encoded response. Returns string data to be put into message.
     *
     * @param result call result
     * @return string data
     * @throws DataProcessingException when XML serialization/deserialization fails
     */
    private static byte[] constructResultBytes(Object result) throws DataProcessingException {
        // we will use a fake return type to wrap the result in
        String errMessage = "Error creating request data: ";
        try {
            Object[] returnValue = {result};
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            Document doc = XmlDomUtil.createNewDocument();
            Element element = doc.createElement(MSG_DTAG_RESP);
            BeanUtil.writeDown(element, returnValue);
            doc.appendChild(element);
            XmlPrinter.write(doc, MSG_ENCODING, outStream);
            return SerializationUtils.serializeString(outStream.toString(MSG_ENCODING));
        } catch (IOException e) {
            throw new DataProcessingException(errMessage, e);
        } catch (ReflectionException e) {
            throw new DataProcessingException(errMessage, e);
        }
    }

    /**
     * Reads a {@link UnknownException} from the data.
     *
     * @param componentBytes byte data
     * @return exception
     */
    private static UnknownException prepareException(byte[] componentBytes) {
        int[] readSoFar = new int[1];
        int idx = 0;
        String className = SerializationUtils.deserializeString(componentBytes, idx, readSoFar);
        idx += readSoFar[0];
        String message = SerializationUtils.deserializeString(componentBytes, idx, readSoFar);
        idx += readSoFar[0];
        String stack = SerializationUtils.deserializeString(componentBytes, idx, readSoFar);
        return new UnknownException(className, message, stack);
    }

    /**
     * Reads the exception object from a message and puts it into the given {@link CallResult} object.
     *
     * @param cResult call result
     * @param msg     source message
     */
    private static void extractException(CallResult cResult, Message msg) {
        int objectBytesLen = SerializationUtils.deserializeInt(msg.getData(), 0);
        byte[] objectBytes = new byte[objectBytesLen];
        System.arraycopy(msg.getData(), 4, objectBytes, 0, objectBytesLen);
        int componentBytesLen = SerializationUtils.deserializeInt(msg.getData(), 4 + objectBytesLen);
        byte[] componentBytes = new byte[componentBytesLen];
        System.arraycopy(msg.getData(), 8 + objectBytesLen, componentBytes, 0, componentBytesLen);
        try {
            ByteArrayInputStream bIn = new ByteArrayInputStream(objectBytes);
            ObjectInputStream oIn = new ObjectInputStream(bIn);
            oIn.setObjectInputFilter(MessageProtocol::checkExceptionClass);
            cResult.setException((Throwable) oIn.readObject());
        } catch (IOException ex) {
            cResult.setException(prepareException(componentBytes));
        } catch (ClassNotFoundException e) {
            cResult.setException(prepareException(componentBytes));
        } catch (ClassCastException e) {
            cResult.setException(prepareException(componentBytes));
        }
    }

    /**
     * Admits only the classes a serialized exception is made of: throwables, stack trace elements, strings, boxed
     * values, the lists holding suppressed exceptions and arrays of these.
     *
     * @param info class being read
     * @return whether the class may be read
     */
    private static ObjectInputFilter.Status checkExceptionClass(ObjectInputFilter.FilterInfo info) {
        Class<?> clazz = info.serialClass();
        while (clazz != null && clazz.isArray()) {
            clazz = clazz.getComponentType();
        }
        if (clazz == null || clazz.isPrimitive() || clazz == Object.class || clazz == String.class
                || Throwable.class.isAssignableFrom(clazz) || clazz == StackTraceElement.class
                || clazz == Number.class || clazz == Integer.class || clazz == Long.class || clazz == Short.class
                || clazz == Byte.class || clazz == Double.class || clazz == Float.class || clazz == Boolean.class
                || clazz == Character.class || clazz == ArrayList.class
                || clazz == Collections.emptyList().getClass()) {
            return ObjectInputFilter.Status.ALLOWED;
        }
        return ObjectInputFilter.Status.REJECTED;
    }

    /**
     * Extracts a response from message and puts it into the given {@link CallResult} object.
     *
     * @param cResult call result
     * @param msg     source message
     * @throws DataProcessingException when data deserialization fails
     */
    private static void extractResponse(CallResult cResult, Message msg) throws DataProcessingException {
        String errMessage = "Exception deserializing response";
        try {
            String elData = SerializationUtils.deserializeString(msg.getData(), 0, null);
            Element element = XmlDomUtil.createRootElementFromString(elData);
            Object[] resultArray = (Object[]) BeanUtil.setUpArray(Object.class, element);
            cResult.setResult(resultArray[0]);
        } catch (SAXException e) {
            throw new DataProcessingException(errMessage, e);
        } catch (IOException e) {
            throw new DataProcessingException(errMessage, e);
        } catch (ReflectionException e) {
            throw new DataProcessingException(errMessage, e);
        }
    }

    /**
     * Extracts a response or exception from a message. Puts it to the {@link CallResult} object, which is the return
     * value of this method.
     *
     * @param msg source message
     * @return extracted result
     * @throws DataProcessingException when data deserialization fails
     */
    public static CallResult extractCallResult(Message msg) throws DataProcessingException {
        CallResult cResult = new CallResult();
        if (msg.getMessageType() == 2) {
            extractException(cResult, msg);
        } else if (msg.getMessageType() == 1) {
            extractResponse(cResult, msg);
        } else {
            throw new DataProcessingException("Invalid message, expected result: response or exception");
        }
        return cResult;
    }

}
