/*
 * Performs one request/response exchange with an adapter service. getRequest lazily creates a new
 * DOM document and a records-to-XML writer into it. send serializes that document after stamping
 * the full service name at the location XPath, runs the adapter's process, and keeps the result's
 * root element. getResponse lazily wraps that element in an XML-to-records reader. The intended
 * order is getRequest, add records, send, then getResponse. If getRequest was never called, send
 * posts a bare AdapterParams element carrying only the location.
 */
package com.garnolor.dqc.tasks.iway.adapters.support;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.xml.XmlRecordsTransformer;
import com.garnolor.dqc.model.environment.adapter.AdapterException;
import com.garnolor.dqc.model.environment.adapter.IAdapterRequest;
import com.garnolor.dqc.model.environment.adapter.IAdapterResponse;
import com.garnolor.dqc.model.environment.adapter.IAdapterServiceInstance;
import com.ibi.adapters.IAdapter;
import com.ibi.adapters.util.context.ContextImpl;
import com.iwaysoftware.idom.XmlDocument;

import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DefaultAdapterServiceInstance implements IAdapterServiceInstance {
    /**
     * Package-private; instances come from DefaultAdapterService.createInstance.
     */
    DefaultAdapterServiceInstance(IAdapter adapter, String fullServiceName, XmlRecordsTransformer requestTransformer, XmlRecordsTransformer responseTransformer, String locationXPath) {
        this.adapter = adapter;
        this.fullServiceName = fullServiceName;
        this.requestTransformer = requestTransformer;
        this.responseTransformer = responseTransformer;
        this.locationXPath = locationXPath;
    }

    /**
     * Cached after the first call, so every record added goes into the same document. Fails
     * through AssertUtil when the service has no request mapping.
     */
    public IAdapterRequest getRequest() {
        if (this.request != null) {
            return this.request;
        } else {
            AssertUtil.assertNotNull(this.requestTransformer, "No request mapping was set.");
            this.in = XmlDomUtil.createNewDocument();
            return this.request = this.requestTransformer.createRecords2XmlTransformer(this.in);
        }
    }

    /**
     * Cached once created. Any exception, including the NullPointerException raised when there is
     * no response mapping, is swallowed and null is returned.
     */
    public IAdapterResponse getResponse() {
        if (this.response != null) {
            return this.response;
        } else {
            try {
                return this.response = this.responseTransformer.createXml2RecordsTransformer(this.out);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public void send() throws AdapterException {
        try {
            XmlDocument src;
            if (this.request == null) {
                // With fullServiceName "fileAdapter/write", the source is <AdapterParams
                // location='fileAdapter/write'/>.
                src = new XmlDocument("<AdapterParams location='" + this.fullServiceName + "'/>");
            } else {
                // Must happen before serialization so the location is part of the XML the adapter
                // receives.
                this.request.setValue(this.locationXPath, this.fullServiceName);
                StringWriter w = new StringWriter();
                IndentingXmlWriter ind = new IndentingXmlWriter(w, "UTF-8", "\t");
                XmlPrinter.printXml(this.in, ind);
                // Closing the writer before reading the StringWriter ensures all output has been
                // written to it.
                ind.close();
                src = new XmlDocument(w.toString());
            }

            XmlDocument trg = new XmlDocument();
            // A fresh context is used for each call.
            this.adapter.process(src, trg, new ContextImpl());
            // Replaces any earlier result, so getResponse reads whatever the last send produced.
            this.out = XmlDomUtil.createRootElementFromString(trg.getRootXML());
        } catch (Exception e) {
            // Every failure, including exceptions from the adapter, surfaces as a RuntimeException
            // wrapping the cause rather than as AdapterException.
            throw new RuntimeException(e);
        }
    }

    private final IAdapter adapter;
    private final String fullServiceName;
    private final XmlRecordsTransformer requestTransformer;
    private final XmlRecordsTransformer responseTransformer;
    private XmlRecordsTransformer.Records2XmlTransformer request;
    private XmlRecordsTransformer.Xml2RecordsTransformer response;
    private Document in;
    private Element out;
    private final String locationXPath;
}
