/*
 * Returns a leaf between 0 and 1 from a small tree. Rows with data[11] equal to 15 are decided by
 * whether the truncated data[47] is in GRPSPLIT0. The rest are decided by thresholds on data[77],
 * data[78], data[1], data[43], data[11] and data[66].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_17 {
  static final double score0(double[] data) {
    double pred = (     (data[ 11] != 15)
            ? ( (data[ 77] < 0.5 )
            ? ( (data[ 78] < 0.5 )
            ? ( (data[ 1] < 222.5 )
            ? ( (data[ 43] < 99.665191650390625f )
            ? ( (data[ 11] < 15.5 )
            ? 0.0f
            : ( (data[ 11] < 19.0 )
            ? ( (data[ 66] < 0.5 )
            ? 1.0f
            : 0.0f )
            : 0.0f ) )
            : 0.66666666666666663f )
            : 0.0f )
            : 1.0f )
            : 1.0f )
            : ( (!GenModel.bitSetContains(GRPSPLIT0,  0, (int) data[ 47]))
            ? 0.0f
            : 1.0f ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 32, 64, 0, 0};
}
