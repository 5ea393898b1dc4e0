/*
 * Implements ValueParser by evaluating the wrapped expression instance on each record and
 * returning the result cast to the class given at construction.
 */
package com.garnolor.dqc.tasks.ai.common.parsing;

import com.garnolor.ai.transformations.ValueParser;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.expressions.util.IExpression;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ExpressionRecordParserImpl<T> implements ValueParser<T> {

    private final IExpression.IExpressionInstance expressionInstance;
    private final Class<T> typeClass;

    @Override
    public T parseValue(IRecord record) {
        Object inputValue = expressionInstance.evaluate(record);
        // A null result skips the check and comes back as null; a non-null value of another class
        // fails with an IllegalStateException that names the value and class.
        if (inputValue != null && !typeClass.isInstance(inputValue)) {
            throw new IllegalStateException("Value " + inputValue + " is not a " + typeClass.getSimpleName());
        }
        return typeClass.cast(inputValue);
    }
}
