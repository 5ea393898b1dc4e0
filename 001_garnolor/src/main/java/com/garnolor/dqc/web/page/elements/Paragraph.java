/*
 * Wraps the parent's text or structured content in a p tag. A null value leaves the text unset, so
 * structured content can still be added through the container.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;

public class Paragraph extends StructuredAbstractPageElement {

    public Paragraph() {
        this(null);
    }

    public Paragraph(String value) {
        if (value != null) {
            setText(value);
        }
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        writer.startTag("p", getAttributes());
        super.render(writer, context);
        writer.endTag("p");
    }

}
