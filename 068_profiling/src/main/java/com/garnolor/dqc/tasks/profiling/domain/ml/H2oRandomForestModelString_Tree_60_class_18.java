/*
 * Scores a row through a binary tree with leaves of 0.0, 1.0 and 0.25; rows with data[87] not
 * below 0.5 get 1.0 at once. Otherwise data[82] and data[4] choose between numeric tests and two
 * category tests of data[47] against GRPSPLIT0 and GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_18 {
  static final double score0(double[] data) {
    double pred = (     (data[ 87] < 0.5 )
            ? ( (data[ 82] < 0.5 )
            ? ( (data[ 4] < 4273.5)
            ? ( (data[ 1] < 665.5 )
            ? 0.0f
            : ( (data[ 39] < 105.5 )
            ? 0.0f
            : ( (data[ 24] < 0.50000005960464478f )
            ? 1.0f
            : 0.0f ) ) )
            : ( (!GenModel.bitSetContains(GRPSPLIT0,  0, (int) data[ 47]))
            ? ( (!GenModel.bitSetContains(GRPSPLIT1,  0, (int) data[ 47]))
            ? 0.0f
            : ( (data[ 42] < 93.859649658203125f )
            ? 0.0f
            : 0.25f ) )
            : 1.0f ) )
            : ( (data[ 27] < 0.50195318460464478f )
            ? 0.0f
            : 1.0f ) )
            : 1.0f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 16, 0, 0};
  public static final byte[] GRPSPLIT1 = { 1, 0, 0, 0};
}
