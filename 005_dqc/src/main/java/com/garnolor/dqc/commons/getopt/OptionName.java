package com.garnolor.dqc.commons.getopt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation describing parameter of option. Optionally it also defines String sequence used for splitting values of particular
 * command-line parameter (argument).
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD })
public @interface OptionName {
    /**
     * Option name which should correspond to an argument.
     * 
     * @return name of the value
     */
    public String value();

    /**
     * String sequence used for splitting values of particular command-line parameter (argument).
     * 
     * @return String sequence used for splitting values of particular command-line parameter (argument).
     */
    public String arraySeparator() default ",";
}
