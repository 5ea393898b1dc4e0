package com.garnolor.dqc.server.util;

import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.communication.auth.server.ServerConfigException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Server application utility class.
 */
public class ServerUtil {

    /**
     * Writes provided bean to specified file in XML format.
     *
     * @param bean     bean to write
     * @param rootTag  name of the root element
     * @param file     target file
     * @param encoding file encoding
     * @throws java.io.IOException     if unable to write bean to file
     * @throws ReflectionException if unable to serialize bean
     */
    public static final void writeBeanToFile(Object bean, String rootTag, File file, String encoding) throws IOException, ReflectionException {
        FileOutputStream fos = null;
        try {
            // The document is fully built before the file is opened, so serialization failures
            // leave an existing file untouched.
            Document doc = XmlDomUtil.createNewDocument();
            Element el = doc.createElement(rootTag);
            BeanUtil.writeDown(el, bean);
            doc.appendChild(el);
            // Opening the stream truncates the target file; a failure in printing leaves it
            // partially written.
            fos = new FileOutputStream(file);
            XmlPrinter.write(doc, encoding, fos, true);
            fos.flush();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }


    /**
     * Reads configuration file to set up configuration bean.
     *
     * @param configFile   configuration file
     * @param beanClass bean class which should be set up
     * @return configured bean
     * @throws ServerConfigException if unable to read or process configuration file
     */
    public static final Object readConfig(File configFile, Class beanClass) throws ServerConfigException {
        FileInputStream inStream = null;
        Element el = null;
        try {
            // If parsing fails here the stream is not closed, because the closing finally covers
            // only the second block.
            inStream = new FileInputStream(configFile);
            // Parsing happens before the bean is created, so malformed XML is reported without
            // instantiating the bean class.
            el = XmlDomUtil.createRootElementFromStream(inStream);
        } catch (IOException e) {
            throw new ServerConfigException("Unable to process configuration", e);
        } catch (SAXException e) {
            throw new ServerConfigException("Unable to parse configuration file", e);
        }
        try {
            // The bean class is instantiated through reflection, so it needs a constructor that
            // ReflectionUtil can call with no arguments.
            Object bean = ReflectionUtil.createClassInstance(beanClass, null);
            BeanUtil.setUpBean(bean, el);
            return bean;
        } catch (ReflectionException e) {
            throw new ServerConfigException("Unable to create and setup bean with provided data", e);
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                // An error while closing replaces any result or exception from setting up the
                // bean.
                throw new ServerConfigException("Unable to close config file", e);
            }
        }
    }

}
