package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Determines, how selected suggestion should be inserted into the editor. Target property is always one of these:
 * <ul>
 * <li>string</li>
 * <li>string list</li>
 * <li>multiline string</li>
 * </ul>
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD, ElementType.FIELD })
public @interface ContentAssistInsert {

    /**
     * In case of expression, user can select more than one item at one go. Then correct value should be computed which shouldn't contain one of the specified
     * suggestions. For example when {A}{B}{C} is selected, then current word is {C}, then value should be
     * <ul>
     * <li>{A}{B}</li>
     * <li>
     * <ul>
     * <li> - just add one space</li>
     * <li>.t1 - add alias</li>
     * <li>[1] - add index</li>
     * <li>['abc'] - add value</li>
     * </ul>
     * </li>
     * </ul>
     * But when {C1}{C2} is selected and we replace current word and the content is then
     * <ul>
     * <li>
     * {A}{B}{C2}
     * <ul>
     * <li> - just add one space</li>
     * <li>.t1 - add alias</li>
     * <li>[1] - add index</li>
     * <li>['abc'] - add value</li>
     * </ul>
     * </li>
     * <li>{C1}{C2}{C2} (or {C2}{C2} or {C1}{C2}{C1}, ...) <code>->though it's not possible to select two same suggestions</code></li>
     * </ul>
     *
     * @return values, that should be removed or that are forbidden from selection
     */
    String[] ignoredContent() default {};
}
