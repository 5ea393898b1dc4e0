package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;

/**
 * THe class represents the {@code <label>} tag.
 * 
 */
public class FormLabel extends AbstractPageElement {

    private String label;

    /**
     * Creates new label.
     * 
     * @param label
     *            label caption
     * @param forElemId
     *            associated element identifier or {@code null} if not set
     */
    public FormLabel(String label, String forElemId) {
        this.label = label;
        // With no target id, the label is not tied to any control.
        if (forElemId != null) {
            setAttribute("for", forElemId);
        }
    }

    public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {
        // Attributes are written unlocalized; only the caption text is localized.
        writer.startTag("label", this.getAttributes());
        writer.text(WebUtils.localize(label, context.getMessageResources()));
        writer.endTag("label");
    }
}
