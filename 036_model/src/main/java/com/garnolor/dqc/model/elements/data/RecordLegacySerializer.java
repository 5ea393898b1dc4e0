/*
 * Writes and reads a record as its column values in column order, each through the legacy
 * serializer picked for that column's type when this serializer is built; no record id or column
 * count is written, so the reading side must use a format with the same column types in the same
 * order.
 */
package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.serialize.ISerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serializer for records of a record format.
 */
public class RecordLegacySerializer implements ISerializer {
  private final IRecordFormat fmt;
  private final ISerializer[] colSers;

  public RecordLegacySerializer(IRecordFormat fmt) {
    this.fmt = fmt;
    ColumnInfo[] cols = fmt.getColumns();
    this.colSers = new ISerializer[cols.length];
    for (int i=0; i<cols.length; i++)
      colSers[i] = ColumnSerializerFactory.getLegacySerializer(cols[i].getType());
  }

  public void serialize(Object object, OutputStream output) throws IOException {
    IRecord rec = (IRecord) object;
    for (int i=0; i<colSers.length; i++) {
      colSers[i].serialize(rec.internalGet(i), output);
    }
  }

  public Object deserialize(InputStream input) throws IOException {
    IRecord rec = fmt.createNewRecord();
    for (int i=0; i<colSers.length; i++) {
      rec.internalSet(i, colSers[i].deserialize(input));
    }
    return rec;
  }
}
