package com.garnolor.dqc.commons.util.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;

/** Interface for SAX-DOM builder. */
public interface ISaxDomBuilder extends ContentHandler {

    /** Returns document which is being created by SAX parser. */
    Document getDocument();

    /** Returns the node currently being built. */
    Node getCurrent();

}
