/*
 * Shared base for SOAP response writers: it wraps the normal XML output in a SOAP envelope and
 * builds the error detail block for faults. createData takes the document produced by the XML
 * writer, moves its root into a new SOAP Body and makes the envelope the new root.
 * writeErrorDetail fills an e:error element in the error namespace. For a
 * RuntimeErrorReporterException it uses the ErrorDetail, with a location built by the private
 * identification helpers; for other exceptions it uses the exception's cause chain. Subclasses set
 * the envelope namespace and use the stored SOAP action.
 */
package com.garnolor.dqc.online.io.soap;

import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.HumanReadableUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;
import com.garnolor.dqc.online.core.ErrorDetail;
import com.garnolor.dqc.online.core.RuntimeErrorReporterException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.online.io.xml.XmlResponseWriter;
import com.garnolor.dqc.online.soap.xml.SoapBody;
import com.garnolor.dqc.online.soap.xml.SoapMessage;
import com.garnolor.dqc.tasks.common.online.ProcessingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class SoapResponseWriter extends XmlResponseWriter {

    private String soapAction;

    public SoapResponseWriter(XmlOutputFormat outputFormat, String rootName, String soapAction) {
        super(outputFormat, rootName);
        this.soapAction = soapAction;
    }

    protected String getSoapAction() {
        return soapAction;
    }
    
    @Override
    protected Document createData(StepRecordAccessor stepRecordAccessor) throws InvalidFormatException, ProcessingException {
        Document doc = super.createData(stepRecordAccessor);
        Element dataElement = doc.getDocumentElement();
        // A DOM Document holds only one root element, so the data root is detached before the
        // envelope is appended as the new root.
        doc.removeChild(dataElement);
        SoapMessage soapMessage = new SoapMessage(getSoapEnvNamespace());
        SoapBody soapBody = new SoapBody(getSoapEnvNamespace());
        soapMessage.setSoapBody(soapBody);
        soapBody.setData(new Element[]{dataElement});
        doc.appendChild(soapMessage.toXmlElement(doc));
        return doc;
    }

    protected abstract String getSoapEnvNamespace();
    
    protected void writeErrorDetail(Element eDetail, ServiceExecutionException e) {
        eDetail.setAttribute("xmlns:e", "http://www.garnolor.com/ws/error");
        Element eError = XmlDomUtil.appendNewElement(eDetail, "e:error");
        Element eCode = XmlDomUtil.appendNewElement(eError, "e:code");
        Element eArgs = XmlDomUtil.appendNewElement(eError, "e:arguments");
        Element eDetailMsg = XmlDomUtil.appendNewElement(eError, "e:detailMessage");
        // Only a RuntimeErrorReporterException gets an e:location element; every other exception
        // gets code, arguments and detailMessage alone.
        if (e instanceof RuntimeErrorReporterException) {
            ErrorDetail errorDetail = ((RuntimeErrorReporterException) e).getErrorDetail();
            Element eLocation = XmlDomUtil.appendNewElement(eError, "e:location");
            XmlDomUtil.appendText(eCode, errorDetail.getKey());
            XmlDomUtil.appendText(eArgs, ArrayUtil.toString(errorDetail.getParams()));
            XmlDomUtil.appendText(eDetailMsg, errorDetail.getDetail());
            XmlDomUtil.appendText(eLocation, getIdentification(errorDetail.getPath(), errorDetail.getType()));            
        } else {
            // At most two cause levels are unwrapped. When e wraps A and A wraps B, the code and
            // detailMessage come from B; when e has no cause, they come from e itself. The
            // arguments always carry e's own message.
            Throwable t = (e.getCause() != null) ? e.getCause() : e;
            Throwable cause =  (t.getCause() != null) ? t.getCause() : t;
            XmlDomUtil.appendText(eCode, cause.getClass().getName());
            XmlDomUtil.appendText(eArgs, e.getMessage());
            XmlDomUtil.appendText(eDetailMsg, cause.getMessage());
        }
    }

    /**
     * Without a type, the path is just joined with slashes. With a type, the readable type name
     * and a space come first, followed by a step or connection suffix, or by nothing for other
     * types.
     */
    private String getIdentification(String[] path, RuntimeErrorElementType type) {
        if (type != null) {
            FastStringBuffer fsb = new FastStringBuffer();
            fsb.append(RuntimeErrorElementType.toString(type)).append(" ");
            switch (type) {
                case STEP:
                    fsb.append(getStepIdentification(path));
                    break;
                case CONNECTION:
                    fsb.append(getConnectionIdentification(path));
                    break;
                default:
                    break;
            }
            return fsb.toString();
        } 
        return StringUtil.join(path, '/');
    }

    private String getStepIdentification(String[] path) {
        StringBuilder b = new StringBuilder();
        if (path != null && path.length != 0) {
            // The last path entry is the step's class name and the rest form the prefix, so {"a",
            // "b", "X"} yields a/b[readable name of X]. A null or empty path gives an empty
            // string.
            String stepName = HumanReadableUtils.classNameToReadableStepName(path[path.length - 1]);
            String[] pathWithoutStepName = new String[path.length - 1];
            System.arraycopy(path, 0, pathWithoutStepName, 0, (pathWithoutStepName.length));
            b.append(StringUtil.join(pathWithoutStepName, '/')).append('[').append(stepName).append(']');
            return b.toString();
        } 
        return "";
    }

    private String getConnectionIdentification(String[] path) {
        StringBuilder b = new StringBuilder();
        // Only a four-entry path is formatted, read as from endpoint, from step, to endpoint, to
        // step, so {"e1", "s1", "e2", "s2"} becomes s1:e1-s2:e2. Any other length gives an empty
        // string.
        if (path != null && path.length == 4) {
            String fromEp;
            String fromStep;
            String toEp;
            String toStep;
            fromEp = path[0];
            fromStep = path[1];
            toEp = path[2];
            toStep = path[3];
            b.append(fromStep).append(':').append(fromEp).append('-').append(toStep).append(':').append(toEp);
            return b.toString();
        }
        return "";
    }
}
