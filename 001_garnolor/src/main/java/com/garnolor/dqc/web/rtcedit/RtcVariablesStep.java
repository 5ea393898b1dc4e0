/*
 * Edit step for path variables, which are name and value pairs kept in the server configuration.
 * The list view links each name and shows its value. The detail form shows a new variable's name
 * with an empty value and an existing variable's name as fixed Text. On submit, a fresh TO is
 * built that keeps the original name when editing. Validation requires both fields and checks that
 * the value is a path that exists on the local file system of the running JVM.
 */
package com.garnolor.dqc.web.rtcedit;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.interfaces.to.PathVariableTO;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.elements.Link;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.Text;

import java.io.File;
import java.util.Collection;

public class RtcVariablesStep extends RuntimeConfigStep<PathVariableTO> {

    public RtcVariablesStep(RuntimeConfigPage mainPage) {
        super(mainPage, "variable", "name", "value");
    }

    @Override
    protected String getId(PathVariableTO item) {
        return item.getName();
    }

    @Override
    protected boolean equal(PathVariableTO da, PathVariableTO db) {
        return da.equals(db);
    }

    @Override
    protected void renderRow(Link link, PathVariableTO element, Table.TableCell[] row, IMessageResources messageResources) {
        link.setText(element.getName());
        row[0].getContainer().add(link);
        row[1].setText(element.getValue());
    }

    @Override
    protected void renderDetail(PathVariableTO element, Table table, IMessageResources messageResources) {
        if (element == null) {
            // A blank TO supplies the empty value row for a new variable.
            element = new PathVariableTO();
            addPropertyRow(table, messageResources, "name", "");
        }
        else {
            addPropertyRow(table, messageResources, "name", new Text(element.getName()));
        }
        addPropertyRow(table, messageResources, "value", element.getValue());
    }

    @Override
    protected PathVariableTO updateElement(IWebRequest req, PathVariableTO original) {
        PathVariableTO out = new PathVariableTO();
        // Only a new variable takes its name from the form, so renaming an existing one is not
        // possible through this step.
        if (original == null) {
            out.setName(getPosted(req, "name"));
        }
        else {
            out.setName(original.getName());
        }
        out.setValue(getPosted(req, "value"));
        return out;
    }

    @Override
    protected void validateElement(PathVariableTO element, IMessageResources resources) {
        validateNullProp(element.getName(), "name", resources);
        String value = element.getValue();
        // The existence check runs only when validateNullProp returns false. A relative path is
        // resolved against the working directory of the process.
        if (!validateNullProp(value, "value", resources)) {
            if (!new File(value).exists()) {
                addMessage("The file/dir " + value + " doesn't exist");
            }
        }

    }

    @Override
    protected PathVariableTO[] getData(IServerConfig serverConfig) {
        return serverConfig.getPathVariables();
    }

    @Override
    protected void setData(IServerConfig serverConfig, Collection<PathVariableTO> data) {
        // Replaces the configured path variables with the collection's contents, in iteration
        // order.
        serverConfig.setPathVariables(data.toArray(new PathVariableTO[data.size()]));
    }
}
