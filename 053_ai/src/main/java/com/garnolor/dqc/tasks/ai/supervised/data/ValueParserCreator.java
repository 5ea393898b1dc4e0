/*
 * Builds the ValueParser objects that read feature and target values from records, compiling each
 * column expression and binding it to the process context. Feature columns go through a visitor,
 * so each column kind reaches its own private builder. JSON columns whose expressions have the
 * same text share one JsonExpressionParser kept in sharedParsers. Simple feature columns and
 * target columns each get a parser of their own.
 */
package com.garnolor.dqc.tasks.ai.supervised.data;

import com.garnolor.ai.commons.steps.column.FeatureColumn;
import com.garnolor.ai.commons.steps.column.FeatureColumnVisitor;
import com.garnolor.ai.commons.steps.column.JsonFeatureColumn;
import com.garnolor.ai.commons.steps.column.SimpleFeatureColumn;
import com.garnolor.ai.transformations.ValueParser;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.ai.common.parsing.ExpressionRecordParsers;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking only the context, because the already initialised final
 * map is left out.
 */
@AllArgsConstructor
public class ValueParserCreator {

    private final IProcessContext context;
    // one record can contain many JSON features built on the same expression, so they "share" one record parser
    private final Map<String, JsonExpressionParser> sharedParsers = new HashMap<>();

    /**
     * Double dispatch: the column calls back the visit overload for its own type, and the visitor
     * keeps the parser that overload built.
     */
    public ValueParser createFeatureParser(FeatureColumn column) {
        ValueParserCreatingVisitor visitor = new ValueParserCreatingVisitor();
        column.accept(visitor);
        return visitor.getCreatedParser();
    }

    private ValueParser createFeatureParser(SimpleFeatureColumn column) {
        IExpression expression = column.getExpression().compile();
        IExpression.IExpressionInstance expressionInstance = expression.createInstance(context);
        return ExpressionRecordParsers.objectParser(expressionInstance);
    }

    /**
     * Keys the map by the expression's text, so compiling and instance creation run only for the
     * first JSON column with that text. For example, two columns on one expression reading
     * properties a and b get two JsonValueParsers over one shared JsonExpressionParser.
     */
    private ValueParser createFeatureParser(JsonFeatureColumn column, Map<String, JsonExpressionParser> sharedParsers) {
        String expressionString = column.getExpression().toString();
        final JsonExpressionParser sharedParser = sharedParsers.computeIfAbsent(expressionString, (String s) -> {
            IExpression expression = column.getExpression().compile();
            IExpression.IExpressionInstance expressionInstance = expression.createInstance(context);
            return new JsonExpressionParser(expressionInstance);
        });

        return new JsonValueParser<>(sharedParser, column.getProperty());
    }

    public ValueParser createTargetParser(ExpressionWrapper targetColumn) {
        IExpression expression = targetColumn.compile();
        IExpression.IExpressionInstance targetExpression = expression.createInstance(context);
        return ExpressionRecordParsers.objectParser(targetExpression);
    }

    /**
     * Inner rather than static, so it can call the outer private builders and reach sharedParsers.
     * Lombok gives it a no-argument constructor and getCreatedParser.
     */
    @RequiredArgsConstructor
    @Getter
    private class ValueParserCreatingVisitor implements FeatureColumnVisitor {

        /**
         * Stays null until a visit overload runs.
         */
        private ValueParser createdParser;

        @Override
        public void visit(SimpleFeatureColumn toVisit) {
            createdParser = createFeatureParser(toVisit);
        }

        @Override
        public void visit(JsonFeatureColumn toVisit) {
            createdParser = createFeatureParser(toVisit, sharedParsers);
        }
    }
}
