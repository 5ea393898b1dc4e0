/*
 * Keeps named input and output endpoints, each holding its config, the name of the resource class
 * that serves it, an optional expected record class and one RDD slot. registerResource creates an
 * endpoint and files it by id in the input or output map. createResource then instantiates the
 * endpoint's resource class by reflection. Resources call checkRecordType, then move data through
 * the endpoint with put and get.
 */
package com.garnolor.dqc.spark.resources;

import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;

import java.util.Map;
import java.util.TreeMap;

public class ResourceRegistry implements ISparkResourceRegistry {
	/**
	 * TreeMap keeps endpoints sorted by id, so iterating over them follows id order, not
	 * registration order.
	 */
	private final Map<String, ResourceEndPoint> inputResources = new TreeMap<String, ResourceEndPoint>();
	private final Map<String, ResourceEndPoint> outputResources = new TreeMap<String, ResourceEndPoint>();

	public Map<String, ResourceEndPoint> getInputResources() {
		return inputResources;
	}

	public Map<String, ResourceEndPoint> getOutputResources() {
		return outputResources;
	}

	@Override
	public IRddHolder registerResource(String epId, IConfigStore conf, boolean input, String resourceClass, Class<?> recordClass) {
		ResourceEndPoint out = new ResourceEndPoint(epId, conf, input, resourceClass, recordClass);
		(input ? inputResources : outputResources).put(epId, out);
		return out;
	}

	/**
	 * Each call builds a new instance, so the named class needs a public no-argument constructor
	 * and must implement ISparkResource.
	 */
	public static ISparkResource createResource(ResourceEndPoint endPoint) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends ISparkResource> cls = (Class<? extends ISparkResource>)Class.forName(endPoint.resourceClass);
		return cls.newInstance();
	}

	public static void checkRecordType(ResourceEndPoint endPoint, Class<?> expected) {
		Class<?> recordClass = endPoint.getRecordClass();
		// A null record class skips the check, and the match is exact, so a subclass of expected
		// is rejected.
		if (recordClass != null && !expected.equals(recordClass)) {
			throw new IllegalStateException("Invalid record type " + recordClass.getName() + ", expected " + expected.getName());
		}
	}

	public static class ResourceEndPoint implements IRddHolder {
		private final String epId;
		private final IConfigStore conf;
		private final boolean input;
		private final String resourceClass;
		private final Class<?> recordClass;
		/**
		 * Stays null until put is called, so get returns null before that.
		 */
		private IRdd<?> rdd = null;

		private ResourceEndPoint(String epId, IConfigStore conf, boolean input, String resourceClass, Class<?> recordClass) {
			this.epId = epId;
			this.conf = conf;
			this.input = input;
			this.resourceClass = resourceClass;
			this.recordClass = recordClass;
		}

		public String getEpId() {
			return epId;
		}

		public IConfigStore getConf() {
			return conf;
		}

		public boolean isInput() {
			return input;
		}

		public String getResourceClass() {
			return resourceClass;
		}

		public Class<?> getRecordClass() {
			return recordClass;
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T, D extends IRdd<T>> D get() {
			// The unchecked cast means a wrong element type only fails later, where elements are
			// used.
			return (D)rdd;
		}

		@Override
		public <T, D extends IRdd<T>> void put(D rdd) {
			this.rdd = rdd;
		}
	}
}
