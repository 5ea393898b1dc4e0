package com.garnolor.dqc.expressions.model;

public enum GeneralExpressionType {
    /**
     * literal - value
     */
    LITERAL,
    /**
     * column value
     */
    COLUMN,
    /**
     * variable value
     */
    VARIABLE,
    /**
     * (expression)
     */
    PAREN,
    /**
     * arguments: e1, e2
     */
    ARGS,
    /**
     * binary operator
     */
    BINARY,
    /**
     * unary operator
     */
    UNARY,
    /**
     * function call
     */
    FUNCTION,
    /**
     * expression set
     */
    SEQUENCE,
    /**
     * assignment - name = expression
     */
    ASSIGN,
    /**
     * function definition
     */
    FUNCDEF,
    
    /**
     * EMPTY is treated as an error by SemanticsNode.isError, and ERROR marks a node whose creation
     * failed and has already been reported.
     */
    EMPTY,
    ERROR
}
