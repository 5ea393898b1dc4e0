package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * This annotation marks methods or classes that are not suitable for automated testing, because they require user action during run, dialog confirmation,
 * correct filling of some information, etc. But in code are these methods used in cases, when all test pass correctly.
 * </p>
 * 
 */
@Target( { ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ManualTest {

}
