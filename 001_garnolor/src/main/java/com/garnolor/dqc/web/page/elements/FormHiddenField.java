package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;

/**
 * Hidden field in the form ('input' with type 'hidden'); its value is usually filled on the client.
 * 
 */
public class FormHiddenField extends AbstractPageElement {

    /**
     * Creates new hidden form field.
     * 
     * @param id
     *            field ID, used also as the name of the submitted parameter
     * @param value
     *            field value
     */
    public FormHiddenField(String id, String value) {
        setAttribute("id", id);
        // The name equals the id, so the submitted parameter can be read under the element's id.
        setAttribute("name", id);
        setAttribute("value", value);
        setAttribute("type", "hidden");
    }

    public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {
        // An empty tag, so the input has no body and all of its content is in its attributes.
        writer.emptyTag("input", getAttributes());
    }

}
