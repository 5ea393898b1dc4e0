package com.garnolor.dqc.commons.progress;

import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Simple progress monitor implementation to wrap external information about the
 * progress (e.g. some progress window widget to update). This implementation is
 * thread safe.
 * 
 * 
 */
class ProgressMonitorInternal implements IProgressMonitor {
	/**
	 * Starts at -1 so the first computed value, even 0, counts as a change.
	 */
	private long lastReportedUnits = -1;
	private long assignedUnits;
	/**
	 * Scales local ticks into the units the parent assigned; it stays 0 when beginTask gets 0
	 * units, so such a monitor reports 0.
	 */
	private double reportCoef = 0;
	private long unitsDone = 0;
	private long unitsLeft = 0;
	
	/**
	 * Package-visible and not volatile; reads and writes here happen under the monitor's own lock.
	 */
	boolean inProgress = false;
	
	private ProgressMonitorInternal parent;
	private String monitorName;
	private ProgressMonitorInternal subTask = null;
	
	/**
	 * Creates new monitor with given max units and parent monitor
	 * 
	 * @param assignedUnits
	 * @param parent
	 */
	ProgressMonitorInternal(long assignedUnits, ProgressMonitorInternal parent) {
		this.assignedUnits = assignedUnits;
		this.parent = parent;
	}
	
	/**
	 * Makes sure that we are actually in progress
	 */
	private void assertInProgress() {
		AssertUtil.assertTrue(inProgress, "Monitor is not in progress (either missing beginTask() method or done() has already been called)");
	}
	
	/**
	 * Makes sure that we can create another child monitor. Checks if number of units can be distributed.
	 * 
	 * @param additionalUnits number of additional units
	 */
	private void assertChildMonitor(int additionalUnits) {
		AssertUtil.assertNull(subTask, "Cannot create child monitor, there's already child monitor created (missing done() method call?)");
		AssertUtil.assertTrue(unitsLeft >= additionalUnits, "Invalid monitor range, not enough units in the parental monitor");
	}
	
	public void beginTask(String taskName, long units) {
		// first initialize assigned units if we can
		if (assignedUnits == -1) {
			assignedUnits = units;
		}
		
		synchronized (this) {
			// now we start
			monitorName = taskName;
			unitsLeft = units;
			if (units != 0)
				reportCoef = assignedUnits / (double) units;
			
			inProgress = true;
		}
	}
	
	protected String getMonitorName() {
		synchronized (this) {
			return monitorName;
		}
	}
	
	public void done() {
		// first make sure that the work is done
		long left;
		synchronized (this) {
			left = unitsLeft;
		}
		// Any unused ticks are forced in, so the parent receives this monitor's full share no
		// matter how little was reported.
		if (left > 0)
			worked(left);
		
		subTask = null;
		
		// NOTE: must not hold lock here
		// communicate back to parent how much additional work we've done
		if (parent != null) {
			// Runs outside this monitor's lock because it climbs to the parent and takes its lock.
			maybeReportChanges();
			// Adds this monitor's whole assignedUnits to the parent's done count in one step,
			// replacing the partial share that was reported through subTask.
			parent.childDone(assignedUnits);
		}
	}
	
	public void worked(long unit) {
		synchronized (this) {
			assertInProgress();
			// Excess work is clamped, so unitsDone never goes past what beginTask granted, less
			// any units handed to subtasks.
			if (unit > unitsLeft)
				unit = unitsLeft;
			
			this.unitsDone += unit;
			this.unitsLeft -= unit;
		}
		
		maybeReportChanges();
	}
	
	/**
	 * Checks if we can report units yet and if so reports them
	 */
	private void maybeReportChanges() {
		long units = getReportUnits();
		// Reports go upward only when the rounded value changes, which avoids a listener call for
		// every tick.
		if (units != lastReportedUnits) {
			lastReportedUnits = units;
			
			if (parent != null)
				parent.maybeReportChanges();
			else
				unitsChanged();
		}
	}
	
	/**
	 * Hook method called when child is done
	 * 
	 * @param unit number of additional units to report
	 */
	private void childDone(long unit) {
		synchronized (this) {
			unitsDone += unit;
			subTask = null;
		}
	}
	
	/**
	 * Hook called when real value of units changes
	 */
	protected void unitsChanged() {
		// no default data operation
	}
	
	/**
	 * Gets current subtask (for monitor reporting mechanism)
	 * 
	 * @return Current subtask
	 */
	protected ProgressMonitorInternal getSubTask() {
		return subTask;
	}
	
	/**
	 * Gets currently assigned units
	 * 
	 * @return Assigned units
	 */
	protected long getAssignedUnits() {
		return assignedUnits;
	}
	
	/**
	 * Gets actual units to report
	 * 
	 * @return Actual units to report
	 */
	protected long getReportUnits() {
		synchronized (this) {
			if (!inProgress)
				// no units
				return 0;
			
			// now get how many units we've got
			long myUnits = unitsDone;
			if (subTask != null) {
				myUnits += subTask.getReportUnits();
			}
			
			// and calculate how many units we to report (based on assigned units)
			return Math.round(reportCoef * myUnits);
		}
	}
	
	public void cancel() {
		// A plain sub-monitor keeps no flag; cancelling always affects the root.
		if (parent != null)
			parent.cancel();
	}
	
	/**
	 * Cancel hook for subclasses, does nothing by default
	 */
	protected void performCancel() {
		// no default data operation
	}
	
	public IProgressMonitor createSubProgress(int unit) {
		synchronized (this) {
			assertChildMonitor(unit);
			// The child's units are reserved now, so later worked() calls cannot use them and the
			// totals stay consistent.
			unitsLeft -= unit;
			
			subTask = new ProgressMonitorInternal(unit, this);
			return subTask;
		}
	}
	
	public boolean isCanceled() {
		if (parent != null)
			return parent.isCanceled();
		
		// end of recursion
		return false;
	}
	
}
