package com.garnolor.dqc.model.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Has no target; category is the only member without a default.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ServerComponent {

	/**
	 * Components are usually deselected for workflow by default. Setting this
	 * enforces it to be selected.
	 * 
	 */
	boolean defaultEnabled() default false;

	ServerComponentCategory category();

	boolean multiple() default false;

	boolean required() default false;

	/** Priority in workflow, lower number = lower element */
	int order() default Integer.MAX_VALUE;
}
