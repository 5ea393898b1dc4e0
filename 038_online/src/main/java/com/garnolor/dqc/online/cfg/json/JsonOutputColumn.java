/*
 * Output variant of JsonColumn that adds a choice of what to do when a field value is null.
 * Validation, naming and equality are all inherited from JsonColumn.
 */
package com.garnolor.dqc.online.cfg.json;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;

@DisplayExpression(value = "${name} : ${type}")
public class JsonOutputColumn extends JsonColumn {

    /**
     * Defaults to ERROR. EMPTY_STRING and DEFAULT are the other choices.
     */
    private JsonColumnNullHandling nullHandling = JsonColumnNullHandling.ERROR;

    @Required
    @DisplayPriority(priority = 26)
    public JsonColumnNullHandling getNullHandling() {
        return nullHandling;
    }

    public void setNullHandling(JsonColumnNullHandling nullHandling) {
        this.nullHandling = nullHandling;
    }

    @Override
    public String toString() {
        return "JsonOutputColumn(name='" + getName() + "', jsonName='" + getJsonName() + "')";
    }
}
