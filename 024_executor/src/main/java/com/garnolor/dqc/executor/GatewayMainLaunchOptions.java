package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.getopt.OptionName;

import java.util.Map;

/**
 * Options of the mains that submit a launch model to the gateway.
 */
public class GatewayMainLaunchOptions extends GatewayMainOptions {

	/**
	 * Boxed fields: null means the option was not given, and the overloads taking a default turn
	 * that into the caller's value.
	 */
	private Integer port;
	private String execType;
	private String jobName;
	private String description;
	private Boolean adHoc;
	private String classPath;
	private Boolean wait;
	private Map<String, String> executorProp;
	private Map<String, String> params;
	private String runtimeConfig;

	/**
	 * @return port of the local kill channel
	 */
	@OptionName("port")
	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public int getPort(int defaultValue) {
		// With no -port, getPort(0) gives 0; with -port=8080 it gives 8080.
		return port == null ? defaultValue : port;
	}

	/**
	 * @return execution type, e.g. SPARK, MAP_REDUCE, or a one letter shortcut
	 */
	@OptionName("execType")
	public String getExecType() {
		return execType;
	}

	public void setExecType(String execType) {
		this.execType = execType;
	}

	@OptionName("jobName")
	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	@OptionName("description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@OptionName("adHoc")
	public Boolean getAdHoc() {
		return adHoc;
	}

	public void setAdHoc(Boolean adHoc) {
		this.adHoc = adHoc;
	}

	public boolean getAdHoc(boolean defaultValue) {
		// With no -adHoc, getAdHoc(false) gives false.
		return adHoc == null ? defaultValue : adHoc;
	}

	/**
	 * @return comma separated classpath entries uploaded with the job
	 */
	@OptionName("classPath")
	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	/**
	 * @return whether to follow the job until it ends
	 */
	@OptionName("wait")
	public Boolean getWait() {
		return wait;
	}

	public void setWait(Boolean wait) {
		this.wait = wait;
	}

	public boolean getWait(boolean defaultValue) {
		// With no -wait, the given default decides.
		return wait == null ? defaultValue : wait;
	}

	/**
	 * @return properties passed to the executor (executorProp.NAME=VALUE)
	 */
	@OptionName("executorProp")
	public Map<String, String> getExecutorProp() {
		return executorProp;
	}

	public void setExecutorProp(Map<String, String> executorProp) {
		this.executorProp = executorProp;
	}

	/**
	 * @return parameters of the launched model (params.NAME=VALUE)
	 */
	@OptionName("params")
	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * @return runtime configuration file of the launched model
	 */
	@OptionName("runtimeConfig")
	public String getRuntimeConfig() {
		return runtimeConfig;
	}

	public void setRuntimeConfig(String runtimeConfig) {
		this.runtimeConfig = runtimeConfig;
	}
}
