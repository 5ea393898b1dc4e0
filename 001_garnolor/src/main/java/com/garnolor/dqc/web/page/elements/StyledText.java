/*
 * Writes its text inside a span that carries the element's attributes, passing the text through
 * WebUtils.localize with the context's message resources first. The text can be replaced after
 * construction.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;

public class StyledText extends AbstractPageElement {

    private String text = "";

    public StyledText(String value) {
        text = value;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        writer.startTag("span", getAttributes());
        writer.text(WebUtils.localize(text, context.getMessageResources()));
        writer.endTag("span");
    }
}
