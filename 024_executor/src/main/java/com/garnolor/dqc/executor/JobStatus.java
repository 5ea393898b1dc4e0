package com.garnolor.dqc.executor;

/**
 * Status of scheduled job.
 * 
 */
public enum JobStatus {

	/** job submitted; waiting for processing/parsing */
	SCHEDULED,
	/** job just started, waiting for job registered to gateway */
	WAITING,
	/** job submitted to executor or running locally */
	RUNNING,
	/** job is being killed */
	KILLING,
	/** job killed by external interruption */
	KILLED,
	/** job failed with exception or ended with exit value &ne;0 */
	FAILED,
	/** job finished by return call or by exit value =0*/
	ENDED,
	/** job finished */
	FINISHED,
	/** job is unknown, ignored */
	UNKNOWN

}
