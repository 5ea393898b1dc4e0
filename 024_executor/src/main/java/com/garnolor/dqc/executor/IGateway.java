/*
 * Declares the gateway operations used by clients. They cover file-system access inherited from
 * ISimpleFileSystem plus job submission, status and output queries, listing, marking a job
 * finished and killing; job-specific operations are addressed by job id.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.fs.ISimpleFileSystem;

import java.io.IOException;

/**
 * API definition of one (selected) version of gateway
 *
 */
public interface IGateway extends ISimpleFileSystem {
	JobInfo submitJob(JobSubmit job) throws IOException;
	void setFinished(String jobId) throws IOException;
	JobInfo getJobInfo(String jobId, boolean log) throws IOException;
	String[] getJobOutput(String jobId, boolean mergeError, int maxLines) throws IOException;
	JobInfo []getJobList() throws IOException;
	void killJob(String jobId) throws IOException;
	Object getRunInfo(String jobId) throws IOException;
}
