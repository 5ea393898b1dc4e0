package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for fields or methods (getters/setters) of classes structured as IBean mapped to YAML or XML.
 * XML with null content is not accepted. Also field or method must have non-null XML or YAML object mapped to it,
 * otherwise validation of config or method call fails.
 * It is intended to use fields and method of config classes implementing {@link com.garnolor.xml.IBean}.
 *
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface Required {}
