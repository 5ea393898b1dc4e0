package com.garnolor.dqc.model.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to allow creating of different categories of workflow task steps which will be used
 * to group workflow task steps in the palette.
 * <p>
 * Annotation is applied only on the members of the class {@link WorkflowTaskCategories}, the only
 * place where one can working task step category.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface WorkflowTaskCategory {
    /** @return message key in resource bundle of the display name of the category. */
    public String value();
    
    /** @return relative path to the small icon for this category.
     * Small icon is shown over Workflow step categories. */
    public String smallIcon() default "";    
}
