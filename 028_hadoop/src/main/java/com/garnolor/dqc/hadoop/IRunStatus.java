/*
 * Tracks one run: its id, progress, state, start and finish times, with calls to wait for it and
 * kill it.
 */
package com.garnolor.dqc.hadoop;

public interface IRunStatus {

  public String getId();

  public boolean isFinished();
  
  public float getProgress();

  public State waitFor() throws Exception;

  public State getState();

  public long getStartTime();

  public long getFinishTime();

  public void kill() throws Exception;

  public static enum State {
    RUNNING, SUCCEEDED, FAILED, PREP, KILLED;

    /**
     * Index 0 is null, so the integers 1 to 5 map to RUNNING through KILLED; for example
     * valueOf(3) gives FAILED, while 0, negatives and values above 5 throw.
     */
    private static final State[] VALUES = new State[] { null, RUNNING, SUCCEEDED, FAILED, PREP, KILLED };

    public static State valueOf(int value) {
      if (value > 0 && value <= 5) {
        return VALUES[value];
      } else {
        throw new IllegalStateException("Invalid job State value " + value);
      }
    }
  }
}
