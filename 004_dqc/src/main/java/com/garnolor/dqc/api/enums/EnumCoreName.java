/*
 * Runtime-visible type annotation that names, as a fully qualified class name, the core enum
 * linked to an API enum interface.
 */
package com.garnolor.dqc.api.enums;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface EnumCoreName {
    String coreEnum();
}
