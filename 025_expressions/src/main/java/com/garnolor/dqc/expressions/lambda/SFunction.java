package com.garnolor.dqc.expressions.lambda;

import java.io.Serializable;
import java.util.function.Function;

/**
 * A functional interface for defining lambda functions with one param and one result.
 */
public interface SFunction<A, B> extends Serializable, Function<A, B> {

}
