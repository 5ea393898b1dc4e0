/*
 * Creates the bundled TransformerFactory by reflection from a fixed class name, using this class's
 * own class loader, and rethrows a reflection failure as an unchecked exception.
 */
package com.garnolor.dqc.commons.util.xml;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import javax.xml.transform.TransformerFactory;

/**
 * Creates the bundled Xalan transformer factory through reflection.
 */
public class XalanProcessorBridge {

    private static final String PROCESSOR_CLASS = "com.garnolor.external.org.apache.xalan.processor.TransformerFactoryImpl";

    public static TransformerFactory createXalanTransformerFactory() {
        ClassLoader cl = XalanProcessorBridge.class.getClassLoader();
        try {
            return ReflectionUtil.createClassInstance(PROCESSOR_CLASS, TransformerFactory.class, cl);
        } catch (ReflectionException e) {
			// The cause goes into the message, so the reason shows without unwrapping.
			throw new WrappingRuntimeException("Failed to load " + PROCESSOR_CLASS + ": " + e.getCause(), e);
        }
    }
}
