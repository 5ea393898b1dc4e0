/*
 * Renders an img element whose src is the console root from the rendering context joined with the
 * given path, together with the element's own attributes; the alt text is stored as both alt and
 * title.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Image extends AbstractPageElement {

    private final String path;

    public Image(String path){
        this(path, null);
    }

    public Image(String path, String altText){
        this.path = path;

        setAttribute("alt", altText);
        setAttribute("title", altText);
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        Map<String, String> attrs = new HashMap<String, String>(getAttributes());
        attrs.put("src", context.getConsoleRoot() + path);
        writer.emptyTag("img", WebUtils.localize(attrs, context.getMessageResources()));
    }

}
