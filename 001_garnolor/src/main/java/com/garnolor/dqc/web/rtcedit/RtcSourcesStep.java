/*
 * Edit step for data source definitions. The list view shows the name, the driver, the user and
 * the URL. The detail form covers connection settings, pool sizes and a nested two-column table of
 * extra properties, with two blank rows for new entries. A source refers to a driver either by a
 * name picked from the drivers step's current data or by an explicit driver class. Validation
 * reports a source that sets both, or that names a driver the drivers step does not list. A posted
 * form becomes a fresh TO that keeps the stored password unless a new one is submitted.
 */
package com.garnolor.dqc.web.rtcedit;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationPropertyTO;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.DatabaseDriverConfigurationTO;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.elements.FormCombo;
import com.garnolor.dqc.web.page.elements.FormPasswordField;
import com.garnolor.dqc.web.page.elements.FormTextArea;
import com.garnolor.dqc.web.page.elements.FormTextField;
import com.garnolor.dqc.web.page.elements.Link;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.Text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

public class RtcSourcesStep extends RuntimeConfigStep<DataSourceConfigurationTO> {

    public RtcSourcesStep(RuntimeConfigPage mainPage) {
        super(mainPage, "source", "name", "driver", "user", "url");
    }

    @Override
    protected String getId(DataSourceConfigurationTO item) {
        return item.getName();
    }

    @Override
    protected boolean equal(DataSourceConfigurationTO da, DataSourceConfigurationTO db) {
        return da.equals(db);
    }

    @Override
    protected void renderRow(Link link, DataSourceConfigurationTO element, Table.TableCell[] row, IMessageResources messageResources) {
        link.setText(element.getName());
        row[0].getContainer().add(link);
        String driverName = element.getDriverName();
        // Shows the driver name, or the driver class when the source names no driver.
        row[1].setText(driverName == null ? element.getDriverClass() : driverName);
        row[2].setText(element.getUser());
        row[3].setText(element.getUrl());
    }

    @Override
    protected void renderDetail(DataSourceConfigurationTO element, Table table, IMessageResources messageResources) {
        if (element == null) {
            // A blank TO supplies null defaults for every field of a new source, while the name
            // row gets an empty string instead of fixed Text.
            element = new DataSourceConfigurationTO();
            addPropertyRow(table, messageResources, "name", "");
        }
        else {
            addPropertyRow(table, messageResources, "name", new Text(element.getName()));
        }
        addPropertyRow(table, messageResources, "driver", getDriverNamesCombo("driver", element.getDriverName()));
        addPropertyRow(table, messageResources, "cname", element.getDriverClass(), 50);
        addPropertyRow(table, messageResources, "url", element.getUrl(), 50);
        addPropertyRow(table, messageResources, "user", element.getUser());
        // The password field is created with a null value rather than the stored password;
        // updateElement keeps the old password when none is posted.
        FormPasswordField pwd = new FormPasswordField("password", null);
        pwd.setAttribute("name", "password");
        addPropertyRow(table, messageResources, "password", pwd);
        FormTextArea textArea = new FormTextArea("validationQuery", element.getValidationQuery());
        textArea.setSize(100, 5);
        textArea.setAttribute("name", "validationQuery");
        addPropertyRow(table, messageResources, "validationQuery", textArea);
        addPropertyRow(table, messageResources, "minSize", element.getMinSize());
        addPropertyRow(table, messageResources, "maxIdleSize", element.getMaxIdleSize());
        addPropertyRow(table, messageResources, "maxAge", element.getMaxAge());

        // The nested properties table is added as a single property row, and its header sets the
        // name column's width to 1%.
        Table pt = new Table();
        addPropertyRow(table, messageResources, "properties", pt);
        Table.TableHeader th = pt.addTableHeader();
        th.addCell(messageResources.getMessage("web.page.rtcedit.prop.name")).setAttribute("width", "1%");
        th.addCell(messageResources.getMessage("web.page.rtcedit.prop.value"));
        DataSourceConfigurationPropertyTO[] props = element.getConfigurationProperties();
        if (props != null) {
            for (DataSourceConfigurationPropertyTO prop : props) {
                addPropRow(pt, prop);
            }
        }
        // Two empty rows are always appended, so up to two new properties can be entered per
        // submit.
        addPropRow(pt, null);
        addPropRow(pt, null);
    }

    /**
     * Every row uses the same field ids, propName and propValue, so updateElement reads the pairs
     * back as parallel arrays matched by index.
     */
    private static void addPropRow(Table pt, DataSourceConfigurationPropertyTO prop) {
        Table.TableRow tr = pt.addTableRow();
        tr.addCell().getContainer().add(new FormTextField("propName", prop == null ? "" : prop.getName()));
        tr.addCell().getContainer().add(new FormTextField("propValue", prop == null ? "" : prop.getValue()));
    }

