package com.garnolor.dqc.expressions.lambda;

import java.io.Serializable;
import java.util.function.BiPredicate;

/** A functional interface for defining lambda functions with 2 params and boolean result */
public interface SBiPredicate<A, B> extends Serializable, BiPredicate<A, B> {

}
