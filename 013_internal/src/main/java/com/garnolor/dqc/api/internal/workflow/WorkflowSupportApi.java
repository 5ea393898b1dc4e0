/*
 * Creates workflow objects for the API. It checks whether a class can serve as an executable task
 * configuration, and builds an empty workflow model, task configurations from a class name, and
 * unconnected links. It also supplies bean support per workflow property id. Task and link objects
 * are created new on each call, while bean support objects are cached in a per-instance map keyed
 * by property id. Each bean support object uses a WorkflowPropertySelector that rejects the types
 * listed as bad for that property.
 */
package com.garnolor.dqc.api.internal.workflow;

import com.garnolor.adt.config.EwfExecutionWorkflow;
import com.garnolor.adt.config.EwfTask;
import com.garnolor.adt.core.IEwfTaskExecutableConfig;
import com.garnolor.adt.internal.core.model.EwfBadClasses;
import com.garnolor.adt.internal.core.model.EwfExecutionWorkflowModel;
import com.garnolor.adt.internal.core.model.EwfLinkElement;
import com.garnolor.adt.internal.core.model.EwfTaskElement;
import com.garnolor.adt.internal.core.runtime.EwfConfigException;
import com.garnolor.dqc.api.beanwriter.IBeanSupportApi;
import com.garnolor.dqc.api.internal.beanwriter.BeanSupportApi;
import com.garnolor.dqc.api.internal.workflow.model.WorkflowConnectionConfigApi;
import com.garnolor.dqc.api.internal.workflow.model.WorkflowModelApi;
import com.garnolor.dqc.api.internal.workflow.model.WorkflowTaskConfigApi;
import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.api.model.environment.IDatabaseSupportApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;
import com.garnolor.dqc.api.workflow.IWorkflowConnectionConfigApi;
import com.garnolor.dqc.api.workflow.IWorkflowModelApi;
import com.garnolor.dqc.api.workflow.IWorkflowSupportApi;
import com.garnolor.dqc.api.workflow.IWorkflowTaskConfigApi;
import com.garnolor.dqc.commons.beanwriter.ReflectionPropertyEncryptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class WorkflowSupportApi implements IWorkflowSupportApi {
	
	/**
	 * Cache of bean support objects per property id, owned by this instance; CoreImpl keeps a
	 * single shared instance, so the cache lasts as long as that object.
	 */
	private final Map<Integer, IBeanSupportApi> typeToBeanSupport;
	
	public WorkflowSupportApi() {
		typeToBeanSupport = new HashMap<Integer, IBeanSupportApi>();
	}

	@Override
	public boolean isTaskExecutableConfig(Class<?> clazz) {
		// A class qualifies only if it is public, not abstract, implements
		// IEwfTaskExecutableConfig and has a public no-argument constructor; getConstructor throws
		// NoSuchMethodException when no such constructor exists.
		if (!Modifier.isAbstract(clazz.getModifiers())
				&& Modifier.isPublic(clazz.getModifiers())
				&& IEwfTaskExecutableConfig.class.isAssignableFrom(clazz)) {
			// TODO move to core
			try {
				Constructor<?> constr = clazz.getConstructor();
				if (Modifier.isPublic(constr.getModifiers())) {
					return true;
				} else {
					return false;
				}
			} catch (NoSuchMethodException e) {
				// constructor is not accessible
				return false;
			}
		}
		return false;
	}
	
	@Override
	public IWorkflowModelApi createModel(IPathVariableSupportApi pathVariableSupport,
			IDatabaseSupportApi databaseSupport, IContributedSupportRegistryApi contributedSupport) {
		try {
			// we have to first create config
			// which is later used in model class
			EwfExecutionWorkflow config = new EwfExecutionWorkflow();
			// The model is built around a new, empty workflow configuration; configuration errors
			// surface as an unchecked RuntimeException.
			EwfExecutionWorkflowModel model = (EwfExecutionWorkflowModel) EwfExecutionWorkflowModel.createModel(config, null);
			
			return new WorkflowModelApi(model, pathVariableSupport, databaseSupport, contributedSupport);
		} catch (EwfConfigException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public IWorkflowTaskConfigApi createTaskConfig(String taskClassName) {
		IEwfTaskExecutableConfig executable;
        try {
            // Loads and instantiates the named class, which must implement
            // IEwfTaskExecutableConfig; failures are rethrown unchecked.
            executable = ReflectionUtil.createClassInstance(taskClassName, IEwfTaskExecutableConfig.class);
        } catch (ReflectionException e) {
            throw new RuntimeException(e);
        }
		// Wraps the executable first in a task configuration and then in a task element, which the
		// returned API object adapts.
		EwfTask cfg = new EwfTask();
		cfg.setExecutable(executable);
		EwfTaskElement task = new EwfTaskElement(cfg);
		return new WorkflowTaskConfigApi(task);
	}

	@Override
	public IWorkflowConnectionConfigApi createConnection() {
		return new WorkflowConnectionConfigApi(new EwfLinkElement());
	}

	@Override
	public Class<?>[] getBadClassesForProperty(int propertyId) {
		return EwfBadClasses.getBadClassesForProperty(propertyId);
	}

	@Override
	public IBeanSupportApi getBeanSupport(int propertyId) {
		Integer key = Integer.valueOf(propertyId);
		IBeanSupportApi support = this.typeToBeanSupport.get(key);
		// Example: two calls with property id 3 return the same object, while a call with id 4
		// builds another one whose selector excludes the bad classes of id 4.
		if (support == null) {
			support = new BeanSupportApi(
					new WorkflowPropertySelector(EwfBadClasses.getBadClassesForProperty(propertyId)), 
					new ReflectionPropertyEncryptor());
			this.typeToBeanSupport.put(key, support);
		}
		return support;
	}

}
