package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;

import java.io.StringReader;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.sf.saxon.xpath.XPathFactoryImpl;

import org.xml.sax.InputSource;

public class XmlFunctions {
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
                        XPathFactory xPathfactory = new XPathFactoryImpl();
                        XPath xpath = xPathfactory.newXPath();
                        XPathExpression expr = xpath.compile((String)args[1]);
                        return expr.evaluate(new InputSource(new StringReader((String)args[0])), XPathConstants.STRING);
                    } catch (XPathExpressionException e) {
                        return null;
                    }
                }
            }}
    );
    
    public static void registerAll() {
        FunctionRegistry.registerDefault(XPATH);
    }
}
