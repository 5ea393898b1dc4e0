/*
 * Walks a fixed binary tree over one feature row and returns 0.0 or 1.0. Rows with data[11] below
 * 4.5 go through a deep chain of numeric thresholds and category tests of data[49] and data[47].
 * Higher values depend on data[36] and, when it is below 69677.5, on whether the truncated
 * data[34] is in GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_2 {
  static final double score0(double[] data) {
    // Example: data[11]=2, data[37]=50 and data[1]=2000 give 1.0, because data[11] is below 2.5.
    // With data[11]=3 on the same path the result is 0.0.
    double pred = (     (data[ 11] < 4.5)
            ? ( (data[ 37] < 79.5)
            ? ( (data[ 1] < 1828.0 )
            ? 0.0f
            : ( (data[ 11] < 2.5 )
            ? 1.0f
            : 0.0f ) )
            : ( (data[ 27] < 0.03125000372529030f )
            ? ( (data[ 7] < 1.1689302921295166f )
            ? ( (data[ 56] < 0.5 )
            ? 0.0f
            : 1.0f )
            : ( (!GenModel.bitSetContains(GRPSPLIT0,  0, (int) data[ 49]))
            ? ( (!GenModel.bitSetContains(GRPSPLIT1,  0, (int) data[ 47]))
            ? 0.0f
            : ( (data[ 23] < 0.050000004470348358f )
            ? ( (data[ 41] < 35.0 )
            ? ( (data[ 28] < 0.17500002682209015f )
            ? ( (data[ 56] < 0.5 )
            ? ( (data[ 25] < 0.050000004470348358f )
            ? ( (data[ 28] < 0.026250004768371582f )
            ? 1.0f
            : 0.0f )
            : 0.0f )
            : 1.0f )
            : 1.0f )
            : 1.0f )
            : 0.0f ) )
            : 1.0f ) )
            : 0.0f ) )
            : ( (data[ 36] < 69677.5)
            ? ( (!GenModel.bitSetContains(GRPSPLIT2, 48, (int) data[ 34]))
            ? 0.0f
            : 1.0f )
            : 1.0f ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 8, 9, 0};
  public static final byte[] GRPSPLIT1 = { 1, 0, 64, -127};
  public static final byte[] GRPSPLIT2 = { 1};
}
