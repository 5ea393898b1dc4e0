/*
 * Returns 1.0 when data[11] is 9 and the truncated data[47] is in GRPSPLIT0. Rows with other
 * data[11] values score 0.0, except for one path through data[37], data[12], data[55], data[63],
 * data[30] and data[11] that yields a fractional leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_11 {
  static final double score0(double[] data) {
    double pred = (     (data[ 11] == 9)
            ? ( (!GenModel.bitSetContains(GRPSPLIT0,  0, (int) data[ 47]))
            ? 0.0f
            : 1.0f )
            : ( (data[ 37] < 995.5)
            ? 0.0f
            : ( (data[ 12] < 1.5 )
            ? ( (data[ 55] < 0.5 )
            ? ( (data[ 63] < 0.5 )
            ? ( (data[ 30] < 0.81250011920928955f )
            ? 0.0f
            : ( (data[ 11] < 15.5 )
            ? 0.33333333333333331f
            : 0.0f ) )
            : 0.0f )
            : 0.0f )
            : 0.0f ) ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 0, 16, 0};
}
