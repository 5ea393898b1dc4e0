package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Holder for component outer record
 */
public interface IComponentRecord extends IRecord {
  /**
   * Gives access to the record from the outer model that this component record wraps.
   */
  IRecord getOuterRecord();
}
