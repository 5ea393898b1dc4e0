package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Bread crumbs container. Items contain (label,URL) pairs.
 * 
 */
public class BreadCrumbs implements IRenderable {

    /** Separates bread crumb items. */
    private static final String BC_SEPARATOR = ">";

    /** Optional label. */
    private String label;
    /** Separator for bread crumb items. */
    private String separator;
    /** List of bread crumb items. */
    private List<Item> items = new ArrayList<Item>();

    /**
     * Creates container without label and with default separator.
     */
    public BreadCrumbs() {
        this(null);
    }

    /**
     * Creates container with label and default separator.
     * 
     * @param label
     *            leading label
     */
    public BreadCrumbs(String label) {
        this(label, BC_SEPARATOR);
    }

    /**
     * Creates empty container for bread crumbs with an optional label.
     * 
     * @param label
     *            optional label for the bread crumbs
     * @param separator
     *            customizable item separator
     */
    public BreadCrumbs(String label, String separator) {
        // A null label leaves the field null, so render localizes a null label for the leading
        // span.
        if (label != null) {
            this.label = label;
        }
        // The separator is stored as given; it is written as text between items.
        this.separator = separator;
    }

    /**
     * Sets new leading label.
     * 
     * @param label
     *            new leading label
     */
    public void setLeadingLabel(String label) {
        this.label = label;
    }

    /**
     * Creates new element of the bread crumb.
     * 
     * @param label
     *            element label
     * @param href
     *            reference
     * 
     * @return generated element
     */
    public Item createItem(String label, String href) {
        // Both values are required; the item is appended, so crumbs render in creation order.
        AssertUtil.assertNotNull(label, "null item label");
        AssertUtil.assertNotNull(href, "null reference");

        Item item = new Item(label, href);
        items.add(item);

        return item;
    }

    /**
     * Container defining data of an element.
     * 
     */
    public static class Item {

        private String label;
        private String href;

        /**
         * Private so items can only be made through createItem, which checks for null.
         */
        private Item(String label, String href) {
            this.label = label;
            this.href = href;
        }

    }

    /**
     * Renders item separator.
     * 
     * @param writer
     *            output markup writer
     * @throws IOException
     *             I/O error
     */
    private void renderSeparator(IMarkupWriter writer)
            throws IOException {
        // Written as text by the markup writer, not as raw markup.
        writer.text(separator);
    }

    /**
     * Renders bread crumb part.
     * 
     * @param part
     *            description of the bread crumb part
     * @param writer
     *            output markup writer
     * @param context
     *            page rendering context information
     * @throws IOException
     *             I/O error
     */
    private void renderPart(Item part, IMarkupWriter writer, IRenderingContext context)
            throws IOException {

        Map<String, String> atts = new HashMap<String, String>();
        atts.put("class", "bCrumbPart");
        writer.startTag("span", atts);

        // Each crumb is a Link inside its own span, so the crumb text is the link text.
        Link l = new Link(part.href);
        l.setText(part.label);
        l.render(writer, context);

        writer.endTag("span");
    }

    public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {
        Map<String, String> atts = new HashMap<String, String>();
        atts.put("class", "bCrumb");
        writer.startTag("div", atts);

        // render leading label
        atts.clear();
        atts.put("class", "bCrumbLabel");
        writer.startTag("span", atts);
        // The label span is always written, even when there is no label.
        writer.text(WebUtils.localize(label, context.getMessageResources()));
        writer.endTag("span");

        // The separator goes only between items: with items A, B, C the output is A > B > C, and
        // with no items there is no separator.
        boolean first = true;
        Iterator<Item> it = items.iterator();
        while (it.hasNext()) {
            if (!first) {
                renderSeparator(writer);
            } else {
                first = false;
            }
            renderPart(it.next(), writer, context);
        }

        writer.endTag("div");
    }

}
