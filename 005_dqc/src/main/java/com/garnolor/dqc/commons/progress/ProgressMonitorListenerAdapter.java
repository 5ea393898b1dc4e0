package com.garnolor.dqc.commons.progress;

import java.util.List;

/**
 * Adapater for implementations of {@link IProgressMonitorListener}. All methods
 * are overriden but do nothing.
 * 
 * 
 */
public class ProgressMonitorListenerAdapter implements IProgressMonitorListener {
	/**
	 * Subclasses override only the callbacks they need.
	 */
	public void progressChanged(List<String> tasks, long units, long totalUnits) {
		// dummy operation
	}
	
	public void cancelSignalReceived() {
		// dummy operation
	}
	
	public void done() {
		// dummy operation
	}
}
