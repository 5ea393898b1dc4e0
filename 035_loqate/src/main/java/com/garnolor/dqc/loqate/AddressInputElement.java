package com.garnolor.dqc.loqate;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

import java.util.Collection;

/**
 * <p>Input element that defines name of a LoqAte input and expression to fill it.</p>
 *
 */
@DisplayExpression("${elementName}")
public class AddressInputElement extends AddressElementBase {
    /**
     * <p>Column with value that will be written to the corresponding address element.</p>
     */
    private ExpressionWrapper column;

    /**
     * Made public and annotated so the GUI offers only input-capable element names.
     */
    @Override
    @Required
    @ValueList(source = "com.garnolor.dqc.loqate.AddressInputElement.getElementNames")
    public String getElementName() {
        return super.getElementName();
    }

    /**
     * @return the column
     */
    @Required
    @Expression(
        simple = true,
        returnType = DataTypeEnum.STRING
    )
    public ExpressionWrapper getColumn() {
        return column;
    }

    /**
     * @param pColumn the column to set
     */
    public void setColumn(ExpressionWrapper pColumn) {
        this.column = pColumn;
    }
    
    /**
     * Get address element names usable as input, prepared for GUI.
     * 
     * @return the element names
     */
    public static Collection<String> getElementNames() {
        // Only fields with the input bit set are listed, so output-only and CASS fields cannot be
        // chosen as input.
        return AddressField.getElementNames(AddressField.MINP);
    }
}
