/*
 * Serializable context of one running Spark step, exposing its id, configuration, process and
 * algorithm contexts, user runtime and filter, plus named input and output streams.
 */
package com.garnolor.dqc.tasks.common.spark;

import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/** Runtime context for a particular spark step */
public interface ISparkStepRuntimeContext extends Serializable {

  String getStepId();

  IProcessContext getProcessContext();

  IAlgorithmContext getAlgorithmContext();

  IProcessStepConfig getStep();

  ISparkRuntime getRuntime();

  IFilterStep.IFilterStepFilter getFilter() throws Exception;

  /**
   * Work streams are addressed by index name, while the output stream below is addressed by data
   * name.
   */
  OutputStream getWorkOutputStream(String indexName) throws Exception;

  InputStream getWorkInputStream(String indexName) throws Exception;

  OutputStream getOutputStream(String dataName) throws Exception;
}
