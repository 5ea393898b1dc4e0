package com.garnolor.dqc.commons.progress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Progress monitor implementation to wrap external information about the
 * progress (e.g. some progress window widget to update)
 * 
 * 
 */
public class ProgressMonitor extends ProgressMonitorInternal {
	private volatile boolean cancelled = false;
	private volatile boolean isDone = false;
	
	private final List<IProgressMonitorListener> listeners = new ArrayList<IProgressMonitorListener>();
	
	/**
	 * Creates new monitor with given max units
	 * 
	 * @param maxUnits
	 */
	public ProgressMonitor(long maxUnits) {
		// The root passes null as parent, so it ends every upward walk: maybeReportChanges stops
		// here and fires unitsChanged.
		super(maxUnits, null);
	}
	
	@Override
	public void done() {
		super.done();
		// Set only after super.done() has pushed any remaining units, so isDone never reads true
		// while outstanding work is still being reported.
		isDone = true;
		
		synchronized (listeners) {
			if (!listeners.isEmpty()) {
				for (IProgressMonitorListener listener : listeners) {
					listener.done();
				}
			}
		}
	}
	
	/**
	 * used to stop any running job
	 * @return true if done was called on monitor, false otherwise
	 */
	public boolean isDone() {
		return isDone;
	}
	
	/**
	 * Collects task names
	 * 
	 * @return Collected task names
	 */
	protected List<String> collectTaskNames() {
		List<String> names = new ArrayList<String>();
		// Walks from the root down the chain of active subtasks, so the first name is the root's
		// and the last is the innermost.
		ProgressMonitorInternal current = this;
		while (current != null) {
			String monitorName = current.getMonitorName();
			if (monitorName != null) {
				names.add(monitorName);
			} else {
				// A null name becomes an empty string so the list stays one entry per level.
				names.add("");
			}
			current = current.getSubTask();
		}
		
		return Collections.unmodifiableList(names);
	}
	
	@Override
	protected void unitsChanged() {
		synchronized (listeners) {
			if (!listeners.isEmpty()) {
				// first collect the whole task names
				List<String> tasks = collectTaskNames();
				
				for (IProgressMonitorListener listener : listeners) {
					listener.progressChanged(tasks, getReportUnits(), getAssignedUnits());
				}
			}
		}
	}
	
	@Override
	public void cancel() {
		// Only the root stores the flag; sub-monitors forward cancel() and isCanceled() up to it.
		this.cancelled = true;
		
		synchronized (listeners) {
			if (!listeners.isEmpty()) {
				for (IProgressMonitorListener listener : listeners) {
					listener.cancelSignalReceived();
				}
			}
		}
	}
	
	@Override
	public boolean isCanceled() {
		return cancelled;
	}
	
	/**
	 * Adds listener to this monitor
	 * 
	 * @param listener Listener to add
	 */
	public void addListener(IProgressMonitorListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
	
	/**
	 * Removes listener from this monitor
	 * 
	 * @param listener Listener to remove
	 */
	public void removeListener(IProgressMonitorListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Gets number of units done so far.
	 * 
	 * @return Number of units done so far
	 */
	public long getUnitsDone() {
		return getReportUnits();
	}
	
	/**
	 * Gets task name
	 * 
	 * @return task name
	 */
	public List<String> getTaskName() {
		return collectTaskNames();
	}
}
