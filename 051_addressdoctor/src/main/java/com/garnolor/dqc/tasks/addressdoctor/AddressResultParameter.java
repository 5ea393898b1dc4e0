/*
 * Configuration bean mapping one result status value to a required string-typed column name. It
 * stands apart from the element beans and is displayed by its parameter name.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;

@DisplayExpression("${parameterName}")
public class AddressResultParameter {

    private ResultStatusName parameterName;
    private String column;

    /**
     * Limited to ResultStatusName, whose constants all use read-only accessors.
     */
    @Required
    public ResultStatusName getParameterName() {
        return parameterName;
    }
    public void setParameterName(ResultStatusName parameterName) {
        this.parameterName = parameterName;
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getColumn() {
        return column;
    }
    public void setColumn(String column) {
        this.column = column;
    }
}
