/*
 * Edit step for database driver definitions, each made of a name, a driver class and a class path.
 * The list view links the name and shows the class and a space-joined class path. The detail form
 * edits the class and a one-entry-per-line class path. A submitted form becomes a fresh TO,
 * validated for name and class, and the whole collection replaces the server configuration's
 * driver array. Deleting a driver is refused while any data source in the sources step still
 * refers to it by name.
 */
package com.garnolor.dqc.web.rtcedit;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.DatabaseDriverConfigurationTO;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.elements.FormTextArea;
import com.garnolor.dqc.web.page.elements.Link;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.Text;

import java.util.Collection;

public class RtcDriversStep extends RuntimeConfigStep<DatabaseDriverConfigurationTO> {

    public RtcDriversStep(RuntimeConfigPage mainPage) {
        // The trailing keys follow the same order as the cells renderRow fills: name, class name,
        // class path.
        super(mainPage, "driver", "name", "cname", "cpath");
    }

    @Override
    protected boolean canDelete(DatabaseDriverConfigurationTO di) {
        String driverName = di.getDriverName();
        if (driverName == null) {
            return true;
        }

        // Checks the sources step's current data rather than the sources stored in serverConfig.
        for (DataSourceConfigurationTO source : mainPage.sourcesStep.getCurrentData()) {
            if (driverName.equals(source.getDriverName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected String getId(DatabaseDriverConfigurationTO di) {
        return di.getDriverName();
    }

    @Override
    protected boolean equal(DatabaseDriverConfigurationTO da, DatabaseDriverConfigurationTO db) {
        return da.equals(db);
    }

    @Override
    protected void renderRow(Link link, DatabaseDriverConfigurationTO element, Table.TableCell[] row, IMessageResources messageResources) {
        link.setText(element.getDriverName());
        row[0].getContainer().add(link);
        row[1].setText(element.getDriverClassName());
        // Puts a space before each class path entry and then strips the first one, so {a.jar,
        // b.jar} becomes " a.jar b.jar" and then "a.jar b.jar". A null or empty array gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        String[] cps = element.getClassPath();
        if (cps != null) {
            for (String cp : cps) {
                sb.append(' ').append(cp);
            }
        }
        row[2].setText(sb.length() == 0 ? "" : sb.substring(1));
    }

    @Override
    protected void renderDetail(DatabaseDriverConfigurationTO element, Table table, IMessageResources messageResources) {
        // A null element means a new driver: the name row gets an empty string, and a blank TO
        // supplies the defaults for the other rows. For an existing driver the name is shown as
        // Text, and updateElement likewise keeps the original name instead of the posted one.
        if (element == null) {
            element = new DatabaseDriverConfigurationTO();
            addPropertyRow(table, messageResources, "name", "");
        }
        else {
            addPropertyRow(table, messageResources, "name", new Text(element.getDriverName()));
        }
        addPropertyRow(table, messageResources, "cname", element.getDriverClassName(), 50);

        // Each entry is followed by a newline, which matches how updateElement splits the posted
        // text back into entries.
        StringBuilder sb = new StringBuilder();
        String[] cps = element.getClassPath();
        if (cps != null) {
            for (String cp : cps) {
                sb.append(cp).append("\n");
            }
        }
        FormTextArea textArea = new FormTextArea("cpath", sb.toString());
        textArea.setSize(100, 5);
        // The name attribute is set to cpath, the parameter that updateElement reads back.
        textArea.setAttribute("name", "cpath");
        addPropertyRow(table, messageResources, "cpath", textArea);
    }

    @Override
    protected DatabaseDriverConfigurationTO updateElement(IWebRequest req, DatabaseDriverConfigurationTO original) {
        // Builds a new TO from the request instead of changing the original; when editing, only
        // the name is carried over from the original.
        DatabaseDriverConfigurationTO out = new DatabaseDriverConfigurationTO();
        if (original == null) {
            out.setDriverName(getPosted(req, "name"));
        }
        else {
            out.setDriverName(original.getDriverName());
        }
        out.setDriverClassName(getPosted(req, "cname"));
        String cp = getPosted(req, "cpath");
        if(cp==null) {
            out.setClassPath(null);
        } else {
            // CRLF line endings are normalised before splitting, so "a.jar\r\nb.jar" gives {a.jar,
            // b.jar}. String.split drops trailing empty strings, so the newline renderDetail adds
            // after the last entry creates no empty entry, but blank lines in the middle remain as
            // empty entries.
            out.setClassPath(cp.replace("\r\n", "\n").split("\n"));
        }
        return out;
    }

    @Override
    protected void validateElement(DatabaseDriverConfigurationTO element, IMessageResources resources) {
        validateNullProp(element.getDriverName(), "name", resources);
        validateNullProp(element.getDriverClassName(), "cname", resources);
    }

    @Override
    protected DatabaseDriverConfigurationTO[] getData(IServerConfig serverConfig) {
        return serverConfig.getDatabaseDrivers();
    }

    @Override
    protected void setData(IServerConfig serverConfig, Collection<DatabaseDriverConfigurationTO> data) {
        // Replaces the configured driver array with the collection's contents, in iteration order.
        serverConfig.setDatabaseDrivers(data.toArray(new DatabaseDriverConfigurationTO[data.size()]));
    }
}
