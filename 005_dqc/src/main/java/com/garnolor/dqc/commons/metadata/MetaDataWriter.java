/*
 * Saves a MetaData bean as XML and loads it back. write builds settings, then connector, then
 * saved-state, lets BeanUtil.writeDown fill saved-state from the bean, and prints the document as
 * UTF-8. read walks the same nesting with getSingleChild and has BeanUtil.setUpBean populate a new
 * MetaData.
 */
package com.garnolor.dqc.commons.metadata;

import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class MetaDataWriter {

    private static final String ELEM_STATE = "saved-state";
    private static final String ELEM_CONNECTOR = "connector";
    private final MetaData metaData;

    public MetaDataWriter(MetaData metaData) {
        this.metaData = metaData;
    }

    public void write(Writer w) throws Exception {
        final Element root = XmlDomUtil.createRootElementFromString("<settings/>");
        final Element connectorEl = XmlDomUtil.appendNewElement(root, ELEM_CONNECTOR);
        final Element stateElement = XmlDomUtil.appendNewElement(connectorEl, ELEM_STATE);

        //Convert MetaData object to XML node
        BeanUtil.writeDown(stateElement, metaData);

        XmlPrinter.write(root.getOwnerDocument(), "UTF-8", w, true);
    }

    /**
     * Looks up the same element names that write emits, so renaming ELEM_STATE or ELEM_CONNECTOR
     * makes files saved earlier unreadable by this method.
     */
    public static MetaData read(InputStream is) throws SAXException, IOException, ReflectionException {
        final Element root = XmlDomUtil.createRootElementFromStream(is);
        final Element connectorEl = XmlDomUtil.getSingleChild(root, ELEM_CONNECTOR, true);
        final Element stateElement = XmlDomUtil.getSingleChild(connectorEl, ELEM_STATE, true);

        MetaData metaData = new MetaData();
        //Convert XML node to MetaData object
        BeanUtil.setUpBean(metaData, stateElement);

        return metaData;
    }

}
