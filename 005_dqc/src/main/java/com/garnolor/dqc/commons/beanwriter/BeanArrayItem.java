package com.garnolor.dqc.commons.beanwriter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for bean writer saying what bean array item name use a bean. 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BeanArrayItem {
    /**
     * @return element name for array item
     */
    String name();
}
