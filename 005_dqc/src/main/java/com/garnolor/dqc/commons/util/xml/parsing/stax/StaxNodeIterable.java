/*
 * Iterates the children of one streaming element by pulling events from the parser the element
 * shares with the rest of the document. It returns null once the element's end tag is read.
 */
package com.garnolor.dqc.commons.util.xml.parsing.stax;

import com.garnolor.dqc.commons.iterator.AbstractLazyIterator;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlNode;

class StaxNodeIterable extends AbstractLazyIterator<IXmlNode>
{

    private final StaxXmlParser parser;

    private final StaxXmlElement elem;

    public StaxNodeIterable(StaxXmlParser parser, StaxXmlElement elem)
    {
        this.parser = parser;
        this.elem = elem;
    }

    @Override
    protected IXmlNode loadNextElement()
    {

        // Children can be read only while the element's end tag has not yet been consumed.
        elem.checkActive();
        try
        {
            // Discards the unread rest of any child returned earlier, so the next event belongs to
            // this element. For example, a partly read child at depth 2 is skipped up to its end
            // tag before the next sibling at depth 1 is read.
            parser.trashToLevel(elem.getDepth());

            // Yields a new child element or a text node. On this element's end tag the parser
            // yields null and deactivates the element.
            return parser.next();
        }
        catch (Exception e)
        {

            // Read errors are passed on to the caller instead of ending the iteration.
            throw new IllegalStateException(e);
        }
    }
}
