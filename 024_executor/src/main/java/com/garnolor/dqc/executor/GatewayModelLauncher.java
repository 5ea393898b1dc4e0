/*
 * Collects settings for one JobSubmit through chained with-methods, each writing straight into a
 * single JobSubmit instance. getJobSubmitModel then adds the model's saved configuration, local
 * files, inputs and outputs. It also fills in the job name, description and user name when none
 * was set. The same JobSubmit object is returned on every call, so calling with-methods afterwards
 * changes the object already returned.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;

import java.util.Collection;
import java.util.Map;

/**
 * Helper for launching {@link ILaunchModel} through {@link IGateway}.
 * This class is not thread safe
 * 
 */
public class GatewayModelLauncher {
	private final JobSubmit jobSubmit = new JobSubmit();
	
	public GatewayModelLauncher withExecType(String execType) {
		jobSubmit.setExecType(execType);
		// Derives the run type from the same exec type string, so both fields stay in step.
		RunType runType = RunType.getRunType(execType);
		jobSubmit.setRunType(runType);
		return this;
	}
	
	public GatewayModelLauncher withJobName(String jobName){
		jobSubmit.setJobName(jobName);
		return this;
	}
	
	public GatewayModelLauncher withJobDescription(String jobDesc) {
		jobSubmit.setDescription(jobDesc);
		return this;
	}
	
	public GatewayModelLauncher withParam(String name, String value){
		jobSubmit.setParam(name, value);
		return this;
	}
	
	public GatewayModelLauncher withParams(Map<String, String> params){
		jobSubmit.setParams(params);
		return this;
	}
	
	public GatewayModelLauncher withParams(IConfigStore params){
		// Copies every entry of the store one at a time through setParam.
		for(Map.Entry<String,String> me : params){
			jobSubmit.setParam(me.getKey(), me.getValue());
		}
		return this;
	}
	
	public GatewayModelLauncher withClassPath(Collection<String> classPath){
		jobSubmit.setClassPath(classPath);
		return this;
	}
	
	public GatewayModelLauncher withUserName(String userName){
		jobSubmit.setUserName(userName);
		return this;
	}
	
	public GatewayModelLauncher withAdHoc(boolean adHoc){
		jobSubmit.setAdHoc(adHoc);
		return this;
	}
	
	public JobSubmit getJobSubmitModel(ILaunchModel model) throws Exception{
		MapConfigStore modelSave = new MapConfigStore();
		// Serializes the model into an in-memory store, whose map is then passed to setParams.
		ILaunchModel.saveModel(model, modelSave);
		
		jobSubmit.setParams(modelSave.getData());
		jobSubmit.setLocals(model.getLocalFiles());
		jobSubmit.setInputs(model.getLocalInputs());
		jobSubmit.setOutputs(model.getLocalOutputs());
		
		// Defaults are applied only to fields still null, so values set through the with-methods
		// take precedence over values from the model.
		if(jobSubmit.getJobName() == null){
			jobSubmit.setJobName(model.getName());
		}
		
		if(jobSubmit.getDescription() == null){
			// For example, a model description "Daily check" with exec type SPARK gives "Daily
			// check running as SPARK".
			jobSubmit.setDescription(model.getDescription() + " running as " + jobSubmit.getExecType());
		}
		
		if(jobSubmit.getUserName() == null){
			// Falls back to the lowercased user.name system property of the running JVM.
			jobSubmit.setUserName(System.getProperty("user.name").toLowerCase());
		}
		
		return jobSubmit;
	}
}
