/*
 * Shows the server's configured path variables as a two-column name and path table; GET renders
 * the table, POST changes nothing.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.online.OnlineServicesComponentInstance;
import com.garnolor.dqc.server.interfaces.to.PathVariableTO;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.Table.TableHeader;
import com.garnolor.dqc.web.page.elements.Table.TableRow;

public class PathVariablesPage implements IPageHandler {

    public static final String PATH_ROOT = "pathvariables";

    private final OnlineServicesComponentInstance onlineComponent;

    public PathVariablesPage(OnlineServicesComponentInstance onlineComponent) {
        this.onlineComponent = onlineComponent;
    }

    /**
     * The variables are fetched again on each request, so the page reflects the current server
     * configuration; an empty array yields a table with only its header.
     */
    public void doGet(IWebRequest request, Container container, IMessageResources res) {
        PathVariableTO[] pathVariables = onlineComponent.getServerConfig().getPathVariables();

        Section section = container.addSection("$#web.page.pathVar.title#$", new Paragraph("$#web.page.pathVar.detail#$"));

        Table t = section.getContainer().addTable();

        TableHeader h = t.addTableHeader();

        h.addCell("$#web.page.pathVar.name#$");
        h.addCell("$#web.page.pathVar.path#$");

        for (int i = 0; i < pathVariables.length; i++) {
            TableRow r = t.addTableRow();
            r.addCell(pathVariables[i].getName());
            r.addCell(pathVariables[i].getValue());
        }
    }

    /**
     * The page has no actions, so posted requests leave the container as it is.
     */
    public void doPost(IWebRequest request, String actionId, Container container, IMessageResources res) {
        // empty
    }


}
