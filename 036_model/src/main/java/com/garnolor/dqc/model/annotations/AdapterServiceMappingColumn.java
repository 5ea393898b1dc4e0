package com.garnolor.dqc.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark a fields which mapped to adapter service. Adapter service
 * has a name, and adapter also provides name. Only combination of those names
 * should be valid.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface AdapterServiceMappingColumn {

	/**
	 * Gets the adapter name. Usually list of possible adapter names is predefined,
	 * e.g. KAFKA, FILE, etc.
	 * 
	 * @return the adapter name
	 */
	String adapterName();

	/**
	 * Gets the name of the service which is mapped in this column. Usually list of
	 * possible service names is predefined, e.g. Source connection, target
	 * connection, etc.
	 * 
	 * @return the service name
	 */
	String serviceName();
}
