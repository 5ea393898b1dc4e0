package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * General error message block. The error message consists of a caption (heading), optional
 * description and optional block with more details on the error. The block is rendered as
 * {@code <div>}.
 * 
 */
public class ErrorMessage extends StructuredAbstractPageElement {

    private String caption;
    private String description;

    public ErrorMessage() {
        // Both constructors set the same CSS class; any later setCssClass replaces it.
        setAttribute("class", "errMsgPage");
    }

    /**
     * Creates error message block with defined caption and description.
     * 
     * @param caption
     *            error caption (heading)
     * @param description
     *            error description
     */
    public ErrorMessage(String caption, String description) {
        this.caption = caption;
        this.description = description;
        setAttribute("class", "errMsgPage");
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {

        writer.startTag("div", this.getAttributes());

        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("class", "errMsgHead");
        writer.startTag("div", attributes);
        // The heading div is always written. Whitespace-only captions are trimmed to null before
        // localizing.
        writer.text(WebUtils.localize(StringUtil.trimToNull(caption), context.getMessageResources()));
        writer.endTag("div");

        attributes.clear();
        // The description block is skipped when it is null, empty, or only whitespace.
        String txt = StringUtil.trimToNull(description);
        if (txt != null) {
            attributes.put("class", "errMsgDesc");
            writer.startTag("div", attributes);
            writer.text(WebUtils.localize(txt, context.getMessageResources()));
            writer.endTag("div");
            attributes.clear();
        }

        // Child content is wrapped in its own body div only when it is not simple content.
        if (!hasSimpleContent()) {
            attributes.put("class", "errMsgBody");
            writer.startTag("div", attributes);
            super.render(writer, context);
            writer.endTag("div");
            attributes.clear();
        }

        writer.endTag("div");
    }

}
