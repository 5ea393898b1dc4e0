package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used for defining relation between DataSource (physical field) and some logical source (table) In order to use it in the project, all DataSourceFields must
 * be defined with DataSource annotation.
 */
@Target( { ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DbTable {
    // This has no default, so every use must name the logical source the annotated field or getter
    // belongs to.
    String dataSourceName();
}
