/*
 * Returns a leaf between 0 and 1 from a binary tree whose root is a numeric test on data[72]. Rows
 * not below 0.5 there are decided by data[6] alone. The rest pass through thresholds and through
 * category tests of data[46], data[47], data[49] and data[31] against GRPSPLIT0 through GRPSPLIT3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_15 {
  static final double score0(double[] data) {
    // Example: data[72]=1 and data[6]=12 give 1.0.
    double pred = (     (data[ 72] < 0.5 )
            ? ( (data[ 41] < 15.0 )
            ? ( (!GenModel.bitSetContains(GRPSPLIT0,  0, (int) data[ 46]))
            ? ( (data[ 71] < 0.5 )
            ? ( (!GenModel.bitSetContains(GRPSPLIT1,  0, (int) data[ 47]))
            ? ( (!GenModel.bitSetContains(GRPSPLIT2,  0, (int) data[ 49]))
            ? 0.0f
            : 1.0f )
            : ( (data[ 1] < 886.5 )
            ? ( (!GenModel.bitSetContains(GRPSPLIT3,  0, (int) data[ 31]))
            ? 0.0f
            : 0.66666666666666663f )
            : 1.0f ) )
            : ( (data[ 23] < 0.54687505960464478f )
            ? ( (data[ 12] < 1.5 )
            ? 0.0f
            : 0.88888888888888884f )
            : 0.0f ) )
            : 0.0f )
            : 0.0f )
            : ( (data[ 6] < 10.0 )
            ? 0.0f
            : 1.0f ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 16, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = { 0, 0, 0, 1};
  public static final byte[] GRPSPLIT2 = { 2, 0, 0, 0};
  public static final byte[] GRPSPLIT3 = { 1, 0, 0, 0, 0, 0, 2};
}
