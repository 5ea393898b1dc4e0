/*
 * Holds the configuration of one JSON object stream: its name, which also names its input
 * endpoint, the ARRAY/OBJECT type, a template, optional format parameters and sub-object configs
 * that form a tree. The algorithm calls setInput whenever it rebuilds endpoints. The inner Input
 * then listens to that endpoint and keeps its current record format, which getRecordFormat hands
 * to validation and to the runtime streams. validate checks the template against the sub-objects
 * and that format, validates each sub-object, and reports duplicate sibling names.
 */
package com.garnolor.dqc.tasks.io.json.writer;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class JsonWriterObjectStreamCfg {
    /**
     * Never null after setName; an empty name means the algorithm creates no endpoint for this
     * stream.
     */
    protected String name = "";

    private JsonWriterTemplate jsonTemplate = new JsonWriterTemplate();

    /**
     * Never null: setSubObjects replaces null with an empty array.
     */
    protected JsonWriterObjectSubStreamCfg[] subObjects = new JsonWriterObjectSubStreamCfg[0];

    /**
     * ARRAY unless set otherwise.
     */
    protected EJsonType type = EJsonType.ARRAY;

    /**
     * Null means the runtime stream uses the parameters inherited from its parent stream or from
     * the algorithm.
     */
    protected DataFormatParameters dataFormatParameters = null;

    private Input input = new Input();

    public JsonWriterObjectStreamCfg() {
    }

    public JsonWriterObjectStreamCfg(String name){
        this.name = name;
    }

    public void setInput(EndPoint input){
        this.input.setInput(input);
    }

    /**
     * Null until the endpoint has reported a format through recordFormatChanged.
     */
    public IRecordFormat getRecordFormat(){
        return input.getRecordFormat();
    }

    public void validate(IValidationContext ctx, PathContext path) {
        jsonTemplate.validateTemplate(ctx, path.addProperty("template"), subObjects, getRecordFormat());

        // Index of the current sub-object, used to build the path that an error message is
        // attached to.
        int i = 0;
        Set<String> subObjectNames = new HashSet<String>();
        for (JsonWriterObjectSubStreamCfg obj : subObjects){
            PathContext objectPath = path.addProperty("subObjects").addIndex(i);
            obj.validate(ctx, objectPath, getRecordFormat());
            // The first occurrence of a name is accepted and each later sibling with that name
            // gets an error at its own path; for siblings a, b, a only index 2 is reported.
            if (subObjectNames.contains(obj.getName())){
                ctx.addMessage(Severity.ERROR, "tasks.complexJsonWriter.duplicateStreamName", new Object[]{obj.getName()}, objectPath);
            } else {
                subObjectNames.add(obj.getName());
            }
            i++;
        }
    }

    @Required
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    @Required
    @DisplayPriority(priority = 12)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public EJsonType getType() {
        return type;
    }

    public void setType(EJsonType type) {
        this.type = type;
    }

    @Required
    @MultiLine(wrap = true)
    @DisplayPriority(priority = 20)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getTemplate() {
        return jsonTemplate.getTemplate();
    }

    public void setTemplate(String template) {
        // A null template is stored as "{}".
        String temp = template == null ? "{}" : template;
        jsonTemplate.setTemplate(temp);
    }

    @DisplayPriority(priority = 30)
    public JsonWriterObjectSubStreamCfg[] getSubObjects() {
        return subObjects;
    }

    public void setSubObjects(JsonWriterObjectSubStreamCfg[] subObjects) {
        this.subObjects = subObjects == null ? new JsonWriterObjectSubStreamCfg[0] : subObjects;
    }

    @DisplayPriority(priority = 100)
    @PropertyTab(value="propertyTab.advanced", priority = 200)
    @Expanded
    public DataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

    public void setDataFormatParameters(DataFormatParameters dataFormatParameters) {
        this.dataFormatParameters = dataFormatParameters;
    }

    @Invisible
    public JsonWriterTemplate getJsonTemplate() {
        return jsonTemplate;
    }

    private class Input implements IRecordFormatListener {

        private EndPoint input;

        private IRecordFormat recordFormat;

        private List<IRecordFormatListener> listeners = new LinkedList<IRecordFormatListener>();

        private Set<String> columnNames = new HashSet<String>();

        public IRecordFormat getRecordFormat() {
            return recordFormat;
        }

        public void setInput(EndPoint input) {
            // Detaches from the previous endpoint so a rebuilt endpoint does not leave this config
            // also listening to the old one.
            if (this.input != null){
                this.input.removeRecordFormatListener(this);
            }
            this.input = input;
            this.input.addRecordFormatListener(this);
        }

        @Override
        public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
            this.recordFormat = newFormat;

            columnNames.clear();
            if (recordFormat != null){
                for (ColumnInfo i : recordFormat.getColumns()){
                    columnNames.add(i.getName());
                }
            }

            for (IRecordFormatListener listener : listeners){
                listener.recordFormatChanged(oldFormat, newFormat);
            }
        }
    }
}
