/*
 * Configuration bean that pairs one readable address element with the required name of a
 * string-typed column that receives it. It is displayed by its element name.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;

@DisplayExpression("${elementName}")
public class AddressOutputElement extends AddressElementBase {

    private OutputElementName elementName;
    private String column;

    /**
     * Narrows the return type to OutputElementName, which adds the geocoding fields to the input
     * set.
     */
    @Override
    @Required
    public OutputElementName getElementName() {
        return elementName;
    }
    public void setElementName(OutputElementName value) {
        this.elementName = value;
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getColumn() {
        return column;
    }
    public void setColumn(String value) {
        this.column = value;
    }

}
