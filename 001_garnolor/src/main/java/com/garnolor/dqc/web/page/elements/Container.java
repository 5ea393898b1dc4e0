package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Container Allows storing of other elements.
 * 
 */
public class Container implements IRenderable {

    private List<IRenderable> children = new ArrayList<IRenderable>();

    /**
     * Adds new child element into the container. Null values are disallowed.
     * 
     * @param elem
     *            new element to add
     */
    public <T extends IRenderable> T add(T elem) {
        // Returns the argument with its own type so that callers can chain configuration.
        AssertUtil.assertNotNull(elem, "Element must not be null.");
        children.add(elem);
        return elem;
    }

    /**
     * Tests whether children list is empty.
     * 
     * @return <code>true</code> if children list is empty, <code>false</code> otherwise
     */
    public boolean isEmpty() {
        return children.isEmpty();
    }

    /**
     * Lists all registered child elements. List cannot be edited through the returned array.
     * 
     * @return array of registered children
     */
    public IRenderable[] listChildren() {
        // The returned array is a copy; changing it does not change the container.
        return children.toArray(new IRenderable[children.size()]);
    }

    public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {

        // Iterates over a snapshot, so a child added during render is not rendered in this pass.
        IRenderable[] children = listChildren();
        for (int i = 0; i < children.length; ++i) {
            children[i].render(writer, context);
        }
    }

    /**
     * Removes all children from the elements.
     */
    protected void clearChildren() {
        children.clear();
    }

    /**
     * Adds display text into the container.
     * 
     * @param value
     *            text to render
     * 
     * @return created elements
     * 
     * @see Text
     */
    public Text addText(String value) {
        Text text = new Text(value);
        add(text);
        return text;
    }

    /**
     * Adds table to this container.
     * 
     * @return created table element
     * 
     * @see Table
     */
    public Table addTable() {
        Table tbl = new Table();
        add(tbl);
        return tbl;
    }

    /**
     * Adds empty link to the container.
     * 
     * @return created link
     * 
     * @see Link
     */
    public Link addLink() {
        Link link = new Link();
        add(link);
        return link;
    }

    /**
     * Adds new link to the container.
     * 
     * @param href
     *            link target
     * @param label
     *            visible label
     * @return generated link
     */
    public Link addLink(String href, String label) {
        // The link is added before it is set up; it is the same object, so the order does not
        // change the output.
        Link link = new Link();
        add(link);
        link.setLinkTo(href);
        link.setText(label);
        return link;
    }

    /**
     * Adds section to the container.
     * 
     * @param label
     *            section label
     * @param description
     *            optional section description
     * 
     * @return child section of the current element
     */
    public Section addSection(String label, Paragraph description) {
        Section section = new Section(label, description);
        add(section);
        return section;
    }

    /**
     * Adds paragraph into the container.
     * 
     * @param value
     *            string to add into the paragraph
     * 
     * @return created paragraph
     * 
     * @see Paragraph
     */
    public Paragraph addParagraph(String value) {
        Paragraph p = new Paragraph(value);
        add(p);
        return p;
    }

    /**
     * Adds paragraph into the container.
     * 
     * @return created paragraph
     * 
     * @see Paragraph
     */
    public Paragraph addParagraph() {
        // Passes null as the paragraph text.
        return addParagraph(null);
    }

    /**
     * Adds line break to the container.
     * 
     * @return created line break
     * 
     * @see LineBreak
     */
    public LineBreak addLineBreak() {
        LineBreak br = new LineBreak();
        add(br);
        return br;
    }

    /**
     * Adds new error message block to the container.
     * 
     * @return new error message block
     * 
     * @see ErrorMessage
     */
    public ErrorMessage addErrorMessage() {
        return addErrorMessage(null, null);
    }

    /**
     * Adds error message into the container.
     * 
     * @param caption
     *            error message caption (heading)
     * @param description
     *            optional error message description
     * @return created error message element
     * 
     * @see ErrorMessage
     */
    public ErrorMessage addErrorMessage(String caption, String description) {
        // Null caption or description leaves the default unset rather than storing null.
        ErrorMessage msg = new ErrorMessage();
        if (caption != null) {
            msg.setCaption(caption);
        }
        if (description != null) {
            msg.setDescription(description);
        }
        add(msg);
        return msg;
    }

}
