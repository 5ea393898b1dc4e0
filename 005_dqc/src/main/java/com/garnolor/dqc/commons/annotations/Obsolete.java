package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Marks class as obsolete. Obsolete classes are maintained only due to backward compatibility (for example to load old versions of matching strategies or
 * blocking strategies).
 * </p>
 * 
 * @see com.garnolor.dqc.commons.annotations.DoNotDocument
 */
@Target( { ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Obsolete {

}
