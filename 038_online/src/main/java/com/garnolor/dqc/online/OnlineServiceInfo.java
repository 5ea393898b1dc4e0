package com.garnolor.dqc.online;

import com.garnolor.dqc.online.cfg.GenericHttpMethod;
import com.garnolor.dqc.online.cfg.GenericJmsMethod;
import com.garnolor.dqc.online.cfg.IServiceMethod;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.cfg.SoapOverHttpMethod;
import com.garnolor.dqc.online.cfg.SoapOverJmsMethod;
import com.garnolor.dqc.online.core.IModelRunner;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.interfaces.to.ServiceType;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

import java.io.File;

/**
 * Class for representing online service in abstracted form. It provides access to service configuration
 * and to runners. 
 * 
 */
public class OnlineServiceInfo {
	
	/**
	 * Every accessor delegates to this service, so values reflect its current service bean rather
	 * than a snapshot taken at construction.
	 */
	protected IOnlineService onlineService;
	
	/**
	 * Creates new service information from the service itself.
	 * @param onlineService - Online service for which the information is created.
	 */
	public OnlineServiceInfo(IOnlineService onlineService) {
		this.onlineService = onlineService;
	}
	
	/**
	 * Gets the name of the service.
	 * @return Service's name.
	 */
	public String getName() {
		return onlineService.getServiceBean().getName();
	}

	/**
	 * Gets the configuration files location for the service.
	 * @return Location of the configuration files.
	 */
	public String getConfigFile() {
		return onlineService.getServiceBean().getConfigFile();
	}
	
	/**
	 * Gets the path to configuration folder.
	 * @return Path to configuration folder or <code>null</code> if the configuration folder was not found.
	 */
	public File getConfigFolder() {
		try {
			// The handle points to the directory holding the configuration file, so "." resolves
			// to that directory itself.
			IVfsHandle fsh = onlineService.getFileSystemHandle();
			return fsh.getFileSystem().getFile(".");
		} catch (PathException e) {
			// A path failure is turned into null, so callers must handle a missing configuration
			// folder.
			return null;
		}
	}

	/**
	 * Gets the minimal number of runners.
	 * @return Minimal number of runners.
	 */
	public int getMinPoolSize() {
		return onlineService.getServiceBean().getMinPoolSize();
	}
	
	/**
	 * Gets the maximal number of runners.
	 * @return Maximal number of runners.
	 */
	public int getMaxPoolSize() {
		return onlineService.getServiceBean().getMaxPoolSize();
	}
	
	/**
	 * Gets maximal number of model instances one model executor can run in parallel.
	 * @return Maximal number of model instances one model executor can run in parallel.
	 */
	public int getParallelismLevel() {
		return onlineService.getServiceBean().getParallelismLevel();
	}
	
	/**
	 * Gets required role to finish authorization check.
	 * @return Required role to finish authorization check.
	 */
	public String getRequiredRole() {
		return onlineService.getServiceBean().getRequiredRole();
	} 

	/**
	 * Get internal {@link ServiceBean} of the service.
	 * @return {@link ServiceBean} of the service.
	 */
	public ServiceBean getServiceBean() {
		return onlineService.getServiceBean();
	}
	
	/**
	 * Gets online service instance,
	 * @return Online service instance.
	 */
	public IOnlineService getOnlineService() {
		return onlineService;
	}
	
	/**
	 * Gets the service type.
	 * @return Service type.
	 */
	public ServiceType getServiceMethod() {
		IServiceMethod  method = onlineService.getServiceBean().getMethod();
		// The checks are ordered by method type; a method of any type not listed here maps to
		// null.
		if (method instanceof GenericHttpMethod) {
			return ServiceType.GENERIC_HTTP;
		} else if (method instanceof SoapOverHttpMethod) {
			return ServiceType.SOAP_OVER_HTTP;
		} else if (method instanceof GenericJmsMethod) {
			return ServiceType.GENERIC_JMS;
		} else if (method instanceof SoapOverJmsMethod) {
			return ServiceType.SOAP_OVER_JMS;
		} else {
			return null;
		}
	}

	/**
	 * Gets the location of the service.
	 * @return Location of the service (valid only for SOAP_OVER_HTTP and GENERIC_HTTP ).
	 */
	public String getLocation() {
		String location = null;
		IServiceMethod method = onlineService.getServiceBean().getMethod();
		// Only the HTTP-based methods carry a location; JMS methods and unknown types leave it
		// null.
		if (method instanceof SoapOverHttpMethod) {
			location = ((SoapOverHttpMethod)method).getLocation();
		} else if (method instanceof GenericHttpMethod) {
			location = ((GenericHttpMethod)method).getLocation();
		}
		return location;
	}

	/**
	 * Get all model runners related to the service.
	 * @return Array of model runners related to the service.
	 */
	public IModelRunner[] getRunners() {
		// Only the active runners are returned, not every runner the pool may create.
		return onlineService.getActiveModelRunners();
	}

}
