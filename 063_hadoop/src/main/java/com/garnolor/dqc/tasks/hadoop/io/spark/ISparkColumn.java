package com.garnolor.dqc.tasks.hadoop.io.spark;

/**
 * Common interface for columns with Spark.
 */
public interface ISparkColumn {

    /**
     * Set data type parameters for column.
     */
    void setDataTypeParameters(DataTypeParameters parameters);

    /**
     * Retrurn data tyoe parameters for column.
     */
    DataTypeParameters getDataTypeParameters();
}
