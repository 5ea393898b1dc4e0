package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;

/**
 * Checkbox controll element with display label.
 * 
 */
public class CheckBox extends AbstractPageElement {

    /**
     * Creates and renders a checkbox controll with given display label.
     * 
     * @param id
     *            form element ID
     * @param label
     *            display label
     * @param selected
     *            selection flag
     */
    public CheckBox(String id, String label, boolean selected) {
        // The label becomes the name attribute, and the id must be non-null.
        setAttribute("id", id);
        setAttribute("type", "checkbox");
        setAttribute("name", label);
        // When not selected, no checked attribute is written at all.
        if (selected) {
            setAttribute("checked", "true");
        }
    }

    public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {
        // Localizes every attribute, including the id and name.
        writer.emptyTag("input", WebUtils.localize(this.getAttributes(), context.getMessageResources()));
    }

}
