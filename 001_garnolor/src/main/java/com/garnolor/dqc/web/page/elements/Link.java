/*
 * Renders an anchor whose href and target come from its attribute map. The parent class writes the
 * body between the opening and closing a tags, and that body is either one text label or
 * structured child content.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;

public class Link extends StructuredAbstractPageElement {

    public Link() {
    }

    public Link(String to) {
        setAttribute("href", to);
    }

    public void setLabel(String label) {
        setText(label);
    }

    public void setLinkTo(String target) {
        setAttribute("href", target);
    }

    public void setTarget(String target) {
        setAttribute("target", target);
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        writer.startTag("a", getAttributes());
        super.render(writer,context);
        writer.endTag("a");
    }

}
