package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/**
 * The editor shows each element as "name : expression".
 */
@DisplayExpression("${name} : ${expression} ")
public class InputElement {
    
    /** name of the input */
    private String name;
    
    /** component where input goes. */
    private String component;
    
    /** expression which should be compiled */
    private ExpressionWrapper expression;

    /**
     * @return the name
     */
    @Required
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        // A name that is blank or only whitespace is stored as null, so the required check on
        // getName catches it.
        this.name = StringUtil.trimToNull(name);
    }

    /**
     * @return the component
     */
    @DynamicValueList(parameter = "id", source = "com.garnolor.dqc.tasks.addresses.dictionary.ComponentIdsProvider")
    public String getComponent() {
        // The editor offers component ids from ComponentIdsProvider, but the setter accepts any
        // value, including null.
        return component;
    }

    /**
     * @param component the component to set
     */
    public void setComponent(String component) {
        this.component = component;
    }

    /**
     * @return the expression
     */
    @Expression(returnType=DataTypeEnum.STRING)
    @Required
    public ExpressionWrapper getExpression() {
        return expression;
    }

    /**
     * @param expression the expression to set
     */
    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }

}
