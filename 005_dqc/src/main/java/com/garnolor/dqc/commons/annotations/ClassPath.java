package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * This annotation is used to mark method that contains <code>String</code> value, that represent full class path to any Java class. Path to class must be
 * relative to its append directory. For example: com.garnolor.some.other.package.SomeClass. For Purity used append directory is 'commons'. Thus the class name
 * with package path will be converted to something like -- $ProjectDir$/commons/com/garnolor/... .
 * </p>
 * 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassPath {

}
