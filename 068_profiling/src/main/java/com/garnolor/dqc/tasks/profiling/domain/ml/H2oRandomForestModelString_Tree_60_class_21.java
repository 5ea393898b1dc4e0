/*
 * Returns a leaf between 0 and 1 from a small tree. Rows with data[11] equal to 3 need data[6]
 * below 7, data[27] below its threshold and the truncated data[45] in GRPSPLIT1 before they can
 * reach a nonzero leaf. Other rows get 1.0 whenever the truncated data[34] is in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_21 {
  static final double score0(double[] data) {
    double pred = ( (     (data[ 11] == 3)
            ? ( (data[ 6] < 7.0 )
            ? ( (data[ 27] < 0.50000005960464478f )
            ? ( (!GenModel.bitSetContains(GRPSPLIT1,  0, (int) data[ 45]))
            ? 0.0f
            : ( (data[ 76] < 0.5 )
            ? ( (data[ 5] < 5.8872504234313965f )
            ? 0.0f
            : 0.96774193548387089f )
            : 0.0f ) )
            : 0.0f )
            : 0.0f )
            : ( (!GenModel.bitSetContains(GRPSPLIT0,  0, (int) data[ 34]))
            ? ( (data[ 12] < 2.5 )
            ? 0.0f
            : ( (data[ 41] < 312.5 )
            ? 0.0f
            : 1.0f ) )
            : 1.0f ) ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 64, 0, 0};
  public static final byte[] GRPSPLIT1 = { 1, 0, 0, 0};
}
