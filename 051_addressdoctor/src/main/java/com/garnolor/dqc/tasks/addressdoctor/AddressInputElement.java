/*
 * Configuration bean that binds one writable address element to a required string-valued
 * expression giving the input for that element. It is displayed by its element name.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

@DisplayExpression("${elementName}")
public class AddressInputElement extends AddressElementBase {

    private InputElementName elementName;
    private ExpressionWrapper column;

    /**
     * Narrows the inherited element-name type to InputElementName, so only constants with writing
     * accessors can be chosen here.
     */
    @Override
    @Required
    public InputElementName getElementName() {
        return elementName;
    }
    public void setElementName(InputElementName value) {
        this.elementName = value;
    }

    /**
     * The expression is marked simple and must yield a STRING value.
     */
    @Required
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    public ExpressionWrapper getColumn() {
        return column;
    }
    public void setColumn(ExpressionWrapper value) {
        this.column = value;
    }
}
