package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;

/**
 * Objects implementing this interface are renderable to HTML code represented by this API.
 */
public interface IRenderable {

    /**
     * Generates HTML for this element.
     * @param writer output writer to generate HTML text
     * @param context rendering context with supporting or helper functionality
     * @throws IOException problem writing generated code
     */
    void render(IMarkupWriter writer, IRenderingContext context) throws IOException;

}
