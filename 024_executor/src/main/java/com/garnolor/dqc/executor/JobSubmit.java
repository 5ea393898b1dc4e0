package com.garnolor.dqc.executor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request to run a job on the gateway.
 * Sent to the gateway as JSON and kept in the job's {@link JobInfo}.
 * 
 */
public class JobSubmit {
	/**
	 * Prefix of the parameters that are passed to the job but not meant to be shown with it.
	 */
	private static final String INVISIBLE_PREFIX = "invisible.";

	private String jobName;
	private String description;
	private String userName;
	/**
	 * Class run by RunnerMain for generic (RUNCLASS) jobs, with its arguments.
	 */
	private String className;
	private String[] args;
	private String execType;
	private RunType runType;
	/**
	 * Properties of the job; written into its job.properties.
	 */
	private Map<String, String> params = new LinkedHashMap<>();
	/**
	 * Identifies the submitting client; its files live in a folder of this name.
	 */
	private String clientId;
	/**
	 * The setters turn null into an empty list, so these three getters never return null.
	 */
	private Collection<String> locals = new ArrayList<>();
	private Collection<String> inputs = new ArrayList<>();
	private Collection<String> outputs = new ArrayList<>();
	/**
	 * This stays null until setClassPath gets a non-null collection, so callers of getClassPath
	 * must check for null.
	 */
	private Collection<String> classPath;
	private boolean adHoc;

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String[] getArgs() {
		// The array is returned as is, not copied.
		return args;
	}

	public void setArgs(String[] args) {
		this.args = args;
	}

	public String getExecType() {
		return execType;
	}

	public void setExecType(String execType) {
		this.execType = execType;
	}

	public RunType getRunType() {
		return runType;
	}

	public void setRunType(RunType runType) {
		this.runType = runType;
	}

	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * Adds the parameters to those already set; a name set again gets the new value.
	 */
	public void setParams(Map<String, String> params) {
		if (params != null) {
			// Null is ignored and the map is never replaced, so getParams never returns null.
			this.params.putAll(params);
		}
	}

	public void setParam(String name, String value) {
		params.put(name, value);
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public Collection<String> getLocals() {
		return locals;
	}

	public void setLocals(Collection<String> locals) {
		// The given collection is kept by reference, not copied.
		this.locals = locals == null ? new ArrayList<>() : locals;
	}

	public Collection<String> getInputs() {
		return inputs;
	}

	public void setInputs(Collection<String> inputs) {
		this.inputs = inputs == null ? new ArrayList<>() : inputs;
	}

	public Collection<String> getOutputs() {
		return outputs;
	}

	public void setOutputs(Collection<String> outputs) {
		this.outputs = outputs == null ? new ArrayList<>() : outputs;
	}

	public Collection<String> getClassPath() {
		return classPath;
	}

	/**
	 * Adds the entries after those already set, so the command-line classpath stays first.
	 */
	public void setClassPath(Collection<String> classPath) {
		if (classPath == null) {
			return;
		}
		if (this.classPath == null) {
			this.classPath = new ArrayList<>();
		}
		// Duplicates stay. ["a.jar"] then ["b.jar", "a.jar"] gives [a.jar, b.jar, a.jar].
		this.classPath.addAll(classPath);
	}

	public boolean isAdHoc() {
		return adHoc;
	}

	public void setAdHoc(boolean adHoc) {
		this.adHoc = adHoc;
	}

	/**
	 * @param name name of the value
	 * @return the parameter key under which the value is passed to the job without being shown
	 */
	public static String invisibleKey(String name) {
		// invisibleKey("pwd") gives "invisible.pwd".
		return INVISIBLE_PREFIX + name;
	}
}
