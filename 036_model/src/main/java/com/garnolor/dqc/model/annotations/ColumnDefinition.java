package com.garnolor.dqc.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation to mark a model step field with a column definition.
 * <p>
 * The corresponding model field value will have type {@link ColumnDeclaration}
 * or {@link ColumnDeclarationsList}.
 * <p>
 * This annotation is only meaningful for step fields of type
 * {@link ColumnDeclaration} or {@link ColumnDeclarationsList}. Other fields are
 * considered accidentally equipped with this annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface ColumnDefinition {
}
