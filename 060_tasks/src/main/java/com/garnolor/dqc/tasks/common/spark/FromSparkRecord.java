/*
 * Converts a SparkRecord into an IRecord: the format creates a new record from it, then each
 * column value is copied by position. The column count is fixed at construction.
 */
package com.garnolor.dqc.tasks.common.spark;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

/** Java object mapper converting SparkRecords into internal IRecords. */
public class FromSparkRecord implements IObjectConvertor<SparkRecord, IRecord> {

  private final IRecordFormat fmt;
  private final int nc;

  public FromSparkRecord(IRecordFormat fmt) {
    this.fmt = fmt;
    nc = fmt.getColumns().length;
  }

  @Override
  public IRecord convert(SparkRecord rec) {
    IRecord out = fmt.createNewRecord(rec);
    for (int i = 0; i < nc; i++) {
      out.internalSet(i, rec.internalGet(i));
    }
    return out;
  }
}
