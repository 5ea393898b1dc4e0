package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;

/**
 * General JSP 'input' element with button type.
 * 
 */
public class Button extends AbstractPageElement {

    /** Submit button type. */
    public static final String BUTTON_SUBMIT = "submit";
    /** Reset button type. */
    public static final String BUTTON_RESET = "reset";

    /**
     * Creates new button of given type.
     * 
     * @param buttonType
     *            button type
     * @param buttonLabel
     *            button label
     */
    public Button(String buttonType, String buttonLabel) {
        // No id or name is set when both are null.
        this(null, null, buttonType, buttonLabel);
    }

    /**
     * Creates new button.
     * 
     * @param buttonId
     *            button ID
     * @param buttonName
     *            button name
     * @param buttonLabel
     *            button label
     */
    public Button(String buttonId, String buttonName, String buttonLabel) {
        // Defaults to a plain "button" type that does not submit the form.
        this(buttonId, buttonName, "button", buttonLabel);
    }

    /**
     * Creates new button.
     * 
     * @param buttonId
     *            button ID
     * @param buttonName
     *            button name
     * @param buttonType
     *            button action type
     * @param buttonLabel
     *            button label
     */
    public Button(String buttonId, String buttonName, String buttonType, String buttonLabel) {
        // The label is the input's value attribute; it must be non-null, as must the type.
        setAttribute("value", buttonLabel);
        setAttribute("type", buttonType);
        if (buttonId != null) {
            setAttribute("id", buttonId);
        }
        if (buttonName != null) {
            setAttribute("name", buttonName);
        }
    }

    public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {
        // Attribute values are localized at render time, so keys in value come out translated.
        writer.emptyTag("input", WebUtils.localize(this.getAttributes(), context.getMessageResources()));
    }

}
