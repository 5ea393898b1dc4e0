package com.garnolor.dqc.expressions.model.util;

/**
 * Generic interface of functor. Functor is a special function which produces some other expression. From user
 * perspective - you can imagine functor as an interpreter of sub expression.
 * 
 */
public interface IGeneralFunctor extends IGeneralExpression {
}
