/*
 * Holds the design-time settings of one record output in a tree of outputs. Each node names an
 * output endpoint, lists its attribute and shadow columns and may own child nodes.
 * recalculateFormat lazily builds the node's EndPoint and two dot sources, and it rebuilds the
 * column format only when the configured names or types no longer match. getEndPoint and validate
 * both call recalculateFormat first. validate checks column names, the record descriptor rules and
 * the rows XPath for this node, then repeats the checks for each child. getCompilerFor follows a
 * property path down to the child it addresses and gathers the dot sources of the nodes it passes
 * on the way.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.xpath.XPathRuntime;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

/** All things related to the output of single record descriptor. */
public abstract class AbstractRecordsOutput<T extends AbstractRecordsOutput<T>> {

    /**
     * Name of the output endpoint. While it is null, recalculateFormat clears the endpoint and
     * both dot sources, and getAllEndPoints leaves this node out.
     */
    private String out;
    /** Please do not access this directly. It has to be lazy computed in recalculateFormat(). */
    private EndPoint outEp;
    private Attribute[] attributes;
    private ShadowColumnDef[] shadowColumns;
    private ExpressionWrapper parentIdColumn;
    private String recordDescriptor;
    private T[] recordsOutputs;
    /** Please do not access this directly. It has to be lazy computed in recalculateFormat(). */
    private IDotSource thisDotSource, namedDotSource;
    /**
     * Set by the parent's pSetRecordsOutputs and null on a top-level node; validate uses it to
     * tell a root record descriptor from a nested one.
     */
    private T parent;

    private String rowsRootXPath;

    // XPath from current context node to the element that represents the virtual row.
    // If left empty, each context node represents single virtual row.
    @Required
    @DisplayName("tasks.xml_reader.prop.xpath")
    @DisplayPriority(priority = 20)
    @ColumnWidth(22)
    public String getRowsRootXPath() {
        return this.rowsRootXPath;
    }

    public void setRowsRootXPath(final String rowsRoot) {
        this.rowsRootXPath = rowsRoot;
    }

    @PropertyTab(value = "propertyTab.shadowColumns", priority = 160)
    @Expanded
    public ShadowColumnDef[] getShadowColumns() {
        return shadowColumns;
    }

    public void setShadowColumns(final ShadowColumnDef[] shadowColumns) {
        this.shadowColumns = shadowColumns;
    }

    @Expression(simple = true)
    public ExpressionWrapper getParentIdColumn() {
        return parentIdColumn;
    }

