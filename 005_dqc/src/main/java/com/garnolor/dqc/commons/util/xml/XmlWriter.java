/*
 * Writes XML markup through MarkupWriterBase, optionally starting with an XML declaration. Tag
 * nesting is checked: each startTag pushes its name, and endTag pops the name and requires it to
 * match.
 */
package com.garnolor.dqc.commons.util.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XmlWriter extends MarkupWriterBase {

    /**
     * Names of the open tags, with the innermost last.
     */
    private List stack = new ArrayList();

    public XmlWriter(Writer w, String encoding) throws IOException {
        this(w, encoding, true);
    }
    
    public XmlWriter(OutputStream os, String encoding) throws IOException {
        this(os, encoding, true);
    }

    public XmlWriter(Writer w, String encoding, boolean outputXmlHeader) throws IOException {
        super(w);
        if (outputXmlHeader) {
            // E.g. encoding "UTF-8" writes <?xml version='1.0' encoding='UTF-8'?> with no line
            // break after it.
            w.write(getXmlHeader(encoding));
        }
    }
    
    public XmlWriter(OutputStream os, String encoding, boolean outputXmlHeader) throws IOException {
        super(os, encoding);
        if (outputXmlHeader) {
            w.write(getXmlHeader(encoding));
        }
    }
    
    public void startTag(String name, Map attributes) throws IOException {
        super.startTag(name, attributes);
        stack.add(name);
    }
    
    public void endTag(String name) throws IOException {
        if(stack.size() < 1) {
            // An endTag with no open tag fails before anything is written.
            throw new IllegalStateException("no open tags!");
        }
        String top = (String) stack.remove(stack.size() - 1);
        if(!top.equals(name)) {
            // A mismatch throws after the name is already popped, so the stack has lost that
            // entry.
            throw new IllegalStateException("tag mismatch: '" + name + "' and '" + top + "'");
        }
        
        super.endTag(name);
    }


    protected void writeNetTagEnd() throws IOException {
        // Supplies the XML self-closing marker when the base class calls this hook.
        w.write("/>");
    }
    
    private static String getXmlHeader(String encoding) {
        return "<?xml version='1.0' encoding='" + encoding + "'?>";
    }
    
    public int getNumTagsInStack() {
        return stack.size();
    }
    
}
