package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;

/**
 * Invariant line break element. Implemented as &lt;br&gt; HTMl tag.
 */
public class LineBreak extends InvariantPageElement {

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        // No attributes are passed, because invariant elements cannot hold any.
        writer.emptyTag(IHtmlConstants.TAG_LINE_BREAK, null);
    }

}
