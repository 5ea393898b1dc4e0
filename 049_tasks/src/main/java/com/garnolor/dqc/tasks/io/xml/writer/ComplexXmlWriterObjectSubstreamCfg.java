package com.garnolor.dqc.tasks.io.xml.writer;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.Set;

import org.dom4j.Namespace;

/**
 * An object substream configuration.
 */
@DisplayExpression("${name}")
public class ComplexXmlWriterObjectSubstreamCfg extends ComplexXmlWriterObjectStreamCfg {

    /**
     * Mapping of this object stream to a record in parent.
     */
    protected String columnBinding = "";


    /**
     * Object stream parent or null.
     */
    protected ComplexXmlWriterObjectStreamCfg parent = null;


    /**
     * Creates a new instance of this class.
     */
    public ComplexXmlWriterObjectSubstreamCfg() {
        super();
    }


    /**
     * Creates a new instance of this class with a given name.
     *
     * @param name object stream name.
     */
    public ComplexXmlWriterObjectSubstreamCfg(String name) {
        super(name);
    }


    /**
     * Sets parent configuration.
     *
     * @param parent parent configuration
     */
    public void setParent(ComplexXmlWriterObjectStreamCfg parent) {
        this.parent = parent;
    }


    /**
     * Returns mapping of this object stream to a record in parent.
     *
     * @return mapping of this object stream to a record in parent
     */
    @Required
    @DisplayPriority(priority = 11)
    @PropertyCategory(priority = 10, value = "propertyCategory.parameters")
    public String getColumnBinding() {
        return columnBinding;
    }


    /**
     * Sets mapping of this object stream to a record in parent.
     *
     * @param columnBinding mapping of this object stream to a record in parent
     */
    public void setColumnBinding(String columnBinding) {
        // Null is stored as an empty string so that validate() can always call split() on this
        // field; an empty binding then fails the syntax check.
        this.columnBinding = (columnBinding == null ? "" : columnBinding);
    }


    @Override
    public void validate(IValidationContext ctx, PathContext path, Set<Namespace> inheritedNamespaces) {
        super.validate(ctx, path, inheritedNamespaces);

        final PathContext bindingPath = path.addProperty("columnBinding");

        // Validation needs the parent's columns and record format, so a substream reached without
        // setParent() is treated as an internal error rather than a user message.
        if (this.parent == null) {
            throw new InternalError("Parent of the substream " + this.name
                + " is not set. This should not happen.");
        }

        // Splits "a = b" around one '=' with any surrounding whitespace; "a=b" gives {"a", "b"},
        // while "a" or "a=b=c" gives a length other than two.
        String [] bindingColumns = columnBinding.split("\\s*=\\s*");
        if (bindingColumns.length != 2) {
            ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.bindingSyntaxError", null, bindingPath);
        } else {
            boolean columnsValid = true;

            // The left side names a column of the parent stream; the name check comes first so
            // that a malformed name is reported once, not also as not found.
            if (!bindingColumns[0].matches("[\\p{L}\\p{Digit}_]+")) {
                ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.columnNameInvalid", new Object [] {bindingColumns[0]}, bindingPath);
                columnsValid = false;
            }
            else if (!this.parent.getColumnNames().contains(bindingColumns[0])) {
                ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.columnNotFound", new Object [] {bindingColumns[0]}, bindingPath);
                columnsValid = false;
            }

            // The right side names a column of this substream and is checked on its own, so both
            // sides can produce a message in one pass.
            if (!bindingColumns[1].matches("[\\p{L}\\p{Digit}_]+")) {
                ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.columnNameInvalid", new Object [] {bindingColumns[1]}, bindingPath);
                columnsValid = false;
            }
            else if (!this.columnNames.contains(bindingColumns[1])) {
                ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.columnNotFound", new Object [] {bindingColumns[1]}, bindingPath);
                columnsValid = false;
            }


            // Column types are compared only when both names passed, because getColumnByName is
            // called here without a null check.
            if (columnsValid && !(this.parent.getRecordFormat().getColumnByName(bindingColumns[0]).getType()
                .equals(this.getRecordFormat().getColumnByName(bindingColumns[1]).getType()))) {
                ctx.addMessage(Severity.ERROR, "tasks.complexXmlWriter.bindingTypeError", null, bindingPath);
            }
        }
    }

}
