package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Gives a method for getting label of the component. For example when the method returns 'file.csv' and there is attribute filePath available, returned 'file
 * + filePath.endsWith('csv') ? '.csv' : '.xml' 'is going to be shown in the step component
 * </p>
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DisplayExpression {

    /**
     * Expression
     *
     * @return expression
     */
    String value();
}
