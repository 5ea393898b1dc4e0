package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Annotation used to mark String/File objects which are files (usually dataflow or dictionaries). This can eventually be used to display appropriate UI
 * components.
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD, ElementType.METHOD })
public @interface FileName {

    /**
     * Flag marking whether the file must already exist when the property is used.
     *
     * @return <code>true</code> if the file must already exist
     */
    boolean existing() default true;

    /**
     * Flag marking whether the file will be created / written-to.
     *
     * @return <code>true</code> if file will be written-to
     */
    boolean write() default false;

    /**
     * File extensions expected for the file.
     *
     * @return file extensions
     */
    String[] extension() default {};

    /**
     * Flag marking if the property is a soft file error (e.g. baseline file, dictionary)
     * Only usable on existing else does nothing.
     *
     * @return <code>true</code> if the file is a soft one
     */
    boolean softErrors() default false;

    /**
     * Flag if the editor can open this document
     *
     * @return <code>true</code> if the file can be automatically opened
     */
    boolean autoOpen() default true;

    /**
     * Flag if the editor can partition the data.
     *
     * @return <code>true</code> if the file can be partitioned
     */
    boolean partitionable() default false;

    /**
     * Flag if the editor can contain folders.
     *
     * @return <code>true</code> if the file can be folder
     */
    boolean canBeFolder() default false;

    /**
     * Optional flag marking whether the file is also used as input file(s) by one or more steps. Outside of step selection editor, user cannot change its value
     * without explicitly confirming this change.
     *
     * @return <code>true</code> means, that this file is shared
     */
    public boolean sharedInput() default false;
}
