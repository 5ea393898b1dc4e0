package com.garnolor.dqc.tasks.io.xml.write;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplate;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplateInstance;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.IRecordValueTransformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.SAXException;

/**
 * XML fragment builder. Is a processor of a fragment of an XML file - build once - use many times. In the process of rebulading the
 * fragment, fragment can be filled with data using templates, application of templates can be scripted using
 * {@link ColumnBoundTemplate} and/or insert whole blocks of data using builders specified by {@link IXmlStreamDataBuilder}.
 */
public class XmlFragmentBuilder {
    private static final String EL_DATA_STREAM = "dataStream";
    private static final String ATT_STREAM_NAME = "name";

    
    public interface IXmlStreamDataBuilder {
        void buildContent(IMarkupWriter writer) throws IOException, SAXException;
    }
    
    
    private final IBuilderNode rootNode;
    private final IRecordValueTransformer valueTransformer;
    
    
    /**
     * Builds new instance of {@link XmlFragmentBuilder} builder resolving templates using
     * incoming record format without a record value transformer.
     * 
     * @param xmlFragment a root element if the XML fragment
     * @param indent should the content be indended
     * @param contextRecordFormat record format that can be used for templates resolution
     * @param streamBuilders data stream builders using their names, can be used for insertion of data
     * @throws FragmentSyntaxException when templates are invalid or data streams are used multiple times, unused or not present
     */
    public XmlFragmentBuilder(Element xmlFragment, boolean indent, IRecordFormat contextRecordFormat, Map<String, IXmlStreamDataBuilder> streamBuilders) throws FragmentSyntaxException {
        this(xmlFragment, indent, contextRecordFormat, streamBuilders, null);
    }
    
   
    /**
     * Builds new instance of {@link XmlFragmentBuilder} builder resolving templates using
     * incoming record format.
     * 
     * @param xmlFragment a root element if the XML fragment
     * @param indent should the content be indended
     * @param contextRecordFormat record format that can be used for templates resolution
     * @param streamBuilders data stream builders using their names, can be used for insertion of data
     * @param valueTransformer custom record value transformer
     * @throws FragmentSyntaxException when templates are invalid or data streams are used multiple times, unused or not present
     */
    public XmlFragmentBuilder(Element xmlFragment, boolean indent, IRecordFormat contextRecordFormat, Map<String, IXmlStreamDataBuilder> streamBuilders, final IRecordValueTransformer valueTransformer) throws FragmentSyntaxException {
        
        this.valueTransformer = valueTransformer;
        
        AssertUtil.assertNotNull(xmlFragment, "no XML fragment?");
        
        // The caller's map is copied because stream nodes null out entries as they claim them; a
        // null map stays null so any dataStream element fails with noStreamsAvailable.
        if (streamBuilders != null) {
            streamBuilders = new HashMap<>(streamBuilders);
        }
        rootNode = dfsNode(xmlFragment, indent, contextRecordFormat, streamBuilders);
        // Any entry still non-null after the walk was never claimed by a dataStream element, so
        // every supplied builder must be used exactly once.
        if (streamBuilders != null) {
            for (Map.Entry<String, IXmlStreamDataBuilder> ent : streamBuilders.entrySet()) {
                if (ent.getValue() != null) {
                    //not used
                    throw new FragmentSyntaxException("tasks.xmlWriter.streamNotUsed", ent.getKey());
                }
            }
        }
    }
    
    /**
     * Builds the fragment once for the given record; the node tree is fixed at construction and
     * reused for every record.
     */
    public void build(IRecord record, IMarkupWriter writer) throws IOException, SAXException {
        rootNode.build(record, writer);
    }
    
