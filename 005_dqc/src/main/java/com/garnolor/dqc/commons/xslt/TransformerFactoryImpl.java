package com.garnolor.dqc.commons.xslt;

import com.garnolor.dqc.commons.util.xml.XalanProcessorBridge;
import com.garnolor.dqc.commons.xslt.functions.SaxonExtensions;
import com.garnolor.dqc.commons.xslt.serialize.GarnolorSerializerFactory;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.ExtensionFunctionDefinition;

/**
 * Transformer factory for both XSLT versions. Stylesheets given as {@link Xslt2Source} are compiled
 * by Saxon (XSLT 2.0) with the functions of {@link SaxonExtensions} and the
 * {@link GarnolorSerializerFactory}; any other stylesheet source is compiled by the bundled Xalan
 * (XSLT 1.0), created on first use.
 */
public class TransformerFactoryImpl extends net.sf.saxon.TransformerFactoryImpl {

    /** XSLT 1.0 factory; created on first use. */
    private TransformerFactory xsltFactory;

    /** Error listener and URI resolver set on this factory; passed on to the XSLT 1.0 factory. */
    private ErrorListener errorListener;
    private URIResolver uriResolver;

    /**
     * Extension functions and the serializer factory go on the Saxon configuration only, so XSLT
     * 1.0 stylesheets compiled by Xalan cannot call these functions or use this serializer.
     */
    public TransformerFactoryImpl() {
        Configuration config = getConfiguration();
        for (ExtensionFunctionDefinition function : SaxonExtensions.getFunctions()) {
            config.registerExtensionFunction(function);
        }
        config.setSerializerFactory(new GarnolorSerializerFactory(config));
    }

    @Override
    public Templates newTemplates(Source source) throws TransformerConfigurationException {
        // Only the source type picks the processor. A plain StreamSource is compiled by Xalan even
        // if its version attribute says 2.0.
        if (source instanceof Xslt2Source) {
            return super.newTemplates(source);
        }
        // newTemplates and newTransformer apply the same rule, so a stylesheet behaves the same
        // whether it is compiled once or per transformation.
        return getXsltFactory().newTemplates(source);
    }

    @Override
    public Transformer newTransformer(Source source) throws TransformerConfigurationException {
        if (source instanceof Xslt2Source) {
            return super.newTransformer(source);
        }
        return getXsltFactory().newTransformer(source);
    }

    @Override
    public void setErrorListener(ErrorListener listener) throws IllegalArgumentException {
        super.setErrorListener(listener);
        // The listener is stored so that a Xalan factory created later still gets it, and it is
        // forwarded at once if the Xalan factory already exists.
        errorListener = listener;
        if (xsltFactory != null) {
            xsltFactory.setErrorListener(listener);
        }
    }

    @Override
    public void setURIResolver(URIResolver resolver) {
        super.setURIResolver(resolver);
        uriResolver = resolver;
        if (xsltFactory != null) {
            xsltFactory.setURIResolver(resolver);
        }
    }

    /**
     * The XSLT 1.0 factory gets the error listener and URI resolver set on this factory.
     */
    private synchronized TransformerFactory getXsltFactory() {
        // The Xalan factory is created under this object's lock, so two first calls from different
        // threads cannot build two factories.
        if (xsltFactory == null) {
            TransformerFactory factory = XalanProcessorBridge.createXalanTransformerFactory();
            // Without a listener or resolver set here, Xalan keeps its own defaults.
            if (errorListener != null) {
                factory.setErrorListener(errorListener);
            }
            if (uriResolver != null) {
                factory.setURIResolver(uriResolver);
            }
            xsltFactory = factory;
        }
        return xsltFactory;
    }

}
