/*
 * An element whose body is either plain text or a container of child elements, never both. setText
 * fails once the container holds children, and the inner container refuses additions once text is
 * set. Rendering writes the localized text when the container is absent or empty; otherwise it
 * renders the container.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;

public class StructuredAbstractPageElement extends AbstractPageElement {

    private Container container;
    private String text;

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        if (hasSimpleContent()) {
            writer.text(WebUtils.localize(text, context.getMessageResources()));
        } else {
            container.render(writer, context);
        }
    }

    protected boolean hasSimpleContent() {
        // An empty container counts as simple content, so calling getContainer alone does not
        // block setText.
        return container == null || container.isEmpty();
    }

    public void setText(String text) {
        if (!hasSimpleContent()) {
            throw new IllegalStateException(
                    "The element already contains structured content, you can't use setText()");
        }
        this.text = text;
    }

    public Container getContainer() {
        if (container == null) {
            container = new InnerContainer();
        }
        return container;
    }

    /**
     * A non-static inner class, so add can read the enclosing element's text field.
     */
    private class InnerContainer extends Container {

        @Override
        public <T extends IRenderable> T add(T element) {
            if (StructuredAbstractPageElement.this.text != null) {
                throw new IllegalStateException(
                        "cannot add stuctured content since setText() on parent element has been already "
                                + "used.");
            } else {
                return super.add(element);
            }
        }

    }

}
