/*
 * One read record, addressed by field name and repetition index. Nested groups come back as
 * further sources. getFieldRepetitionCount tells how many indexes a field holds, so callers check
 * it before calling a getter. There is one getter for each physical type.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

public interface IGroupValueSource {
    IGroupType getType();

    IGroupValueSource getGroup(String field, int index);

    int getFieldRepetitionCount(String field);

    String getString(String field, int index);

    int getInteger(String field, int index);

    long getLong(String field, int index);

    double getDouble(String field, int index);

    float getFloat(String field, int index);

    boolean getBoolean(String field, int index);

    byte[] getInt96(String field, int index);

    IBinary getBinary(String field, int index);
}
