/*
 * Output step that writes records into an XML file built from a file template, with one input
 * endpoint per configured data stream. The stream list drives everything: refreshEndPoints turns
 * the distinct non-empty stream names into endpoints, and it is re-run on construction and after
 * every property change. Validation checks stream names for duplicates and parses the file
 * template with XmlFragmentBuilder to check its structure and its dataStream references. At run
 * time, createComplexStep pairs each stream with its endpoint's record format and mapped queue,
 * and hands the list to XmlWriterInstance.
 */
package com.garnolor.dqc.tasks.io.xml.write;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Generating XML file step.
 */
@Algorithm(expertMode = true, largeIcon = "icons/XMLWriter.large.png", category = @AlgorithmCategory("category.output"))
public class XmlWriter extends ComplexStepConfigBase implements IValidatedConfigElement, IMRStepPoint {

    /**
     * Endpoints keyed by stream name; the TreeMap keeps them sorted, so getEndpoints returns them
     * in name order.
     */
    private final Map<String, EndPoint> endpoints = new TreeMap<>();

    private String fileName;
    private String encoding = "UTF-8";
    private String fileTemplate;
    private boolean indent = true;
    /**
     * Starts with a single stream named "in", so a new step already has one input endpoint.
     */
    private XmlWriterDataStream[] dataStreams = new XmlWriterDataStream[]{new XmlWriterDataStream("in")};

    public XmlWriter() {
        super("Fohjof0Pvuqvu");
        // Builds the endpoints for the default stream right away, so getEndpoints is filled before
        // any property is set.
        refreshEndPoints();
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        final List<EpCreationMessenger> eps = new ArrayList<>();
        // endpoints holds only distinct, non-empty names. Two streams both named "a" give one
        // endpoint for two streams, and this assertion stops the step.
        AssertUtil.assertTrue(dataStreams.length == endpoints.size(), "endpoint count is not the same as stream number!");
        for (int i = 0; i < dataStreams.length; i++) {
            final XmlWriterDataStream ds = dataStreams[i];
            final EndPoint ep = endpoints.get(ds.getName());
            final IQueueOutputEndpoint qEp = findOutQueue(ep, epm);
            // If no mapped queue is found for the endpoint, the step fails here with the
            // endpoint's name in the message.
            AssertUtil.assertNotNull(qEp, "Can't find mapping for endpoint '" + ep.getName() + "'");
            // Each messenger keeps the stream config, the endpoint's record format and its input
            // queue together, in stream order.
            eps.add( new EpCreationMessenger(ds, ep.getRecordFormat(), qEp));
        }
        return new XmlWriterInstance(this, eps, context);
    }

    private void refreshEndPoints() {
        // The sorted set drops blank names and duplicates. For example, streams "b", "a", "b", ""
        // give the endpoints "a" and "b".
        SortedSet<String> epNames = new TreeSet<>();
        for (XmlWriterDataStream ds : dataStreams) {
            final String name = ds.getName();
            if (name != null && name.length() > 0) {
                epNames.add(name);
            }
        }
        // The map is rebuilt from scratch, so endpoints of renamed or removed streams disappear.
        endpoints.clear();
        for (String name : epNames) {
            endpoints.put(name, new EndPoint(this, name, true, false, 1));
        }
    }

    
    @Override
    public EndPoint[] getEndpoints() {
        return endpoints.values().toArray(new EndPoint[endpoints.size()]);
    }

    @Override
    public void onPropertiesChanged() {
        // The base class handles its properties first; then endpoints are rebuilt from the
        // possibly changed stream list.
        super.onPropertiesChanged();
        refreshEndPoints();
    }
    