    private IBuilderNode dfsNode(Node node, boolean indent, IRecordFormat rf, Map<String, IXmlStreamDataBuilder> builders) throws FragmentSyntaxException {
        if (Node.ELEMENT_NODE == node.getNodeType()) {
            final Element el = (Element) node;
            if (EL_DATA_STREAM.equals(el.getTagName())) {
                //insert stream
                return new StreamNode(el.getAttribute(ATT_STREAM_NAME), builders);
            } else {
                //otherwise element node
                final IBuilderContainerNode ret;
                // Without a record format nothing can be resolved against columns, so the fragment
                // is kept verbatim; with one, every attribute and text becomes a template compiled
                // now, failing early on unknown columns.
                if (rf == null) {
                    ret = new StaticElementNode(el);
                } else {
                    ret = new ColumnBoundElementNode(el, rf, valueTransformer);
                }
                
                //recurse to children
                NodeList kids = el.getChildNodes();
                final int l = kids.getLength();
                // Children are visited in document order, and that order is the output order; null
                // results (comments, CDATA, dropped whitespace) are left out.
                for (int i=0;i<l;i++) {
                    IBuilderNode n = dfsNode(kids.item(i), indent, rf, builders);
                    if (n != null) {
                        ret.addChild(n);
                    }
                }
                return ret;
            }
        } else if (Node.TEXT_NODE == node.getNodeType()) {
            //static or column based text
            String nodeValue = node.getNodeValue();
            if (indent) {
                // With indentation on, whitespace-only text is dropped so the writer can lay out
                // its own indentation; other text is trimmed at both ends.
                if (StringUtil.trimToNull(nodeValue) == null) {
                    //only whitespace, won't process
                    return null;
                }
                nodeValue = nodeValue.trim();
            }
            if (rf == null) {
                return new StaticTextNode(nodeValue);
                
            } else {
                return new ColumnBoundTextNode(nodeValue, rf, valueTransformer);
            }
        } else if (Node.PROCESSING_INSTRUCTION_NODE == node.getNodeType()) {
            return new InstructionNode(node);
        } else {
            //comment -> skip
            //or CDATA or Entity or any other quirky node -> also skip
            return null;
        }
    }
    
    private static ColumnBoundTemplateInstance compileTemplate(String text, IRecordFormat fmt, final IRecordValueTransformer valueTransformer) throws FragmentSyntaxException {
        final ErrorReportingStrategy strategy = new ErrorReportingStrategy(text);
        final ColumnBoundTemplate t = new ColumnBoundTemplate(text, fmt, null, valueTransformer, strategy);
        // The template reports problems through the strategy rather than by throwing, so the first
        // recorded one is raised here before an instance is made.
        if (strategy.exception != null) {
            throw strategy.exception;
        }
        return t.newInstance(fmt);
    }
    
    
    private interface IBuilderContainerNode extends IBuilderNode {
        void addChild(IBuilderNode node);
    }
    
    private interface IBuilderNode {
        void build(IRecord record, IMarkupWriter writer) throws IOException, SAXException;
    }
    
    private static class InstructionNode implements IBuilderNode {
        private final String procName;
        private final String procData;
        
        public InstructionNode(Node node) {
            procName = node.getNodeName();
            procData = ((ProcessingInstruction)node).getData();
        }

        @Override
        public void build(IRecord record, IMarkupWriter writer) throws IOException, SAXException {
            writer.processingInstruction(procName, procData);
        }
        
    }
    
    private static class StaticElementNode implements IBuilderNode, IBuilderContainerNode {
        private final String name;
        private final Map<String, String> attributes = new HashMap<>();
        private final List<IBuilderNode> children = new ArrayList<>();

        public StaticElementNode(Element el) {
            this.name = el.getTagName();
            for (String[] attrs : XmlDomUtil.getAttributes(el)) {
                attributes.put(attrs[0], attrs[1]);
            }
        }

        @Override
        public void addChild(IBuilderNode node) {
            children.add(node);
        }

        @Override
        public void build(IRecord record, IMarkupWriter writer) throws IOException, SAXException {
            // A childless element is written as an empty tag, so an element whose only text was
            // dropped as whitespace also becomes empty.
            if (children.size() == 0) {
                writer.emptyTag(name, attributes);
            } else {
                writer.startTag(name, attributes);
                for (IBuilderNode kid : children) {
                    kid.build(record, writer);
                }
                writer.endTag(name);
            }
        }
        
    }
    
    private static class ColumnBoundElementNode implements IBuilderNode, IBuilderContainerNode {
        private final String name;
        private final Map<String, ColumnBoundTemplateInstance> attributes = new HashMap<>();
        private final List<IBuilderNode> children = new ArrayList<>();

