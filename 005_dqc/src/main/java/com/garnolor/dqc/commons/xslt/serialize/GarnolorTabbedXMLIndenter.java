package com.garnolor.dqc.commons.xslt.serialize;

import com.garnolor.dqc.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.ReceiverOptions;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;

/**
 * XML indenter which indents with one tab per element level. When a start tag would be longer than
 * the `line-length` extension parameter, its attributes are written on separate lines, one tab
 * deeper than the element (the tabbed {@link GarnolorXMLEmitter} writes that indentation).
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GarnolorTabbedXMLIndenter extends ProxyReceiver {

    // With this default, splitting only happens in practice when line-length is set.
    private static final int LINE_LENGTH_DEFAULT = 65535;

    private final GarnolorXMLEmitter emitter;
    private int lineLength = LINE_LENGTH_DEFAULT;

    private int level = 0;
    private boolean started = false;
    private boolean sameline = false;
    private boolean afterStartTag = false;
    private boolean afterEndTag = true;
    private boolean allWhite = true;

    /** Attributes of the open start tag, written at startContent. */
    private final List<BufferedAttribute> attributes = new ArrayList<BufferedAttribute>();
    /** Length of the open start tag (a tab counts as one character). */
    private int startTagLength;

    public GarnolorTabbedXMLIndenter(GarnolorXMLEmitter next) {
        super(next);
        this.emitter = next;
    }

    public void setOutputProperties(Properties props) {
        // Same rule as GarnolorXMLIndenter: negative or non-numeric values fall back to the default.
        String lineLengthStr = props.getProperty("{" + GarnolorSerializerFactory.NAMESPACE + "}line-length");
        if (!StringUtil.isEmpty(lineLengthStr)) {
            try {
                // Zero is kept, and then every start tag with two or more attributes is split,
                // since its length is always above 0.
                lineLength = Integer.parseInt(lineLengthStr);
                if (lineLength < 0) {
                    lineLength = LINE_LENGTH_DEFAULT;
                }
            } catch (NumberFormatException e) {
                lineLength = LINE_LENGTH_DEFAULT;
            }
        }
    }

    @Override
    public void startElement(NodeName nameCode, SchemaType typeCode, int locationId, int properties) throws XPathException {
        if (afterStartTag || afterEndTag) {
            indent();
        }
        nextReceiver.startElement(nameCode, typeCode, locationId, properties);
        // tabs + '<' + name, the name as the emitter writes it
        startTagLength = level + 1 + emitter.getElementStack().peek().length();
        attributes.clear();
        level++;
        started = true;
        sameline = true;
        afterStartTag = true;
        afterEndTag = false;
        allWhite = true;
    }

    @Override
    public void namespace(NamespaceBinding namespaceBinding, int properties) throws XPathException {
        // xmlns:prefix="uri"
        startTagLength += namespaceBinding.getPrefix().length() + namespaceBinding.getURI().length() + 10;
        nextReceiver.namespace(namespaceBinding, properties);
    }

    @Override
    public void attribute(NodeName nameCode, SimpleType typeCode, CharSequence value, int locationId, int properties)
            throws XPathException {
        // The four extra characters are the leading space, "=" and two quotes; id="42" counts 8.
        // The value length is taken before escaping.
        startTagLength += nameCode.getDisplayName().length() + value.length() + 4;
        // Attributes are held back rather than forwarded because the split decision needs the full
        // tag length, which is known only at startContent.
        attributes.add(new BufferedAttribute(nameCode, typeCode, value.toString(), locationId, properties));
    }

    @Override
    public void startContent() throws XPathException {
        // The emitter writes "\n" followed by (indent - 1) tabs before an attribute; the element
        // itself stands at (level - 1) tabs.
        boolean split = attributes.size() > 1 && startTagLength > lineLength;
        // level was already raised in startElement, so the root (level 1) gets 2, which is one tab
        // before each attribute.
        emitter.setIndentForNextAttribute(split ? level + 1 : -1);
        for (BufferedAttribute a : attributes) {
            nextReceiver.attribute(a.name, a.type, a.value, a.locationId, a.properties);
        }
        attributes.clear();
        // The value is reset before content starts so that no later attribute gets the split
        // indentation.
        emitter.setIndentForNextAttribute(-1);
        nextReceiver.startContent();
    }

    @Override
    public void endElement() throws XPathException {
        // level is lowered first so the end tag lines up with its start tag.
        level--;
        // The end tag gets its own line only after a child end tag, comment or processing
        // instruction on an earlier line. An empty or text-only element closes on the same line.
        if (afterEndTag && !sameline) {
            indent();
        } else {
            sameline = false;
        }
        nextReceiver.endElement();
        afterStartTag = false;
        afterEndTag = true;
        allWhite = true;
    }

    @Override
    public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
        // Any newline in the text means the end tag can no longer be on the start tag's line.
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            if (c == '\n') {
                sameline = false;
            }
            if (!Character.isWhitespace(c)) {
                allWhite = false;
            }
        }
        nextReceiver.characters(chars, locationId, properties);
        // Text other than whitespace makes mixed content, which gets no indentation.
        if (!allWhite) {
            afterStartTag = false;
            afterEndTag = false;
        }
    }

    @Override
    public void comment(CharSequence chars, int locationId, int properties) throws XPathException {
        if (afterStartTag || afterEndTag) {
            indent();
        }
        nextReceiver.comment(chars, locationId, properties);
        started = true;
        afterStartTag = false;
        afterEndTag = true;
    }

    @Override
    public void processingInstruction(String target, CharSequence data, int locationId, int properties) throws XPathException {
        if (afterStartTag || afterEndTag) {
            indent();
        }
        nextReceiver.processingInstruction(target, data, locationId, properties);
        started = true;
        afterStartTag = false;
        afterEndTag = true;
    }

    /**
     * Writes a new line and one tab per open element; nothing before the first node.
     */
    private void indent() throws XPathException {
        // started stays false until the first element, comment or processing instruction, so the
        // output never begins with a newline.
        if (!started) {
            return;
        }
        StringBuilder sb = new StringBuilder(level + 1);
        sb.append('\n');
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        // The newline and tabs are written without escaping.
        nextReceiver.characters(sb, 0, ReceiverOptions.NO_SPECIAL_CHARS);
        sameline = false;
    }

    /**
     * Attribute held back until the length of the start tag is known.
     */
    private static class BufferedAttribute {
        private final NodeName name;
        private final SimpleType type;
        private final String value;
        private final int locationId;
        private final int properties;

        BufferedAttribute(NodeName name, SimpleType type, String value, int locationId, int properties) {
            this.name = name;
            this.type = type;
            this.value = value;
            this.locationId = locationId;
            this.properties = properties;
        }
    }
}
