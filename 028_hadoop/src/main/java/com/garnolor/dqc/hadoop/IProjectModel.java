/*
 * A named set of stages with lookup by id, a creator for saving and reloading, and disposal.
 */
package com.garnolor.dqc.hadoop;

public interface IProjectModel {

  public String getName();

  public IProjectStage[] getStages();

  public IProjectStage getStage(String id);

  public IProjectModelCreator getCreator();

  public void dispose();
}