    //validate data stream names
    // dont have to check their existence now - is done in XmlFragmentBuilder when validating XML
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        validateStreamNames(ctx, path);
        validateFileTemplate(ctx, path);
    }
    
    private void validateStreamNames(IValidationContext ctx, PathContext path) {
        //validate that each stream has a unique name
        final Set<String> epNames = new HashSet<>();
        // The index is kept so that each error points at the exact stream entry in the property
        // path.
        for (int i = 0; i < dataStreams.length; i++) {
            final XmlWriterDataStream ds = dataStreams[i];
            String name = ds.getName();
            if (name != null && name.length() > 0) {
                // The first stream with a name is accepted; each later stream with the same name
                // gets its own error. Null or empty names are not checked here.
                if (epNames.contains(name)) {
                    ctx.addMessage(Severity.ERROR, "tasks.xmlWriter.duplicateStreamName", new Object[]{name}, path.addProperty("dataStreams").addIndex(i).addProperty("name"));
                } else {
                    epNames.add(name);
                }
            }
        }
    }
    
    private void validateFileTemplate(IValidationContext ctx, PathContext path) {
        if (fileTemplate == null || fileTemplate.length() == 0) {
            return;
        }
        
        // Every stream name maps to a placeholder builder. This lets XmlFragmentBuilder report
        // streams that are unknown, used twice or never used, just as it would at run time.
        final Map<String, XmlFragmentBuilder.IXmlStreamDataBuilder> streams = new HashMap<>();
        for (XmlWriterDataStream ds : this.dataStreams) {
            streams.put(ds.getName(), new XmlFragmentBuilder.IXmlStreamDataBuilder() {
                @Override
                public void buildContent(IMarkupWriter writer) throws IOException, SAXException {
                    // The fragment builder is only constructed during validation and never built,
                    // so this body is not reached on this path.
                    throw new IllegalStateException("This method can't be called.");
                }
            });
        }
        
        
        final PathContext fragmentPropPath = path.addProperty("fileTemplate");
        Element fragEl = null;
        try {
            fragEl = XmlDomUtil.createRootElementFromString(fileTemplate);
            // A null record format makes every element and text node static, so column templates
            // are not compiled here. Only the XML structure and the dataStream elements are
            // checked, with the same indent setting used for output.
            new XmlFragmentBuilder(fragEl, isIndent(), null, streams);
        } catch (FragmentSyntaxException e) {
            ctx.addMessage(Severity.ERROR, e.getKey(), e.getArgs(), fragmentPropPath);
        } catch (SAXException e) {
            //validate XML contents
            ctx.addMessage(Severity.ERROR, "tasks.xmlWriter.invalidXml", new Object[] {e.getMessage()}, fragmentPropPath);
        } catch (IOException e) {
            ctx.addMessage(Severity.ERROR, "tasks.xmlWriter.invalidXml", new Object[] {e.toString()}, fragmentPropPath);
        }
    }

    
    @FileName(existing = false, write = true, extension = "xml")
    @Required
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Required
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", caseInsensitive = true)
    @DisplayPriority(priority = 11)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Required
    @MultiLine(wrap = true)
    @DisplayPriority(priority = 12)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getFileTemplate() {
        return fileTemplate;
    }

    public void setFileTemplate(String fileTemplate) {
        this.fileTemplate = fileTemplate;
    }

    @Required
    public XmlWriterDataStream[] getDataStreams() {
        return dataStreams;
    }

    public void setDataStreams(XmlWriterDataStream[] dataStreams) {
        // A null array is replaced by an empty one, so loops over dataStreams never hit a null.
        this.dataStreams = dataStreams != null ? dataStreams : new XmlWriterDataStream[0];
    }

    
    public boolean isIndent() {
        return indent;
    }

    public void setIndent(boolean indent) {
        this.indent = indent;
    }
    
    /**
     * Ties together data streams with the record format and queue of their inputs.
     */
    static class EpCreationMessenger {
        final XmlWriterDataStream dsConfig;
        final IRecordFormat fmt;
        final IQueueOutputEndpoint qIn;
        
        public EpCreationMessenger(XmlWriterDataStream dsConfig, IRecordFormat fmt, IQueueOutputEndpoint qIn) {
            this.dsConfig = dsConfig;
            this.fmt = fmt;
            this.qIn = qIn;
        }
    }
}
