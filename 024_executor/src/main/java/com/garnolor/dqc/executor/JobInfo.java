/*
 * Holds the state of one gateway job, and restrict produces a reduced copy of it.
 */
package com.garnolor.dqc.executor;

/**
 * Information about job.
 * Job runs in own directory.
 * 
 */
public class JobInfo {
	protected String jobDir; // Folder name, potentially different than jobId
	private String jobId;
	private long submitTime;
	private long startTime;
	/**
	 * -1 means no end time has been set yet.
	 */
	private long endTime = -1;
	private JobSubmit jobSubmit;
	private JobStatus status;
	private String trackingUrl = null;
	/**
	 * -3 means no exit value or process id has been set yet.
	 */
	private int exitValue = -3;
	private int pid = -3;
	private boolean parsed = false;

	/**
	 * Copies only the id, times, status, tracking URL and exit value. The copy has no folder name
	 * and no submit request, and its pid and parsed keep their defaults of -3 and false.
	 */
	protected JobInfo restrict() {
		JobInfo out = new JobInfo();
		out.jobId = jobId;
		out.submitTime = submitTime;
		out.startTime = startTime;
		out.endTime = endTime;
		out.status = status;
		out.trackingUrl = trackingUrl;
		out.exitValue = exitValue;
		return out;
	}

	protected boolean isParsed() {
		return parsed;
	}

	protected void setParsed() {
		parsed = true;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public long getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(long submitTime) {
		this.submitTime = submitTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public JobStatus getStatus() {
		return status;
	}

	public void setStatus(JobStatus status) {
		this.status = status;
	}

	public JobSubmit getJobSubmit() {
		return jobSubmit;
	}

	/**
	 * Both an unset and an empty URL are returned as null.
	 */
	public String getTrackingUrl() {
		// treat empty url as null
		return trackingUrl != null && !trackingUrl.isEmpty() ? trackingUrl : null;
	}

	public void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}

	public void setJobSubmit(JobSubmit jobSubmit) {
		this.jobSubmit = jobSubmit;
	}

	public int getExitValue() {
		return this.exitValue;
	}

	public void setExitValue(int exitValue) {
		this.exitValue = exitValue;
	}

	public int getPid() {
		return this.pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

}
