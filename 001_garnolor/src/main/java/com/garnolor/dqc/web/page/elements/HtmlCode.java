package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;

/**
 * Container that allows inserting non-escaped HTML code into the page.
 * 
 */
public class HtmlCode extends InvariantPageElement {

    private String value;

    /**
     * Constructor with given string.
     *
     * @param value
     *            code to insert
     */
    public HtmlCode(String value) {
        super();
        // Null is rejected; the empty string is accepted.
        AssertUtil.assertNotNull(value, "attempt to insert empty string");
        this.value = value;
    }

    public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {
        // Written without escaping, so the localized text must already be valid markup.
        writer.rawText(WebUtils.localize(value, context.getMessageResources()));
    }

}
