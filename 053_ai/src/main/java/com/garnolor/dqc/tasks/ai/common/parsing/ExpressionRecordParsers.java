/*
 * Factory methods that build ValueParsers over one expression instance, each fixing the class the
 * result must have. Object, Number and String parsers use ExpressionRecordParserImpl directly,
 * while the Double parser wraps the Number parser and unboxes its result.
 */
package com.garnolor.dqc.tasks.ai.common.parsing;

import com.garnolor.ai.transformations.ValueParser;
import com.garnolor.dqc.model.expressions.util.IExpression;

public class ExpressionRecordParsers {

    private ExpressionRecordParsers() {
        // hidden
    }

    public static ValueParser<Object> objectParser(IExpression.IExpressionInstance expressionInstance) {
        return new ExpressionRecordParserImpl<>(
                expressionInstance,
                Object.class
        );
    }

    public static ValueParser<Number> numberParser(IExpression.IExpressionInstance expressionInstance) {
        return new ExpressionRecordParserImpl<>(
                expressionInstance,
                Number.class
        );
    }

    public static ValueParser<Double> doubleParser(IExpression.IExpressionInstance expressionInstance) {
        final ValueParser<Number> parser = numberParser(expressionInstance);
        // Converts through the Number parser, so an Integer 3 becomes 3.0 and a String result
        // fails in that parser; a null result reaches doubleValue and throws a
        // NullPointerException.
        return record -> parser.parseValue(record).doubleValue();
    }

    public static ValueParser<String> stringParser(IExpression.IExpressionInstance expressionInstance) {
        return new ExpressionRecordParserImpl<>(
                expressionInstance,
                String.class
        );
    }
}
