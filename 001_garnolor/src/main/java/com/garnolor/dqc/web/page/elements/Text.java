/*
 * Inline text with no surrounding tag, written through WebUtils.localize using the context's
 * message resources. Numbers are stored as decimal strings; for example, -7L becomes -7.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;

public class Text extends InvariantPageElement {

    private String value;

    public Text(int value) {
        this(Integer.toString(value));
    }

    public Text(String value) {
        // Null strings are checked through AssertUtil, while the numeric constructors always
        // produce a non-null string.
        AssertUtil.assertNotNull(value, "attempt to insert empty string");
        this.value = value;
    }

    public Text(long value) {
        this.value = Long.toString(value);
    }


    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        writer.text(WebUtils.localize(value, context.getMessageResources()));
    }
}
