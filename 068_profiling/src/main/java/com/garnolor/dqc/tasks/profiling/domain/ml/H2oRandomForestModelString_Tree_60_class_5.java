/*
 * Returns 0.0 or 1.0 from a small tree. When data[11] equals 13, the result is 1.0 only if
 * data[28] is below its threshold and data[12] is below 1.5. Other rows need a small data[29],
 * data[2] below 530.5, the truncated data[47] in GRPSPLIT0 and data[5] not below 15.23.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_5 {
  static final double score0(double[] data) {
    double pred = (     (data[ 11] != 13)
            ? ( (data[ 29] < 0.0029296879656612873f )
            ? ( (data[ 2] < 530.5)
            ? ( (!GenModel.bitSetContains(GRPSPLIT0,  0, (int) data[ 47]))
            ? 0.0f
            : ( (data[ 5] < 15.226545333862305f )
            ? 0.0f
            : 1.0f ) )
            : 0.0f )
            : 0.0f )
            : ( (data[ 28] < 0.50000005960464478f )
            ? ( (data[ 12] < 1.5 )
            ? 1.0f
            : 0.0f )
            : 0.0f ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 4, 0, 0};
}
