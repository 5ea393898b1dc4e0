package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.environment.ISharedDataStatistics;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.online.core.ServicePoolStatistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Model for shared data.
 *
 */
public class SharedDataModel {

	/** Engine reference. */
	private final IOnlineEngine onlineEngine;
	
	/**
	 * Construcor with engine reference.
	 * @param onlineEngine engine reference
	 */
	SharedDataModel(IOnlineEngine onlineEngine) {
		this.onlineEngine = onlineEngine;
	}

	/**
	 * Returns list of the stats.
	 * @return list of stats
	 */
	SharedDataStatistics [] getStatistics() {
		// Every call takes a fresh snapshot from the engine, so two calls within one request can
		// disagree if services change in between.
		ServicePoolStatistics.ServiceSharedDataStatistics[] stats = onlineEngine.getSharedDataStatistics();

		// merge stats
		MultiHashMap<Object,ISharedDataStatistics> id2Stats = new MultiHashMap<Object, ISharedDataStatistics>();
		// Entries from all services are grouped by shared data id, so the same data loaded by
		// several services ends up as one row.
		for (int i=0; i< stats.length; i++) {
			ISharedDataStatistics[] contextStats = stats[i].statistics;
			for (int j=0; j< contextStats.length; j++) {
				id2Stats.put(contextStats[j].getId(), contextStats[j]);
			}
		}
		
		// construct stats
		SharedDataStatistics[] retStats = new SharedDataStatistics[id2Stats.size()];
		// Row order follows the key set of the map, so it is not stable across calls.
		int i=0;
		for (Object id : id2Stats.keySet()) {
			
			// MultiHashMap's get is given an empty-array template. Every key came from at least
			// one put, so the array is never empty, and the array constructor's use of element 0
			// holds.
			retStats[i++] = new SharedDataStatistics(id2Stats.get(id, new ISharedDataStatistics[0]));
		}
		
		return retStats;
	}

	/**
	 * Gets shared data statistics for service.
	 * @param serviceRef service bean
	 * @return list of stats
	 */
	SharedDataStatistics [] getStatisticsForService(ServiceBean serviceRef) {
		
		ServicePoolStatistics.ServiceSharedDataStatistics[] stats = onlineEngine.getSharedDataStatistics();
		
		ServicePoolStatistics.ServiceSharedDataStatistics stat = null;
		for (int i=0; i< stats.length; i++) {
			// This compares by identity, not equals, so only the exact bean instance held by a
			// running service matches. An equal copy returns no rows.
			if (serviceRef == stats[i].service.getServiceBean()) {
				stat = stats[i];
				break;
			}
		}
		// An unknown or stopped service yields an empty array rather than null, so callers can
		// iterate without a check.
		if (stat == null) {
			return new SharedDataStatistics[0];
		}
		
		ISharedDataStatistics[] serviceStats = stat.statistics;
		SharedDataStatistics[] retServiceStats = new SharedDataStatistics[serviceStats.length];
		for (int i=0; i< serviceStats.length; i++) {
			retServiceStats[i] = new SharedDataStatistics(serviceStats[i]);
		}
		
		return retServiceStats;
	}
	
	/**
	 * Returns the step instances using shared data.
	 * @param id id of shared data
	 * @return steps instances
	 */
	ServicePoolStatistics.StepInstance[] getStepsUsingSharedData(String id) {
		MyServiceSharedDataStatistics[] stats = getStatistics(id);
		Collection<Object> usingObjects = new ArrayList<>();
		for (int i=0; i< stats.length; i++) {
			// Objects from every service are concatenated in a list. A step shared by two services
			// would therefore appear twice.
			usingObjects.addAll(stats[i].usingObjects);
		}
		// The toArray call assumes every using object is an IProcessStep. Any other type raises
		// ArrayStoreException.
		return onlineEngine.getStepInstances(usingObjects.toArray(new IProcessStep[usingObjects.size()]));
	}

