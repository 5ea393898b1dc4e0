/*
 * Holds one mapping for the tokenizer step: a source expression, a target column and an optional
 * separator, shown by its source.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;

@DisplayExpression("${src}")
public class TokenizerColumn {

    private String src;
    private String target;
    /**
     * Null by default, meaning the step-wide separator applies; when the filter is built, a value
     * that trimToNull turns into null is treated the same way.
     */
    private String separator = null;

    @PropertyCategory("propertyCategory.bindings")
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @Required
    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @PropertyCategory("propertyCategory.bindings")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @Required
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

}
