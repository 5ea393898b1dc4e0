package com.garnolor.dqc.commons.util.reflect;

import com.garnolor.dqc.commons.beanwriter.PropertyException;
import com.garnolor.dqc.commons.beanwriter.ReflectionPropertyAccessor;
import com.garnolor.dqc.commons.beanwriter.XmlBeanWriter;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Utility class for bean write/read of object to/from XML element.
 * Base on XML beans.
 *
 */
public class BeanUtil {

    /**
     * One writer instance is shared by all static calls of this class.
     */
    private static XmlBeanWriter xmlWriter = new XmlBeanWriter(new SimplePropertySelector(), new ReflectionPropertyAccessor());

    // -----------------------------------------------------------------------

    /**
     * Write down an object as the contents of given XML element.
     * @param root root XML element
     * @param obj object to write down
     * @throws ReflectionException if object can't be written
     */
    public static void serialize(Element root, Object obj) throws ReflectionException {
        // Writes the object together with its type information, so that deserialize can recreate
        // it.
        try {
            xmlWriter.fullySerialize(root, obj);
        } catch (PropertyException e) {
            // PropertyException is rethrown wrapped in WrappingRuntimeException, not as
            // ReflectionException.
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * Write state of bean as the contents of the element.
     * The bean itself must be written down as the contents of element - eg: Class name
     * @param el XML element to write the state to
     * @param bean bean to get the state from
     * @throws ReflectionException if bean fails introspection
     */
    public static void writeDown(Element el, Object bean) throws ReflectionException {
        // Writes only the properties. The caller must record the bean's type itself if the bean is
        // to be recreated later.
        try {
            xmlWriter.serializeProperties(el, bean);
        } catch (PropertyException e) {
            throw new WrappingRuntimeException(e);
        }
    }

    // -----------------------------------------------------------------------

    /**
     * Read down given XML element
     * @param data XML data to create object from
     * @return new object read from the XML
     */
    public static Object deserialize(Element data)  throws ReflectionException {
        try {
            // Creates a new object from the element, the counterpart of serialize.
            return xmlWriter.fullyDeserialize(data);
        } catch (PropertyException e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * Read the state of given object from the XML element
     * @param bean bean to read the state to
     * @param data XML data containing the state
     */
    public static void setUpBean(Object bean, Element data) throws ReflectionException {
        try {
            // Fills properties of an existing bean and does not create one, the counterpart of
            // writeDown.
            xmlWriter.deserializeProperties(bean, data);
        } catch (PropertyException e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * Set up state of a bean from given input stream
     * @param bean bean object to set up
     * @param is input stream from which to create XML data and then object
     * @throws ReflectionException if bean fails to instantiate
     * @throws SAXException if parsing of resource fails
     * @throws java.io.IOException if XML resource cannot be read
     */
    public static void setUpBean(Object bean, InputStream is) throws ReflectionException, SAXException, IOException {
        // The whole stream is parsed into a DOM first, and its root element is used as the bean
        // data.
        setUpBean(bean, XmlDomUtil.createRootElementFromStream(is));
    }

    /**
     * Deserializes array of given class type
     * @param compType class of items
     * @param data data to deserialize
     * @return deserialized array
     * @throws ReflectionException if serialization fails while getting class of items
     */
    public static Object setUpArray(Class<?> compType, Element data) throws ReflectionException {
        try {
            // 'compType' gives the element class of the array that is built.
            return xmlWriter.deserializeArray(compType, data);
        } catch (PropertyException e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * Deserializes array list
     * @param data data to deserialize
     * @return deserialized array list
     * @throws ReflectionException if serialization fails while getting class of items
     */
    public static Object setUpList(Element data) throws ReflectionException {
        try {
            return xmlWriter.deserializeList(data);
        } catch (PropertyException e) {
            throw new WrappingRuntimeException(e);
        }
    }

}
