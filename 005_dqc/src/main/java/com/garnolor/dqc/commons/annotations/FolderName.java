package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Annotation used to mark String/File objects which are folders.
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
public @interface FolderName {

    /**
     * Flag marking whether the folder must already exist when the property is used.
     *
     * @return <code>true</code> if the folder must already exist
     */
    boolean existing() default true;
}
