package com.garnolor.dqc.expressions.lambda;

import java.io.Serializable;
import java.util.function.BiFunction;

/** A functional interface for defining lambda functions with 2 params and one result */
public interface SBiFunction<A, B, C> extends Serializable, BiFunction<A, B, C> {

}
