package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Distinguishes fields to groups. This feature adds possibility to create hideable groups of fields in property editors or in table as expandable tree items.
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD, ElementType.METHOD })
public @interface PropertyCategory {

    /**
     * Category name of the group where the property belongs to.
     *
     * @return category name
     */
    String value();

    /**
     * Translation keys in <i>messages.properties</i> that should be used for localization in property editor. First one is used for category name, all remaining
     * ones are used for its description.
     *
     * By default empty array, that means that this property can be localized only by provided default text in <code>value</code>.
     *
     * @return translation keys
     */
    String[] messageKey() default {};

    /**
     * Higher priority sorts category before others. Properties without category has priority -infinity.
     *
     * @return priority
     */
    int priority() default -1;

}
