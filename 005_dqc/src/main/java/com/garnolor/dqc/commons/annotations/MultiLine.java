package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Annotation used to mark String fields to be edited as multiline expressions. We use this annotation because we can have multiline strings that are not
 * expressions (pig, shell ...).
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD, ElementType.METHOD })
public @interface MultiLine {

    /**
     * Flag marking whether the text should be wrapped in the multiline editor
     *
     * @return <code>true</code> if the text should be wrapped
     */
    boolean wrap() default false;

    /**
     * Programming language of the content to choose correct editor. Unknown name means multiline text without highlighting.
     *
     * @return programming language
     */
    String syntax() default "";
}