    @Override
    protected DataSourceConfigurationTO updateElement(IWebRequest req, DataSourceConfigurationTO original) {
        DataSourceConfigurationTO out = new DataSourceConfigurationTO();
        // A new source takes its name from the form; an edited source keeps its original name and
        // password.
        if (original == null) {
            out.setName(getPosted(req, "name"));
        }
        else {
            out.setName(original.getName());
            //keep the original password unless a new one is posted
            out.setPassword(original.getPassword());
        }
        out.setDriverName(getPosted(req, "driver"));
        out.setDriverClass(getPosted(req, "cname"));
        out.setUrl(getPosted(req, "url"));
        out.setUser(getPosted(req, "user"));
        // A null posted password leaves the copied original in place, and for a new source it
        // leaves the password unset.
        String pwd = getPosted(req, "password");
        if (pwd != null) {
            out.setPassword(pwd);
        }
        out.setValidationQuery(getPosted(req, "validationQuery"));
        out.setMinSize(toInt(getPosted(req, "minSize")));
        out.setMaxIdleSize(toInt(getPosted(req, "maxIdleSize")));
        out.setMaxAge(toInt(getPosted(req, "maxAge")));

        // Names and values are matched by position. A pair is kept only when StringUtil.trimToNull
        // returns non-null for both, so a name posted with an empty value is dropped.
        String[] propNames = req.getParameterValues("propName");
        String[] propValues = req.getParameterValues("propValue");
        Collection<DataSourceConfigurationPropertyTO> props = new ArrayList<DataSourceConfigurationPropertyTO>();
        for (int i = 0; i < propNames.length; i++) {
            String propName = StringUtil.trimToNull(propNames[i]);
            String propValue = StringUtil.trimToNull(propValues[i]);
            if (propName != null && propValue != null) {
                DataSourceConfigurationPropertyTO prop = new DataSourceConfigurationPropertyTO();
                prop.setName(propName);
                prop.setValue(propValue);
                props.add(prop);
            }
        }

        // An empty property list is stored as null, not as an empty array.
        out.setConfigurationProperties(props.isEmpty() ? null : props.toArray(new DataSourceConfigurationPropertyTO[props.size()]));
        return out;
    }

    @Override
    protected void validateElement(DataSourceConfigurationTO element, IMessageResources resources) {
        validateNullProp(element.getName(), "name", resources);
        String driverName = element.getDriverName();
        // Without a driver name, the driver class becomes the required field.
        if (driverName == null) {
            validateNullProp(element.getDriverClass(), "cname", resources);
        }
        else {
            // With a named driver, also setting a driver class is reported as a conflict, and the
            // name must be one that the drivers step lists.
            if (element.getDriverClass() != null) {
                addMessage("Both driver and driver class specified");
            }
            if (!getDriverNames().contains(driverName)) {
                addMessage("The driver " + driverName + " is not defined");
            }
        }
        validateNullProp(element.getUrl(), "url", resources);
    }

    @Override
    protected DataSourceConfigurationTO[] getData(IServerConfig serverConfig) {
        return serverConfig.getDataSources();
    }

    @Override
    protected void setData(IServerConfig serverConfig, Collection<DataSourceConfigurationTO> data) {
        serverConfig.setDataSources(data.toArray(new DataSourceConfigurationTO[data.size()]));
    }

    /**
     * Passes null through; any other text goes to Integer.valueOf, so "12" becomes 12 and
     * non-numeric text such as "abc" throws NumberFormatException.
     */
    private static Integer toInt(String val) {
        return val == null ? null : Integer.valueOf(val);
    }

    /**
     * Index 0 is a blank entry selected by default, and each driver name takes the next index. For
     * example, drivers {a, b} with value b select index 2. A value that matches no driver leaves
     * the blank entry selected.
     */
    private FormCombo getDriverNamesCombo(String id, String value) {
        FormCombo out = new FormCombo(id);
        out.addComboItem("");
        out.setSelected(0);
        int i = 1;
        for (String name : getDriverNames()) {
            out.addComboItem(name);
            if (name.equals(value)) {
                out.setSelected(i);
            }
            i++;
        }
        return out;
    }

    /**
     * The LinkedHashSet drops repeated names and keeps the order in which they first appear, so
     * the combo lists each driver only once.
     */
    private Collection<String> getDriverNames() {
        Collection<String> out = new LinkedHashSet<String>();
        for (DatabaseDriverConfigurationTO dd : mainPage.driversStep.getCurrentData()) {
            out.add(dd.getDriverName());
        }
        return out;
    }
}
