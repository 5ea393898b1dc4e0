/*
 * Builds job ids from a timestamp prefix fixed at construction plus a five-digit counter. Ad hoc
 * jobs have their own counter and their ids start with a dot, so the third ad hoc id has the form
 * ".yyMMdd_HHmmss_00003".
 */
package com.garnolor.dqc.executor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Per-instance unique job id generator.
 *
 */
public class JobId {
	private final static DateFormat DF = new SimpleDateFormat("yyMMdd_HHmmss_");
	private final String jobPrefix;
	private int jobCounter = 0;
	private int jobCounterAdHoc = 0;

	public JobId() {
		jobPrefix = DF.format(new Date());
	}

	/**
	 * synchronized keeps each counter increment and the formatting of the id together when several
	 * threads request ids.
	 */
	public synchronized String newJobId(boolean adHoc) {
		if (adHoc) {
			return "." + jobPrefix + String.format("%05d", ++jobCounterAdHoc);
		} else {
			return jobPrefix + String.format("%05d", ++jobCounter);
		}
	}
}
