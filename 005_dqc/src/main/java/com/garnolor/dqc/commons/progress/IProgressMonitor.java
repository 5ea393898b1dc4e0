package com.garnolor.dqc.commons.progress;

/**
 * Allows propagation of progress monitor for code that does not have direct
 * access to it.
 * 
 * 
 */
public interface IProgressMonitor {
	
	/**
	 * Initialize method. Call this method at the very beginning.
	 * 
	 * @param taskName Task name
	 * @param totalWork Total amount of work in ticks
	 */
	public void beginTask(String taskName, long totalWork);
	
	/**
	 * Interface: to create subtask monitor. Use this in the code to report
	 * progress on the subtask. Do not forget to call {@link #done()} at the end
	 * of the code to finish monitor and propagate changes back to parent
	 * monitor.
	 * 
	 * @param amount of work in ticks to be assigned to subtask, this number
	 * must be smaller than the amount of free ticks in current monitor,
	 * otherwise we would get inconsistent state of the monitor
	 * @return Progress Monitor
	 */
	public IProgressMonitor createSubProgress(int amount);
	
	/**
	 * Interface: reports that another work was done.
	 * 
	 * @param workIncrement Ticks increment
	 */
	public void worked(long workIncrement);
	
	/**
	 * Interface: reports that the task is done now. Very important method! Do
	 * not forget to call it at the end of subtask, otherwise there wont be
	 * enough work captured on the parent monitor level!
	 */
	public void done();
	
	/**
	 * Interface: use this to cancel task
	 */
	public void cancel();
	
	/**
	 * Interface: use this to check if the task was canceled.
	 * 
	 * @return true if the task was canceled
	 */
	public boolean isCanceled();
}
