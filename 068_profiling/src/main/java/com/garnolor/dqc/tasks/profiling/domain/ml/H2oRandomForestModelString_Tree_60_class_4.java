/*
 * Walks a fixed binary tree over one feature row and returns a leaf between 0 and 1. Rows with
 * data[11] equal to 2 depend on data[6] and on whether the truncated data[34] is in GRPSPLIT3. The
 * rest pass a category test of data[35], then data[1], data[59] and a test of data[49], then
 * further thresholds and a category test of data[45].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_4 {
  static final double score0(double[] data) {
    // Example: data[11]=2 and data[6]=5 give 0.0, because the fractional leaf needs data[6] below
    // 3.
    double pred = (     (data[ 11] != 2.0)
            ? ( (!GenModel.bitSetContains(GRPSPLIT0,  0, (int) data[ 35]))
            ? ( (data[ 1] < 222.5 )
            ? ( (data[ 59] < 0.5 )
            ? ( (!GenModel.bitSetContains(GRPSPLIT1,  0, (int) data[ 49]))
            ? ( (data[ 10] != 2)
            ? ( (data[ 38] < 12855.5)
            ? ( (!GenModel.bitSetContains(GRPSPLIT2,  0, (int) data[ 45]))
            ? 0.0f
            : ( (data[ 0] < 6183.5 )
            ? ( (data[ 12] < 5.5 )
            ? 0.0f
            : ( (data[ 27] < 0.50000005960464478f )
            ? 1.0f
            : 0.0f ) )
            : ( (data[ 38] < 1810.5)
            ? 1.0f
            : 0.0f ) ) )
            : 0.0f )
            : 0.66666666666666663f )
            : 1.0f )
            : 0.0f )
            : 0.0f )
            : 1.0f )
            : ( (data[ 6] < 3.0 )
            ? ( (!GenModel.bitSetContains(GRPSPLIT3,  0, (int) data[ 34]))
            ? 0.0f
            : 0.9642857142857143f )
            : 0.0f ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 0, 8, 0};
  public static final byte[] GRPSPLIT1 = { 0, 0, -128, 0};
  public static final byte[] GRPSPLIT2 = { 1, 0, 0, 0};
  public static final byte[] GRPSPLIT3 = { 1, 0, 0, 0};
}