	/**
	 * Gets statistics for particular shared data.
	 * @param id id of data
	 * @return array of statistics
	 */
	MyServiceSharedDataStatistics [] getStatistics(String id) {
		ServicePoolStatistics.ServiceSharedDataStatistics[] stats = onlineEngine.getSharedDataStatistics();

		// merge stats
		Collection<MyServiceSharedDataStatistics> statsList = new ArrayList<SharedDataModel.MyServiceSharedDataStatistics>();
		for (int i=0; i< stats.length; i++) {
			ISharedDataStatistics[] contextStats = stats[i].statistics;
			for (int j=0; j< contextStats.length; j++) {
				
				// The id is compared through its toString form, because the id arrives as an
				// unescaped path element string, not as the original key object.
				if (!contextStats[j].getId().toString().equals(id)) {
					continue;
				}
				statsList.add(new MyServiceSharedDataStatistics(contextStats[j], stats[i].service));
			}
		}
		
		// construct stats
		return statsList.toArray(new MyServiceSharedDataStatistics[statsList.size()]);
	}

	/**
	 * Shared data stats for particular service.
	 *
	 */
	static class MyServiceSharedDataStatistics extends SharedDataStatistics {

		/**
		 * Constructor.
		 * @param stats source stats
		 * @param service service reference
		 */
		public MyServiceSharedDataStatistics(ISharedDataStatistics stats, IOnlineService service) {
			super(stats);
			appName = service.getServiceBean().getName();
			serviceName = service.getName();
			
			// The location is resolved once, when the object is built, and is not refreshed later.
			OnlineServiceInfo oInfo = new OnlineServiceInfo(service);
			location = oInfo.getLocation();
		}

		/** App name. */
		final String appName;
		
		/** Service name. */
		final String serviceName;
		
		/** Service location. */
		final String location;
	}

	/**
	 * Shared data statistics.
	 *
	 */
	static class SharedDataStatistics {

		/**
		 * Constructor from array of stats.
		 * @param stats source stats
		 */
		SharedDataStatistics(ISharedDataStatistics[] stats) {
			// The id, size and path are taken from the first entry only. All entries share the
			// same id, so size and path are assumed equal. The array must not be empty, or element
			// 0 throws.
			id = stats[0].getId();
			dataSize = getSize(stats[0].getParameters());
			dataLocation = getPath(stats[0].getParameters());
			usage = 0;
			totalUsage = 0;
			// Usage counts are summed across services; for example, usages of 2 and 3 show as 5.
			// The using objects are merged into a set, so duplicates collapse.
			for (int i=0; i< stats.length; i++) {
				usage += stats[i].getUsage();
				totalUsage += stats[i].getTotalUsage();
				addUsingObjects(stats[i].getUsingObjects());
			}
		}

		/**
		 * Statistics constructor.
		 * @param stats source statistics
		 */
		SharedDataStatistics(ISharedDataStatistics stats) {
			usage = stats.getUsage();
			totalUsage = stats.getTotalUsage();
			id = stats.getId();
			dataSize = getSize(stats.getParameters());
			dataLocation = getPath(stats.getParameters());
			addUsingObjects(stats.getUsingObjects());
		}
		
		/**
		 * Adds using objects to current stats.
		 * @param lUsingObjects using objects
		 */
		private void addUsingObjects(Object[] lUsingObjects) {
			for (int i=0; i< lUsingObjects.length; i++) {
				usingObjects.add(lUsingObjects[i]);
			}
		}
		
		/** Data usage. */
		int usage;
		
		/** Total usage. */
		int totalUsage;
		
		/** ID of shared data. */
		final Object id;
		
		/** Path to the data. */
		String dataLocation;
		
		/** Size of the data. */
		long dataSize;
		
		/** Objects using given data. */
		Set<Object> usingObjects = new HashSet<Object>();
	}

	/**
	 * Reads size from parameters.
	 * @param parameters parameters of stats
	 * @return size
	 */
	private static long getSize(Map<String, Object> parameters) {
		Object longObject = parameters.get("size");
		// A missing size, or one that is not a Long (for example an Integer), reads as 0 rather
		// than failing.
		if (!(longObject instanceof Long)) {
			return 0;
		}
		return (Long) longObject;
	}
	
	/**
	 * Reads a path from parameters.
	 * @param parameters parameters
	 * @return path to data
	 */
	private static String getPath(Map<String, Object> parameters) {
		Object stringObject = parameters.get("path");
		// A missing path yields null. A non-String value throws ClassCastException.
		return (String) stringObject;
	}
}