        public ColumnBoundElementNode(Element el, IRecordFormat fmt, final IRecordValueTransformer valueTransformer) throws FragmentSyntaxException {
            this.name = el.getTagName();
            for (String[] attrs : XmlDomUtil.getAttributes(el)) {
                attributes.put(attrs[0], compileTemplate(attrs[1], fmt, valueTransformer));
            }
        }

        @Override
        public void addChild(IBuilderNode node) {
            children.add(node);
        }

        @Override
        public void build(IRecord record, IMarkupWriter writer) throws IOException, SAXException {
            final Map<String, String> attrs = evaluateAttributes(record);
            if (children.size() == 0) {
                writer.emptyTag(name, attrs);
            } else {
                writer.startTag(name, attrs);
                for (IBuilderNode kid : children) {
                    kid.build(record, writer);
                }
                writer.endTag(name);
            }
        }
        
        private Map<String, String> evaluateAttributes(IRecord record) {
            // Null rather than an empty map is passed to the writer when the element has no
            // attributes.
            if (attributes.size() == 0) {
                return null;
            }
            final Map<String, String> ret = new HashMap<>();
            for (Map.Entry<String, ColumnBoundTemplateInstance> att : attributes.entrySet()) {
                ret.put(att.getKey(), att.getValue().evaluate(record));
            }
            return ret;
        }
        
    }
    
    private static class StaticTextNode implements IBuilderNode {
        private final String text;

        public StaticTextNode(String text) {
            this.text = text;
        }

        @Override
        public void build(IRecord record, IMarkupWriter writer) throws IOException {
            writer.text(text);
        }
        
    }
    
    private static class ColumnBoundTextNode implements IBuilderNode {

        private final ColumnBoundTemplateInstance template;
        
        public ColumnBoundTextNode(String text, IRecordFormat fmt, IRecordValueTransformer valueTransformer) throws FragmentSyntaxException {
            template = compileTemplate(text, fmt, valueTransformer);
        }

        @Override
        public void build(IRecord record, IMarkupWriter writer) throws IOException {
            writer.text(template.evaluate(record));
        }
        
    }
    
    private static class StreamNode implements IBuilderNode {
        private final IXmlStreamDataBuilder stream;

        public StreamNode(String name, Map<String, IXmlStreamDataBuilder> builders) throws FragmentSyntaxException {
            if (builders == null) {
                throw new FragmentSyntaxException("tasks.xmlWriter.noStreamsAvailable");
            }
            // The name comes from getAttribute, which gives an empty string when the attribute is
            // absent, so a missing name is reported as not found unless a builder is registered
            // under that key.
            if (!builders.containsKey(name)) {
                throw new FragmentSyntaxException("tasks.xmlWriter.streamNotFound", name);
            }
            stream = builders.get(name);
            if (stream == null) {
                throw new FragmentSyntaxException("tasks.xmlWriter.streamUsedMultipleTimes", name);
            }
            // Marking the entry null instead of removing it lets a second dataStream with the same
            // name be told apart from an unknown name: containsKey stays true, get returns null.
            builders.put(name, null);
        }
        
        @Override
        public void build(IRecord record, IMarkupWriter writer) throws IOException, SAXException {
            stream.buildContent(writer);
        }
    }
    
    /**
     * Error reporting strategy to catch template parsing problems.
     */
    private static class ErrorReportingStrategy implements ColumnBoundTemplate.IColumnBoundTemplateErrorStrategy {
        private final String text;
        public FragmentSyntaxException exception;
        
        private ErrorReportingStrategy(String text) {
            this.text = text;
        }
        
        private void setException(String key, Object...args) {
            // Only the first problem is kept, so the exception names the earliest error the
            // template parser met.
            if (exception == null) {
                exception = new FragmentSyntaxException(key, args);
            }
        }
        
        @Override
        public void triedToEscapeEndOfLine() {
            setException("tasks.xmlWriter.invalidTemplateSyntax", text);
        }

        @Override
        public void templateFormatInvalid(String format) {
            setException("tasks.xmlWriter.invalidTemplateSyntax", text);
        }

        @Override
        public void columnWrongFormat(ColumnInfo col) {
            setException("tasks.xmlWriter.columnNotFound", col.getName());
        }

        @Override
        public void columnNotFound(String columnName) {
            setException("tasks.xmlWriter.columnNotFound", columnName);
        }
        
    }
}
