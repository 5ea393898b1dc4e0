/*
 * Fixed lookup table pairing each general expression node type with the model's ExpressionType of
 * the same name. DqcExpressionHelper.getExprNodeType scans MAPPING in order to translate a node
 * type. Each entry is a pair whose two fields are set once by the constructor and then only read.
 */
package com.garnolor.dqc.model.expressions.proxy;

import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.model.expressions.ExpressionType;

public class ExpressionTypeMapping {
    /**
     * Thirteen one-to-one entries. A general node type missing from this array makes
     * getExprNodeType throw IllegalStateException, so each new node type needs an entry here.
     */
    public static final ExpressionTypeMapping[] MAPPING = { 
                new ExpressionTypeMapping(GeneralExpressionType.ARGS, ExpressionType.ARGS), 
                new ExpressionTypeMapping(GeneralExpressionType.ASSIGN, ExpressionType.ASSIGN), 
                new ExpressionTypeMapping(GeneralExpressionType.BINARY, ExpressionType.BINARY), 
                new ExpressionTypeMapping(GeneralExpressionType.COLUMN, ExpressionType.COLUMN), 
                new ExpressionTypeMapping(GeneralExpressionType.EMPTY, ExpressionType.EMPTY), 
                new ExpressionTypeMapping(GeneralExpressionType.ERROR, ExpressionType.ERROR), 
                new ExpressionTypeMapping(GeneralExpressionType.FUNCTION, ExpressionType.FUNCTION), 
                new ExpressionTypeMapping(GeneralExpressionType.LITERAL, ExpressionType.LITERAL), 
                new ExpressionTypeMapping(GeneralExpressionType.PAREN, ExpressionType.PAREN), 
                new ExpressionTypeMapping(GeneralExpressionType.SEQUENCE, ExpressionType.SEQUENCE), 
                new ExpressionTypeMapping(GeneralExpressionType.UNARY, ExpressionType.UNARY), 
                new ExpressionTypeMapping(GeneralExpressionType.VARIABLE, ExpressionType.VARIABLE), 
                new ExpressionTypeMapping(GeneralExpressionType.FUNCDEF, ExpressionType.FUNCDEF)
            };
    /**
     * Source side of the pair, compared by identity during lookup.
     */
    private final GeneralExpressionType exprNodeType;
    /**
     * Target side, returned when the source matches.
     */
    private final ExpressionType modelExprNodeType;

    public ExpressionTypeMapping(GeneralExpressionType exprNodeType, ExpressionType modelExprNodeType) {
        this.exprNodeType = exprNodeType;
        this.modelExprNodeType = modelExprNodeType;
    }

    public GeneralExpressionType getExprNodeType() {
        return exprNodeType;
    }

    public ExpressionType getModelExprNodeType() {
        return modelExprNodeType;
    }
}
