package com.garnolor.dqc.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation providing meta data for the adapter service.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface AdapterService {

	/**
	 * Gets the adapter name. Usually list of possible adapter name is predefined.
	 * 
	 * @return the adapter name
	 */
	String adapterName();
}
