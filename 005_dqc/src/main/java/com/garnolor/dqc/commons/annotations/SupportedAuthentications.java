/*
 * Runtime-visible annotation for fields, methods or types that carries a required array of
 * strings, read back through reflection.
 */
package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface SupportedAuthentications {
    String[] value();
}
