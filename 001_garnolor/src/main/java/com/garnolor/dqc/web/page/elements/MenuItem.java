/*
 * A single menu entry rendered as an anchor with class menuLinkItem. Its href is its URL, and its
 * text is its key resolved through the context's message resources.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;

public class MenuItem extends AbstractMenuItem {

    public MenuItem(String key, String url) {
        super(key, url);
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        setAttribute("href", linkTo);
        setAttribute("class", "menuLinkItem");
        writer.startTag("a", getAttributes());
        writer.text(context.getMessageResources().getMessage(menuKey));
        writer.endTag("a");

    }
}
