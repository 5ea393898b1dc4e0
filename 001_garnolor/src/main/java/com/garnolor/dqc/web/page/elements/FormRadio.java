package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;

/**
 * Radio button inside HTML form. Each radio button is given an id.
 * 
 */
public class FormRadio extends AbstractPageElement {

    /**
     * Creates and renders new radio button choice.
     * 
     * @param groupId
     *            form element ID
     * @param label
     *            display label
     * @param selected
     *            selection falg
     */
    public FormRadio(String groupId, String label, boolean selected) {
        // id and name both take the group id, so radios in one group share an id.
        addCssClass("formRadio");
        setAttribute("id", groupId);
        setAttribute("type", "radio");
        setAttribute("name", groupId);
        // The label is submitted as the value and is localized when rendered.
        setAttribute("value", label);
        if (selected) {
            setAttribute("checked", "true");
        }
    }

    public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {
        writer.emptyTag("input", WebUtils.localize(this.getAttributes(), context.getMessageResources()));
    }

}
