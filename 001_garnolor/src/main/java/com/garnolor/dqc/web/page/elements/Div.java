/*
 * Wraps the inherited structured content in a div whose opening tag carries this element's
 * attributes.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;

/**
 * Provides XHTML standard block marker 'div'.
 * 
 */
public class Div extends StructuredAbstractPageElement {

    public Div() {
		super();
	}

	public Div(String text) {
		setText(text);
	}

	public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {

        writer.startTag("div", this.getAttributes());
        // Runs between the start and end tags, so the inherited content ends up inside the div.
        super.render(writer, context);
        writer.endTag("div");
    }

}