    public void setParentIdColumn(final ExpressionWrapper parentIdColumn) {
        this.parentIdColumn = parentIdColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getRecordDescriptor() {
        return recordDescriptor;
    }

    public void setRecordDescriptor(final String descriptorColumn) {
        this.recordDescriptor = descriptorColumn;
    }

    protected T[] pGetRecordsOutputs() {
        return recordsOutputs;
    }

    /**
     * Points each child's parent back at this node, so the child's validate sees it is nested. A
     * null array only removes the children.
     */
    protected void pSetRecordsOutputs(T[] recordOutputs) {
        this.recordsOutputs = recordOutputs;
        if (recordOutputs != null) {
            for (T ro : recordOutputs) {
                ro.setParent(getThis());
            }
        }
    }

    void setParent(T parent) {
        this.parent = parent;
    }

    @Required
    @DisplayPriority(priority = 10)
    public String getOut() {
        return out;
    }

    public void setOut(final String out) {
        this.out = out;
    }

    @Required
    @Expanded
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    public Attribute[] getAttributes() {
        return attributes;
    }

    public void setAttributes(final Attribute[] attributes) {
        this.attributes = attributes;
    }

    /**
     * Walks the tree depth-first: this node's endpoint comes first, and only when out is set, then
     * each child's endpoints in array order. Each endpoint goes through getEndPoint, so its format
     * is brought up to date as it is collected.
     */
    Collection<EndPoint> getAllEndPoints(final IProcessStepConfig stepConfig) {
        Collection<EndPoint> allEps = new ArrayList<>();
        if (out != null) {
            EndPoint thisEp = getEndPoint(stepConfig);
            allEps.add(thisEp);
        }
        for (int i = 0; (recordsOutputs != null) && (i < recordsOutputs.length); i++) {
            Collection<EndPoint> eps = recordsOutputs[i].getAllEndPoints(stepConfig);
            if (eps != null) {
                allEps.addAll(eps);
            }
        }
        return allEps;
    }

    EndPoint getEndPoint(final IProcessStepConfig stepConfig) {
        recalculateFormat(stepConfig);
        return outEp;
    }

    /**
     * Unlike getAllEndPoints, this adds the current node even when out is null, so a returned name
     * may be null. Each child's path extends the given one with the recordsOutputs property and
     * the child's index.
     */
    Collection<NameAndPath> getAllNames(final PathContext path) {
        Collection<NameAndPath> allNames = new ArrayList<>();
        NameAndPath thisName = new NameAndPath(out, path);
        allNames.add(thisName);
        for (int i = 0; (recordsOutputs != null) && (i < recordsOutputs.length); i++) {
            allNames.addAll(recordsOutputs[i].getAllNames(path.addProperty("recordsOutputs").addIndex(i)));
        }
        return allNames;
    }

    /**
     * Pairs an output name with the validation path that points at it.
     */
    static class NameAndPath {

        public String name;
        public PathContext path;

        public NameAndPath(final String out, final PathContext path) {
            this.name = out;
            this.path = path;
        }
    }

    /**
     * Column name together with the string path that validation messages use for it.
     */
    public static class AttrNameWithPath {

        private final String name;
        private final String path;

        public String getName() {
            return this.name;
        }

        public String getPath() {
            return this.path;
        }

        public AttrNameWithPath(final String name, final String path) {
            this.path = path;
            this.name = name;
        }
    }

    /**
     * Adds the runtime type that additionalColumns supplies, which createFormat needs in order to
     * build the column.
     */
    public static class TypedAttrNameWithPath extends AttrNameWithPath {

        private final RuntimeDataType type;

        public TypedAttrNameWithPath(final String name, final String path, final RuntimeDataType type) {
            super(name, path);
            this.type = type;
        }

        public RuntimeDataType getType() {
            return this.type;
        }
    }

    /**
     * The format is recalculated first, so the endpoint matches the current settings before
     * anything is checked. Attributes, shadow columns and additional columns share one map, so
     * their names must be unique together within this node. The same name in two different nodes
     * is not reported. Children are always validated with atRootLevel false.
     */
    protected void validate(final IValidationContext ctx, final PathContext path, final boolean atRootLevel,
            final DataFormatParameters defaultDfp, final IProcessStepConfig stepConfig, final NamespaceContext namespaceContext) {
        recalculateFormat(stepConfig);

        Map<String, AttrNameWithPath> allInternalCols = new HashMap<String, AttrNameWithPath>();
        for (int i = 0; (attributes != null) && (i < attributes.length); i++) {
            attributes[i].validate(ctx, path.addProperty("attributes").addIndex(i), defaultDfp, namespaceContext);
            validateOutputColumn(ctx, new AttrNameWithPath(attributes[i].getName(), path.addProperty("attributes").addIndex(i)
                    .addProperty("name").toString()), allInternalCols);
        }
        for (int i = 0; (shadowColumns != null) && (i < shadowColumns.length); i++) {
            validateOutputColumn(ctx, new AttrNameWithPath(shadowColumns[i].getName(), path.addProperty("shadowColumns")
                    .addIndex(i).addProperty("name").toString()), allInternalCols);
        }
        TypedAttrNameWithPath[] additionalNames = additionalColumns(stepConfig);
        for (int i = 0; i < additionalNames.length; i++) {
            validateOutputColumn(ctx, additionalNames[i], allInternalCols);
        }
        for (int i = 0; (recordsOutputs != null) && (i < recordsOutputs.length); i++) {
            recordsOutputs[i].validate(ctx, path.addProperty("recordsOutputs").addIndex(i), false, defaultDfp, stepConfig, namespaceContext);
        }
        // A record descriptor on a root node only produces a warning. On a nested node it needs a
        // parentIdColumn, or an error is added.
        if (recordDescriptor != null) {
            if (parent == null) {
                ctx.addMessage(Severity.WARNING, "tasks.xml_reader.rdesc_root", new Object[] {}, path
                        .addProperty("recordDescriptor").getPath());
            }
            else {
                if (parentIdColumn == null) {
                    ctx.addMessage(Severity.ERROR, "tasks.xml_reader.rdesc_noid", new Object[] {}, path.addProperty(
                            "parentIdColumn").getPath());
                }
            }
        }

        // At root level only a simple XPath is accepted. A nested XPath may be full, and it
        // produces an INFO message when it can only run on the standard Java XPath engine.
        if (rowsRootXPath != null) {
            if (atRootLevel) {
                if (!(XPathRuntime.isValidSimple(rowsRootXPath))) {
                    ctx.addMessage(Severity.ERROR, "tasks.xml_reader.simple_xpath_not_valid", new Object[] {}, path
                            .addProperty("rowsRootXPath").toString());
                }
            } else {
                // One-element array that XPathRuntime.validate fills with the message text passed
                // on to the validation message.
                String[] outMsg = new String[1];
                XPathRuntime.XPATH_TYPE xpathType = XPathRuntime.validate(rowsRootXPath, namespaceContext, outMsg);
                if (xpathType == XPathRuntime.XPATH_TYPE.NOT_VALID_XPATH) {
                    ctx.addMessage(Severity.ERROR, "tasks.xml_reader.xpath_not_valid", new Object[] { outMsg[0] }, path
                            .addProperty("rowsRootXPath").toString());
                } else if (xpathType == XPathRuntime.XPATH_TYPE.VALID_JAVA_XPATH) {
                    ctx.addMessage(Severity.INFO, "tasks.xml_reader.used_slow_standard_xpath", new Object[] { outMsg[0] }, path
                            .addProperty("rowsRootXPath").toString());
                }
            }
        }
    }

    /**
     * Names are trimmed before comparing, so "a" and " a" collide, and blank names are ignored.
     * When a name repeats, the later entry replaces the earlier one in the map and the error is
     * reported at the later column's path.
     */
    private void validateOutputColumn(final IValidationContext ctx, final AttrNameWithPath attr,
            final Map<String, AttrNameWithPath> attrMap) {
        String name = StringUtil.trimToNull(attr.getName());
        if (name == null) {
            return;
        }
        if (attrMap.put(name, attr) != null) {
            ctx.addMessage(Severity.ERROR, "tasks.xml_reader.duplicate_attributes", new Object[] {}, attr.getPath());
        }
    }

    /**
     * An empty path yields a provider with this node's unnamed source only, or an empty provider
     * when out is unset. A path that starts with recordsOutputs and a valid integer index adds
     * this node's named source to parentDs, which is changed in place, and hands the rest of the
     * path to that child. The substring call skips both segments and three separator characters.
     * An index that is not a number or is out of range falls through to the general case.
     */
    DotSourceProvider getCompilerFor(final String path, final Collection<IDotSource> parentDs) {
        if (StringUtil.trimToNull(path) == null) {
            return (thisDotSource == null) ? new DotSourceProvider() : new DotSourceProvider(
                    new IDotSource[] { thisDotSource });
        }

        String[] pp = StepConfigUtil.splitPath(path);
        // Check if asking for a column in child record descriptor
        if ((pp.length > 0) && "recordsOutputs".equals(pp[0])) {
            try {
                int index = Integer.parseInt(pp[1]);
                if ((recordsOutputs != null) && (index >= 0) && (index < recordsOutputs.length)) {
                    if (namedDotSource != null) {
                        parentDs.add(namedDotSource);
                    }
                    return recordsOutputs[index].getCompilerFor(
                            path.substring(pp[0].length() + pp[1].length() + 3), parentDs);
                }
            } catch (NumberFormatException e) {
                // not an integer index -> skip
            }

        }

        // Any other path gets this node's unnamed source plus every ancestor source gathered so
        // far. The unnamed source is left out for parentIdColumn, which at runtime is evaluated
        // only against ancestor records and the input record.
        DotSourceProvider out = new DotSourceProvider();

        if (!("parentIdColumn".equals(pp[0]))) {
            if (thisDotSource != null) {
                out.addSource(thisDotSource);
            }
        }
        for (IDotSource ds : parentDs) {
            out.addSource(ds);
        }
        return out;

    }

    @SuppressWarnings("unchecked")
    private T getThis() {
        return (T) this;
    }

    /**
     * Must run before outEp or the dot sources are read. The endpoint and dot sources are rebuilt
     * only when out has changed. The format is rebuilt, locked and set on the endpoint only when
     * fmtChanged reports a difference. Rebuilding nothing on unchanged settings keeps the same
     * objects across calls.
     */
    void recalculateFormat(final IProcessStepConfig stepConfig) {
        if (out == null) {
            outEp = null;
            thisDotSource = null;
            namedDotSource = null;
            return;
        }
        if (outEpCfgChanged()) {
            outEp = new EndPoint(stepConfig, out, false, false, 1);
            // The unnamed source serves this node's own expressions. The named source carries the
            // endpoint name and is the one passed down to descendants by getCompilerFor.
            thisDotSource = new EndPointDotSource(outEp, null, true);
            namedDotSource = new EndPointDotSource(outEp, outEp.getName(), true);
        }
        if (fmtChanged(stepConfig)) {
            StandardRecordFormat fmt = createFormat(stepConfig);
            fmt.lock();
            outEp.setRecordFormat(fmt);
        }

    }

    /**
     * Columns go in a fixed order: attributes, then shadow columns, then additional columns.
     * fmtChanged compares by position and relies on this order. Attributes and shadow columns with
     * a blank name or a null type are skipped; additional columns are skipped only for a blank
     * name.
     */
    private StandardRecordFormat createFormat(final IProcessStepConfig stepConfig) {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (int i = 0; (attributes != null) && (i < attributes.length); i++) {
            if ((StringUtil.trimToNull(attributes[i].getName()) != null) && (attributes[i].getType() != null)) {
                fmt.addColumn(new ColumnInfo(attributes[i].getType(), attributes[i].getName(), AccessMode.RW));
            }
        }
        for (int i = 0; (shadowColumns != null) && (i < shadowColumns.length); i++) {
            if ((StringUtil.trimToNull(shadowColumns[i].getName()) != null) && (shadowColumns[i].getType() != null)) {
                fmt.addColumn(new ColumnInfo(shadowColumns[i].getType(), shadowColumns[i].getName(), AccessMode.RW));
            }
        }
        TypedAttrNameWithPath[] additionalNames = additionalColumns(stepConfig);
        for (int i = 0; i < additionalNames.length; i++) {
            if (StringUtil.trimToNull(additionalNames[i].getName()) != null) {
                fmt.addColumn(new ColumnInfo(additionalNames[i].getType(), additionalNames[i].getName(), AccessMode.RW));
            }
        }
        return fmt;
    }

    /**
     * Compares by position against the order used by createFormat. For example, 2 attributes, 1
     * shadow column and no additional columns expect 3 columns, and the shadow column is checked
     * at index 2. A missing format or a count mismatch means a rebuild.
     */
    private boolean fmtChanged(final IProcessStepConfig stepConfig) {
        IRecordFormat fmt = outEp.getRecordFormat();
        if (fmt == null) {
            return true;
        }
        ColumnInfo[] cols = fmt.getColumns();
        int attrLen = (attributes != null) ? attributes.length : 0;
        int shColsLen = (shadowColumns != null) ? shadowColumns.length : 0;
        AttrNameWithPath[] additionalNames = additionalColumns(stepConfig);
        if (cols.length != (attrLen + shColsLen + additionalNames.length)) {
            return true;
        }
        for (int i = 0; i < attrLen; i++) {
            Attribute attr = attributes[i];
            ColumnInfo col = cols[i];
            if ((!(col.getName().equals(attr.getName()))) || (!(col.getType().equals(RuntimeDataType.from(attr.getType()))))) {
                return true;
            }
        }
        for (int i = 0; i < shColsLen; i++) {
            ShadowColumnDef shCol = shadowColumns[i];
            ColumnInfo col = cols[i + attrLen];
            if ((!(col.getName().equals(shCol.getName()))) || (!(col.getType().equals(RuntimeDataType.from(shCol.getType()))))) {
                return true;
            }
        }
        // For additional names, only names are compared.
        for (int i = 0; i < additionalNames.length; i++) {
            AttrNameWithPath shCol = additionalNames[i];
            ColumnInfo col = cols[i + attrLen + shColsLen];
            if (!(col.getName().equals(shCol.getName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the endpoint name is compared, so changes in stepConfig alone never rebuild the
     * endpoint.
     */
    private boolean outEpCfgChanged() {
        if (outEp == null) {
            return true;
        }
        return !(outEp.getName().equals(out));
    }

    /**
     * Hook for subclass-specific columns; by default there are none. validate, createFormat and
     * fmtChanged all call it and use its length directly, so it must return a non-null array in
     * the same order each time.
     */
    protected TypedAttrNameWithPath[] additionalColumns(final IProcessStepConfig stepConfig) {
        return new TypedAttrNameWithPath[0];
    }
}
