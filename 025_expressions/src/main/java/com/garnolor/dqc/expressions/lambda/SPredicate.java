package com.garnolor.dqc.expressions.lambda;

import java.io.Serializable;
import java.util.function.Predicate;

/** A functional interface for defining lambda functions with one param and boolean result. */
public interface SPredicate<A> extends Serializable, Predicate<A> {

}
