/*
 * Returns 0.0 or 1.0 from a small tree. Rows with data[11] equal to 9 depend on a GRPSPLIT0
 * category test of data[47] and on data[2]. Other rows depend on thresholds over data[37],
 * data[2], data[53] and data[52].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_1 {
  static final double score0(double[] data) {
    double pred = (     (data[ 11] == 9)
            ? ( (!GenModel.bitSetContains(GRPSPLIT0,  0, (int) data[ 47]))
            ? 0.0f
            : ( (data[ 2] < 279.0 )
            ? 0.0f
            : 1.0f ) )
            : ( (data[ 37] < 4995)
            ? ( (data[ 2] < 111.5 )
            ? ( (data[ 53] < 0.5 )
            ? 0.0f
            : 1.0f )
            : 0.0f )
            : ( (data[ 52] < 0.5 )
            ? 0.0f
            : 1.0f ) ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1, 0, 0, 0};
}
