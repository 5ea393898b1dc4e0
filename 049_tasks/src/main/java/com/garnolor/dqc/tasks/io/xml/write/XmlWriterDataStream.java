/*
 * A named data stream whose XML fragment is filled with values for each input record; its name is
 * also the name of the step's input endpoint. Validation first parses the fragment. If parsing
 * succeeds and the endpoint's record format is known, it compiles the whole fragment against that
 * format, so column references and template syntax are checked before run time.
 */
package com.garnolor.dqc.tasks.io.xml.write;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validation.IStepValidationContext;

import java.io.IOException;
import java.util.Collections;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * XML stream - XML fragment that will be scripted for each input data record
 * and written into an XML file.
 */
@DisplayExpression("${name}")
public class XmlWriterDataStream implements IValidatedConfigElement {
    private String name;
    private String xmlFragment;

    public XmlWriterDataStream() {
    }

    public XmlWriterDataStream(String name) {
        this.name = name;
    }

    @Required
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Required
    @MultiLine
    public String getXmlFragment() {
        return xmlFragment;
    }

    public void setXmlFragment(String xmlFragment) {
        this.xmlFragment = xmlFragment;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // An empty fragment is skipped here.
        if (xmlFragment == null || xmlFragment.length() == 0) {
            return;
        }
        
        final PathContext fragmentPropPath = path.addProperty("xmlFragment");
        Element fragEl = null;
        try {
            fragEl = XmlDomUtil.createRootElementFromString(xmlFragment);
        } catch (SAXException e) {
            //validate XML contents
            ctx.addMessage(Severity.ERROR, "tasks.xmlWriter.invalidXml", new Object[] {e.getMessage()}, fragmentPropPath);
        } catch (IOException e) {
            ctx.addMessage(Severity.ERROR, "tasks.xmlWriter.invalidXml", new Object[] {e.toString()}, fragmentPropPath);
        }
        // fragEl stays null after a parse error, so the template check runs only on well-formed
        // XML and only for a stream with a name.
        if (fragEl != null && name != null && name.length() > 0) {
            final IStepValidationContext stepCtx = ctx.getAdapter(IStepValidationContext.class);
            // The record format comes from the step's validation context by endpoint name. A null
            // format, for example an endpoint that is not yet connected, skips the column check.
            final IRecordFormat fmt = stepCtx.getEndPointFormat(name);
            if (fmt != null) {
                validateFragment(fragEl, fmt, ctx, fragmentPropPath);
            }
        }
    }

    /**
     * Builds a throwaway XmlFragmentBuilder only for its errors. The format is non-null, so every
     * attribute and text node is compiled as a column template, and the first template error is
     * reported. The stream map is empty, so any dataStream element in this fragment fails as not
     * found. Indent is false, so whitespace-only text is compiled too.
     */
    private void validateFragment(Element fragEl, IRecordFormat fmt, IValidationContext ctx, PathContext fragmentPropPath) {
        //format is known, template can now be completely evaluated
        try {
            //initializing fragment just to process everything
            new XmlFragmentBuilder(fragEl, false, fmt, Collections.<String, XmlFragmentBuilder.IXmlStreamDataBuilder>emptyMap());
        } catch (FragmentSyntaxException e) {
            ctx.addMessage(Severity.ERROR, e.getKey(), e.getArgs(), fragmentPropPath);
        }
    }

}
