/*
 * Walks a fixed binary tree over one feature row and returns a leaf of 0.0 or 1.0. The root splits
 * on whether data[11] equals 10. Other rows go through category tests of data[34], data[48] and
 * data[47] against the GRPSPLIT sets, mixed with numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_0 {
  static final double score0(double[] data) {
    // Example: data[11]=10, data[28]=0.5 and data[4]=3000 reach 1.0, while data[4]=3215 fails the
    // strict < and gives 0.0. The bitset call for data[34] passes 58 as its offset.
    double pred = (     (data[ 11] != 10)
            ? ( (!GenModel.bitSetContains(GRPSPLIT0, 58, (int) data[ 34]))
            ? ( (data[ 12] < 3.5 )
            ? ( (!GenModel.bitSetContains(GRPSPLIT1,  0, (int) data[ 48]))
            ? 0.0f
            : 1.0f )
            : ( (data[ 51] < 0.5 )
            ? ( (data[ 11] < 15.5 )
            ? ( (data[ 10] < 1.5 )
            ? ( (data[ 17] < 0.000036263896618038416f )
            ? ( (data[ 23] < 0.050000004470348358f )
            ? ( (data[ 22] < 0.0015822786372154951f )
            ? ( (data[ 12] < 4.5 )
            ? 0.0f
            : ( (!GenModel.bitSetContains(GRPSPLIT2,  0, (int) data[ 47]))
            ? 0.0f
            : 1.0f ) )
            : 0.0f )
            : 0.0f )
            : 1.0f )
            : 1.0f )
            : ( (data[ 30] < 0.51562505960464478f )
            ? 0.0f
            : 1.0f ) )
            : 1.0f ) )
            : 1.0f )
            : ( (data[ 28] < 0.92089855670928955f )
            ? ( (data[ 4] < 3215)
            ? 1.0f
            : 0.0f )
            : 0.0f ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1};
  public static final byte[] GRPSPLIT1 = { 0, 0, 1, 0};
  public static final byte[] GRPSPLIT2 = { 0, 0, 0, 16};
}
