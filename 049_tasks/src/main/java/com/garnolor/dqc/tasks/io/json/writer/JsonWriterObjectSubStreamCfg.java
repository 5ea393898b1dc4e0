/*
 * Configures a nested JSON object stream that is joined to its parent by a column binding written
 * as "parentColumn = childColumn", and checks that binding. validate first runs the inherited
 * checks. It then splits the binding on an equals sign with optional whitespace around it and
 * reports a syntax error unless exactly two parts result. Finally it reports unknown columns on
 * either side, or differing column types, against the parent record format passed in by the
 * caller.
 */
package com.garnolor.dqc.tasks.io.json.writer;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression("${name}")
public class JsonWriterObjectSubStreamCfg extends JsonWriterObjectStreamCfg {
    /**
     * Kept non-null by the setter so validate can split it directly.
     */
    private String columnBinding = "";

    public JsonWriterObjectSubStreamCfg() {
    }

    public JsonWriterObjectSubStreamCfg(String name) {
        super(name);
    }

    /**
     * Validates input variables
     *
     * @param ctx validation context
     * @param path to this object in the messages
     * @param parentRecordFormat record format of parent object
     */
    public void validate(IValidationContext ctx, PathContext path, IRecordFormat parentRecordFormat) {
        
        super.validate(ctx, path);
        PathContext bindingPath = path.addProperty("columnBinding");

        // Example: "order_id = id" splits into ["order_id", "id"]; the left part is looked up in
        // the parent format and the right part in this stream's own format. A binding with two
        // equals signs yields three parts and is rejected below.
        String[] bindingColumns = columnBinding.split("\\s*=\\s*");

        if (bindingColumns.length != 2) {
            ctx.addMessage(Severity.ERROR, "tasks.complexJsonWriter.bindingSyntaxError", null, bindingPath);
        } else {

            String parentCol = bindingColumns[0];
            String currCol = bindingColumns[1];

            // Each side is checked only when its record format is known, so a missing format skips
            // that check instead of reporting an error.
            if (getRecordFormat() != null && getRecordFormat().getColumnByName(currCol) == null) {
                ctx.addMessage(Severity.ERROR, "tasks.complexJsonWriter.unknownColumn", new Object[] {currCol}, bindingPath);
            }

            if (parentRecordFormat != null && parentRecordFormat.getColumnByName(parentCol) == null) {
                ctx.addMessage(Severity.ERROR, "tasks.complexJsonWriter.unknownColumnParent", new Object[] {parentCol}, bindingPath);
            }

            // Types are compared only when both columns resolved, so an unknown column yields its
            // own message and no extra type error.
            if (getRecordFormat() != null && parentRecordFormat != null && getRecordFormat().getColumnByName(currCol) != null && parentRecordFormat.getColumnByName(parentCol) != null) {
                RuntimeDataType currType = getRecordFormat().getColumnByName(currCol).getType();
                RuntimeDataType parentType = parentRecordFormat.getColumnByName(parentCol).getType();

                if (!currType.equals(parentType)) {
                    ctx.addMessage(Severity.ERROR, "tasks.complexJsonWriter.differentJoinTypes", new Object[] {parentType, currType}, bindingPath);
                }
            }
        }
    }

    @Required
    @DisplayPriority(priority = 15)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getColumnBinding() {
        return columnBinding;
    }

    public void setColumnBinding(String columnBinding) {
        // Null is stored as an empty string so validate never splits a null value.
        this.columnBinding = (columnBinding == null) ? "" : columnBinding;
    }
}
