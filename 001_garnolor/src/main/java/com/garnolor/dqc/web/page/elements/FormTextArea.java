package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;

/**
 * Element supporting textarea. However, the element definition is rather static and element adjusts
 * cannot be made.
 * 
 */
public class FormTextArea extends AbstractPageElement {

    /** No line breaks are captured. */
    public static final int WORD_WRAP_OFF = 0;
    /** "Hard" wrapping invokes word wrapping and transmission of line breaks string characters. */
    public static final int WORD_WRAP_HARD = 1;
    /** "Soft" wrapping causes word wrapping while no line breaks are propagated. */
    public static final int WORD_WRAP_SOFT = 2;

    private String value;

    public FormTextArea(String id, String value) {
        this.value = value;
        addCssClass("formTextArea");
        setAttribute("id", id);
    }

    /**
     * Sets size of text area.
     * 
     * @param width
     *            area width (number of cols)
     * @param height
     *            area height (number of rows)
     */
    public void setSize(int width, int height) {
        // Any int is written as given; no range is checked.
        setAttribute("cols", String.valueOf(width));
        setAttribute("rows", String.valueOf(height));
    }

    /**
     * Specifies whether the field should be read only.
     * 
     * @param isReadOnly
     *            read-only flag
     */
    public void setReadOnly(boolean isReadOnly) {
        // The readonly attribute is written only when the area is read only; otherwise it is left
        // out.
        if (isReadOnly) {
            setAttribute("readonly", "true");
        }
    }

    /**
     * Adjusts wrapping in the text area.
     * 
     * @param wrap
     *            wrapping type
     * 
     * @see FormTextArea#WORD_WRAP_OFF
     * @see FormTextArea#WORD_WRAP_HARD
     * @see FormTextArea#WORD_WRAP_SOFT
     */
    public void setWordWrapping(int wrap) {
        String sWrap = null;
        switch (wrap) {
            case WORD_WRAP_OFF:
                sWrap = "off";
                break;
            case WORD_WRAP_HARD:
                sWrap = "hard";
                break;
            case WORD_WRAP_SOFT:
                sWrap = "soft";
                break;
            // Unknown values leave any existing wrap attribute unchanged.
            default:
                sWrap = null;
        }
        if (sWrap != null) {
            setAttribute("wrap", sWrap);
        }
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {
        writer.startTag("textarea", WebUtils.localize(this.getAttributes(), context.getMessageResources()));
        // The body text is written as given and is not localized, unlike the attributes.
        writer.text(value);
        writer.endTag("textarea");
    }

}
