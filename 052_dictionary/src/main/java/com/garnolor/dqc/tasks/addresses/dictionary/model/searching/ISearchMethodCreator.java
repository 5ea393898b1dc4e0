/*
 * Declares how a search method definition becomes its runtime search object within a process
 * context.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.searching;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.ISearchMethodRuntime;

public interface ISearchMethodCreator {

  public ISearchMethodRuntime createSearchMethod(ISearchMethodDefinition definition, IProcessContext ctx);

}
