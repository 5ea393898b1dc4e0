/*
 * Forwards every registration to the parent registry with the prefix prepended to the id, so
 * prefix "sub." and id "in" register "sub.in". This lets several children share one parent without
 * id clashes.
 */
package com.garnolor.dqc.spark.resources;

import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;

public class ResourceRegistryChild implements ISparkResourceRegistry {
	private final ISparkResourceRegistry parent;
	private final String prefix;

	public ResourceRegistryChild(ISparkResourceRegistry parent, String prefix) {
		this.parent = parent;
		this.prefix = prefix;
	}

	@Override
	public IRddHolder registerResource(String epId, IConfigStore conf, boolean input, String resourceClass, Class<?> recordClass) {
		return parent.registerResource(prefix + epId, conf, input, resourceClass, recordClass);
	}
}
