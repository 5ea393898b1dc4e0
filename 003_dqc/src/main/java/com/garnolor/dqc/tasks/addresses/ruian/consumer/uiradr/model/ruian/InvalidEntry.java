/*
 * Holds one invalid-data record: a field name, the date it was marked and an optional free-text
 * description. The static parse method builds the record from a DOM element and insists on the
 * name and the date.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.ruian;

import com.garnolor.dqc.io.parse.DateParseStrategy;

import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * RÚIAN invalid entry
 */
public class InvalidEntry {
    /**
     * Shared date strategy for the marked date, which uses a 'T' between date and time, unlike the
     * space used by the column strategies in UirAdrParseStrategyFactory.
     */
    private static final DateParseStrategy BPS = new DateParseStrategy("yyyy-MM-dd'T'HH:mm:ss", null, false);

    private String name;
    private Date markDate;
    private String description;

    public InvalidEntry(String name, Date markDate, String description) {
        this.name = name;
        this.markDate = markDate;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getMarkDate() {
        return markDate;
    }

    public void setMarkDate(Date markDate) {
        this.markDate = markDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Scans only the direct children of root and matches them by local name, so a repeated child
     * overwrites the earlier value and the last one wins.
     */
    public static InvalidEntry parse(Element root) {
        String name = null;
        Date markDate = null;
        String description = null;

        NodeList nl = root.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            // Text, comment and other non-element children are skipped so that only the named
            // elements are compared.
            if (node.getNodeType() != Node.ELEMENT_NODE) continue;
            if ("NazevUdaje".equals(node.getLocalName())) {
                name = node.getTextContent();

            } else if ("OznacenoDne".equals(node.getLocalName())) {
                // The strategy returns a plain Object, which is cast to Date here.
                markDate = (Date) BPS.parse(node.getTextContent());

            } else if ("OznacenoInfo".equals(node.getLocalName())) {
                description = node.getTextContent();

            }
        }

        // Name and date are required, and a missing one aborts the parse with
        // IllegalStateException; a missing description stays null.
        if (name == null) {
            throw new IllegalStateException("NazevUdaje is missing");
        }
        if (markDate == null) {
            throw new IllegalStateException("OznacenoDne is missing");
        }

        return new InvalidEntry(name, markDate, description);
    }
}
