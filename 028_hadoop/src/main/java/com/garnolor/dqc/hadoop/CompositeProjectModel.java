/*
 * Combines several project models into one. The constructor wraps every stage of each member so
 * that its id and name get the prefix "cm<n>-", where n counts the members from 1. It also joins
 * the member names into one name. Stage lookups search these wrapped stages by prefixed id, and
 * dispose reaches every member. Saving and loading go through TheCreator, which writes each member
 * into a sub-configuration named by its index and rebuilds the composite from those
 * sub-configurations in the same order.
 */
package com.garnolor.dqc.hadoop;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.task.JobContextImpl;

public class CompositeProjectModel implements IProjectModel {

  /**
   * The member models, in the order given; this order sets both the prefix numbers and the
   * sub-configuration indexes.
   */
  private final IProjectModel[] models;
  private final IProjectStage[] stages;
  private final String name;

  public CompositeProjectModel(IProjectModel... models) {
    this.models = models;

    // Members named "a" and "b" give the name "a,b}": names are separated by commas and a closing
    // brace is appended after the loop.
    Collection<IProjectStage> stc = new ArrayList<IProjectStage>();
    StringBuilder sb = new StringBuilder(123);
    int i = 1;

    for (IProjectModel model : models) {
      if (i > 1) {
        sb.append(",");
      }

      sb.append(model.getName());

      // For example, stage "s1" of the second member becomes "cm2-s1", so stages with equal ids in
      // different members stay distinct.
      String pfx = "cm" + i + "-";

      for (IProjectStage st : model.getStages()) {
        stc.add(new StageWrap(pfx, st));
      }

      i++;
    }

    this.name = sb.append('}').toString();
    this.stages = stc.toArray(new IProjectStage[stc.size()]);
  }

  public String getName() {
    return name;
  }

  public IProjectStage[] getStages() {
    return stages;
  }

  /**
   * Linear search over the prefixed ids; returns null when nothing matches, and id must not be
   * null since equals is called on it.
   */
  public IProjectStage getStage(String id) {
    for (IProjectStage stage : stages) {
      if (id.equals(stage.getId())) {
        return stage;
      }
    }

    return null;
  }

  /**
   * Every member is disposed even if an earlier one throws; only the first throwable is kept and
   * is rethrown wrapped in a RuntimeException after the loop.
   */
  public void dispose() {
    Throwable outExc = null;

    for (IProjectModel model : models) {
      try {
        model.dispose();
      } catch (Throwable e) {
        if (outExc == null) {
          outExc = e;
        }
      }
    }

    if (outExc != null) {
      throw new RuntimeException(outExc);
    }
  }

  public IProjectModelCreator getCreator() {
    return TheCreator.INSTANCE;
  }

  /**
   * Changes only the id and name by adding the prefix; every other call goes straight to the
   * wrapped stage.
   */
  private static class StageWrap implements IProjectStage {

    private final String prefix;

    private final IProjectStage delegate;

    private StageWrap(String prefix, IProjectStage delegate) {
      this.prefix = prefix;
      this.delegate = delegate;
    }

    public String getId() {
      return prefix + delegate.getId();
    }

    public String getName() {
      return prefix + delegate.getName();
    }

    public boolean isReduce() {
      return delegate.isReduce();
    }

    public boolean isCombine() {
      return delegate.isCombine();
    }

    public void configure(Job job) throws Exception {
      delegate.configure(job);
    }

    public Class<?> getKeyClass() {
      return delegate.getKeyClass();
    }

    public Class<?> getValueClass() {
      return delegate.getValueClass();
    }

    public IStageEndPoint[] getInputs() {
      return delegate.getInputs();
    }

    public IStageEndPoint[] getOutputs() {
      return delegate.getOutputs();
    }

    public IStageRuntime getRuntime() {
      return delegate.getRuntime();
    }

    public void finish(JobContext job) throws Exception {
      delegate.finish(job);
    }
  }

  /**
   * Configuration key holding the number of member models.
   */
  private static final String NOM = HadoopConfigUtils.makeKey("#", CompositeProjectModel.class);

  public static class TheCreator implements IProjectModelCreator {

    private static final IProjectModelCreator INSTANCE = new TheCreator();

    /**
     * The model must be a CompositeProjectModel. Member i is saved into sub-configuration "i", and
     * saveModel also records that member's own creator class there.
     */
    public void save(IProjectModel model, Configuration conf) throws Exception {
      IProjectModel[] models = ((CompositeProjectModel) model).models;

      conf.setInt(NOM, models.length);

      for (int i = 0; i < models.length; i++) {
        Configuration mc = NamedConfig.getSubConf(conf, Integer.toString(i));

        HadoopConfigUtils.saveModel(models[i], mc);
      }
    }

    /**
     * A missing count defaults to 0, which yields an empty composite. Each member is loaded
     * through a JobContextImpl over its sub-configuration with the original job id, because
     * loadModel reads from a JobContext.
     */
    public CompositeProjectModel load(JobContext job) throws Exception {
      Configuration conf = job.getConfiguration();
      int n = conf.getInt(NOM, 0);

      IProjectModel[] models = new IProjectModel[n];

      for (int i = 0; i < models.length; i++) {
        Configuration mc = NamedConfig.getSubConf(conf, Integer.toString(i));

        JobContext jc = new JobContextImpl(mc, job.getJobID());

        models[i] = HadoopConfigUtils.loadModel(jc);
      }

      return new CompositeProjectModel(models);
    }
  }
}
