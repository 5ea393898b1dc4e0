/*
 * Renders a div with CSS class section that holds up to three nested divs. The header holds the
 * localized title, the description holds a rendered Paragraph, and the body holds the parent's
 * text or structured content. Header and description are left out when null, but the body div is
 * always written, even when empty.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Section extends StructuredAbstractPageElement {

    private String title;
    private Paragraph description;

    public Section(String title) {
        this(title, null);
    }

    public Section(String title, Paragraph description) {
        this.title = title;
        // A null description is ignored here and in setDescription, so once set, a description can
        // be replaced but not cleared.
        if (description != null) {
            this.description = description;
        }
        addCssClass("section");
    }

    public void setTitle(String text) {
        title = text;
    }

    public void setDescription(String text) {
        setDescription(new Paragraph(text));
    }

    public void setDescription(Paragraph value) {
        if (value != null) {
            description = value;
        }
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        writer.startTag("div", getAttributes());
        Map<String, String> attributes = new HashMap<String, String>();
        if (title != null) {
            attributes.put("class", "sectionHeader");
            writer.startTag("div", attributes);
            writer.text(WebUtils.localize(title, context.getMessageResources()));
            writer.endTag("div");
        }
        // The same attribute map is reused for each inner div, so it is cleared before the next
        // class is put in.
        attributes.clear();
        if (description != null) {
            attributes.put("class", "sectionDescription");
            writer.startTag("div", attributes);
            description.render(writer, context);
            writer.endTag("div");
        }
        attributes.clear();
        attributes.put("class", "sectionBody");
        writer.startTag("div", attributes);
        super.render(writer, context);
        writer.endTag("div");

        writer.endTag("div");
    }
}
