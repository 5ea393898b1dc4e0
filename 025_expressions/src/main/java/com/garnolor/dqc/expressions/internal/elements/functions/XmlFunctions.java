/*
 * Defines the xpath expression function and registers it as a default function. Given an XML text
 * and an XPath string, each call compiles the XPath with Saxon's factory and parses the XML with a
 * namespace-aware DOM builder. External entities, external DTD loading and XInclude are turned
 * off. It returns the string value of the XPath result, or null for a null argument or any parse
 * or XPath error.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.sf.saxon.xpath.XPathFactoryImpl;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlFunctions {
    /**
     * A single variant takes two strings, the XML and the XPath, and returns a string.
     */
    public static final IGeneralFunction XPATH = new FunctionBase("xpath",
            new FunctionVariantBase[]{new FunctionVariantBase(
                    new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING},
                    DataTypeEnum.STRING, "xml,xpath") {
                @Override
                public Object evaluate(Object[] args) {
                    if (args[0] == null || args[1] == null) {
                        return null;
                    }
                    
                    try {
                        // The factory, parser and compiled expression are rebuilt on every call,
                        // so no state is shared between evaluations.
                        XPathFactory xPathfactory = new XPathFactoryImpl();
                        XPath xpath = xPathfactory.newXPath();
                        XPathExpression expr = xpath.compile((String)args[1]);
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        dbf.setNamespaceAware(true);
                        // These parser settings stop the XML text from pulling in external
                        // entities, DTDs or included documents while it is parsed.
                        dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                        dbf.setXIncludeAware(false);
                        Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader((String)args[0])));
                        // STRING gives the result's string value, so "/a/b" on "<a><b>x</b></a>"
                        // yields "x", and a path that matches nothing yields an empty string.
                        return expr.evaluate(doc, XPathConstants.STRING);
                    } catch (XPathExpressionException | ParserConfigurationException | SAXException | IOException e) {
                        return null;
                    }
                }
            }}
    );
    
    public static void registerAll() {
        // Adds the xpath function to FunctionRegistry's default functions.
        FunctionRegistry.registerDefault(XPATH);
    }
}
