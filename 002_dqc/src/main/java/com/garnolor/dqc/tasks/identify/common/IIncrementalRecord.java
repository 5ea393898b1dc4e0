package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Class represents a record with information about dirtiness and status of incremental unification.
 */
public interface IIncrementalRecord {
   /**
    * Returns the record.
    */
   public IRecord getRecord();

   /**
    * Returns information about unification with incremental repository.
    */
   public int getIncrStat();

   /**
    * Returns true if this record is dirty, false otherwise.
    */
   public boolean isDirty();
}
