package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Marks property as input or as an output port. This is used in data flow definition to decide whether the field should be indexed or not. Combination of
 * annotation at public property input[] and protected property - field input[] and bean setter-like method without parameter input() causes the property to
 * be represented as input[] in data flow definition while someone would be unable to set its value and number of ports would depend on the dataflow
 * contents.
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD, ElementType.METHOD })
public @interface Port {

}
