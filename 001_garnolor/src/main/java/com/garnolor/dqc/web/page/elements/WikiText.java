/*
 * Converts its wiki markup to HTML with WikiUtil.wikiToHtml at render time and writes the result
 * unescaped through rawText. It adds no wrapping tag and does not use the element's attributes.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.wiki.WikiUtil;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;

public class WikiText extends AbstractPageElement {

    private String wiki;

    public WikiText() {
    }

    public WikiText(String text) {
        setText(text);
    }

    public void setText(String wiki) {
        this.wiki = wiki;
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        writer.rawText(WikiUtil.wikiToHtml(wiki));
    }
}
