/*
 * Describes one JSON field mapped to a step column. It carries an optional JSON node name, a
 * presence strategy that defaults to OPTIONAL, and a link to the enclosing JsonStruct. validate
 * first checks the effective node name. Then, when the context holds a configModel and the parent
 * resolves a step id, it checks that the column exists in that step's record format with the same
 * runtime type. The parent link must be set before validate runs, because validate calls
 * resolveStepId on it. JsonInputStruct.setColumns sets that link.
 */
package com.garnolor.dqc.online.cfg.json;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.cfg.ModelUtil;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

@DisplayExpression(value = "${name} : ${type}")
public class JsonColumn extends ColumnDef implements IValidatedConfigElement {

    private static final String JSON_NAME_PROP = "jsonName";
    private static final String NAME_PROP = "name";
    private static final String TYPE_PROP = "type";

    private JsonStruct parent;
    private String jsonName;
    private JsonColumnStrategy strategy = JsonColumnStrategy.OPTIONAL;

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // A column without a name gets no checks at all, neither the node-name check nor the model
        // checks.
        if (getName() == null)
            return;

        // Computes the effective node name: jsonName when it is set, otherwise the column name.
        String jsonName = StringUtil.nvl(getJsonName(), getName());
        if (!StringUtil.isXmlIdentifier(jsonName)) {
            // The error is attached to whichever property supplied the invalid name.
            PathContext p = getJsonName() != null ? path.addProperty(JSON_NAME_PROP) : path.addProperty(NAME_PROP);
            ctx.addMessage(Severity.ERROR, "serviceConfig.invalidNodeName", new Object[0], p);
        }

        IModel model = ctx.getAttribute(IModel.class, "configModel");
        if (model == null)
            return;

        String stepId = parent.resolveStepId();
        // A blank step id, or a step that cannot be found, produces no message here. Only a step
        // that is found is checked.
        if (StringUtil.trimToNull(stepId) != null) {
            IStepReference step = ModelUtil.findStep(model, stepId);
            if (step != null) {
                // As in the CSV format, the record format of the step's first endpoint is used,
                // and a null record format is reported as columnNotFound.
                IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
                ColumnInfo ci = rf != null ? rf.getColumnByName(getName()) : null;
                if (ci == null)
                    ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] { getName() }, path.addProperty(NAME_PROP));
                else if (!ci.getType().equals(RuntimeDataType.from(getType())))
                    ctx.addMessage(Severity.ERROR, "serviceConfig.badColumnType", new Object[] { getName() }, path.addProperty(TYPE_PROP));
            }
        }
    }

    public JsonStruct doGetParent() {
        return parent;
    }

    /**
     * JsonInputStruct.setColumns calls this for every column it receives.
     */
    public void doSetParent(JsonStruct parent) {
        this.parent = parent;
    }

    @Override
    public void setName(String name) {
        // The name passes through StringUtil.trimToNull, the same normalisation setJsonName
        // applies, so the null checks in validate see the normalised value.
        super.setName(StringUtil.trimToNull(name));
    }

    @DisplayPriority(priority = 20)
    public String getJsonName() {
        return jsonName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = StringUtil.trimToNull(jsonName);
    }

    @Required
    @DisplayPriority(priority = 25)
    public JsonColumnStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(JsonColumnStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public String toString() {
        return "JsonColumn(name='" + getName() + "', jsonName='" + getJsonName() + "')";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // The parent is left out of both hashCode and equals. Columns therefore compare by
        // whatever ColumnDef covers, plus jsonName and strategy.
        int result = super.hashCode();
        result = prime * result + ((jsonName == null) ? 0 : jsonName.hashCode());
        result = prime * result + ((strategy == null) ? 0 : strategy.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // Because of the getClass check, a JsonOutputColumn never equals a plain JsonColumn with
        // the same settings.
        if (getClass() != obj.getClass())
            return false;
        JsonColumn other = (JsonColumn) obj;
        if (jsonName == null) {
            if (other.jsonName != null)
                return false;
        } else if (!jsonName.equals(other.jsonName))
            return false;
        if (strategy == null) {
            if (other.strategy != null)
                return false;
        } else if (!strategy.equals(other.strategy))
            return false;
        return true;
    }
}
