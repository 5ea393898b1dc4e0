/*
 * Enumerates expression node kinds, from literals and columns to function definitions, empty and
 * error.
 */
package com.garnolor.dqc.model.expressions;

public enum ExpressionType {
  LITERAL, COLUMN, VARIABLE, PAREN, ARGS, BINARY, UNARY, FUNCTION, SEQUENCE, ASSIGN, FUNCDEF, EMPTY, ERROR;
}
