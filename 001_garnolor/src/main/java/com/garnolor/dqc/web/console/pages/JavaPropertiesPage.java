/*
 * Renders every JVM system property as one name/value row in a table under a titled section; GET
 * builds the table and POST actions do nothing.
 */
package com.garnolor.dqc.web.console.pages;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class JavaPropertiesPage implements IPageHandler {

    public static String PAGE_PATH_ID = "properties";

    public void doGet(IWebRequest request, Container page, IMessageResources res) {
        Section s = page.addSection("$#web.page.props.title#$", new Paragraph("$#web.page.props.description#$"));
        Table tbl = s.getContainer().addTable();
        Table.TableHeader hdr = tbl.addTableHeader();
        hdr.addCell("$#web.page.props.propNameHeader#$");
        hdr.addCell("$#web.page.props.propValueHeader#$");
        Properties p = System.getProperties();
        // Properties is a Hashtable, so rows come out in hash order, not sorted by name.
        for (Iterator pi = p.entrySet().iterator(); pi.hasNext();) {
            Map.Entry e = (Map.Entry) pi.next();
            Table.TableRow tr = tbl.addTableRow();
            tr.addCell((String) e.getKey());
            tr.addCell((String) e.getValue());
        }
    }

    /**
     * No action is handled, so a POST adds nothing to the page container.
     */
    public void doPost(IWebRequest request, String actionId, Container page, IMessageResources res) {
        // nothing here
    }
}
