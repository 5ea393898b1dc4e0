package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;

/**
 * General text field in the form.
 * 
 */
public class FormTextField extends AbstractPageElement {

    /**
     * Reserved for subclasses.
     */
    protected FormTextField() {
    }

    /**
     * Creates new form text field with given parameters.
     * 
     * @param id
     *            text field ID
     * @param value
     *            displayed value
     */
    public FormTextField(String id, String value) {
        this(id, value, -1, -1);
    }

    /**
     * Creates new form text field with given parameters.
     * 
     * @param id
     *            text field ID
     * @param value
     *            displayed value
     * @param size
     *            text field size or -1
     * @param maxChars
     *            maximal number of input character (usually at least size)
     */
    public FormTextField(String id, String value, int size, int maxChars) {
        addCssClass("formTextField");
        setAttribute("id", id);
        setAttribute("name", id);
        // The value must be non-null, or the non-null check in setAttribute fails.
        setAttribute("value", value);
        setAttribute("type", "text");

        // -1 leaves the attribute out. Other values, including 0, are written as given.
        if (size != -1) {
            setFieldSize(size);
        }
        if (maxChars != -1) {
            setMaxTextLength(maxChars);
        }

    }

    /**
     * Sets new value for the text field.
     * 
     * @param value
     *            new value
     */
    public void setValue(String value) {
        setAttribute("value", value);
    }

    /**
     * Adjusts shown field size (number of displayed characters).
     * 
     * @param size
     *            visible field size
     */
    public void setFieldSize(int size) {
        setAttribute("size", String.valueOf(size));
    }

    /**
     * Sets maximal number of characters in the field.
     * 
     * @param maxLength
     *            maximal number of characters
     */
    public void setMaxTextLength(int maxLength) {
        setAttribute("maxlength", String.valueOf(maxLength));
    }

    public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {
        writer.emptyTag("input", WebUtils.localize(this.getAttributes(), context.getMessageResources()));
    }

}
