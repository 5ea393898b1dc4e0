/*
 * Returns the thirteen expression type values, from literals, columns and variables through
 * operators, functions, sequences and assignments to the ERROR and EMPTY kinds.
 */
package com.garnolor.dqc.api.enums;

public interface IExpressionTypeAccessor {

    IExpressionTypeEnum LITERAL();

    IExpressionTypeEnum COLUMN();

    IExpressionTypeEnum VARIABLE();

    IExpressionTypeEnum PAREN();

    IExpressionTypeEnum ARGS();

    IExpressionTypeEnum BINARY();

    IExpressionTypeEnum UNARY();

    IExpressionTypeEnum FUNCTION();

    IExpressionTypeEnum SEQUENCE();

    IExpressionTypeEnum ASSIGN();

    IExpressionTypeEnum FUNCDEF();

    IExpressionTypeEnum ERROR();

    IExpressionTypeEnum EMPTY();
}
