package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark that string parameter can contain escape sequences.
 * It's not possible to unescape string parameters manually because parameter mapping can be done automatically for sequences,
 * which would be partially escaped by @{link StringUtil#unescape(String, Character, String)} method.
 *
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.METHOD})
public @interface StringWithEscapes {

}
