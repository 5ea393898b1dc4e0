/*
 * Links one address component, by id, to one input column as a plain two-property bean, displayed
 * as "componentId : column". Both getters are marked required. The column annotation restricts it
 * to string-typed columns, and the id draws its choices from a component id provider.
 */
package com.garnolor.dqc.addresses.commons.model.components;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;

@DisplayExpression("${componentId} : ${column}")
public class ComponentMapping {

    private String componentId;
    private String column;


    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    @Required
    @DynamicValueList(parameter = "id", source = "com.garnolor.dqc.tasks.addresses.dictionary.ComponentIdsProvider")
    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }
}
