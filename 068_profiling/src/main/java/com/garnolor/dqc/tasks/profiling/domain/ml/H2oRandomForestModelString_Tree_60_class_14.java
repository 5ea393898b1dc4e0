/*
 * Walks a fixed binary tree over one feature row and returns a leaf from 0 to 1, some of them
 * fractional. The root separates rows whose data[11] is 3 from the rest. Each side mixes numeric
 * thresholds with GenModel.bitSetContains tests of truncated category codes in data[31], data[47]
 * and data[49] against the four GRPSPLIT sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_14 {
  static final double score0(double[] data) {
    // The != test treats a NaN in data[11] as not 3 and sends it down the first branch. Example:
    // data[11]=5, data[29]=1.0, data[2]=2000 and data[37]=1000 give 1.0.
    double pred = (     (data[ 11] != 3.0)
            ? ( (data[ 29] < 0.99804699420928955f )
            ? 0.0f
            : ( (data[ 2] < 1255.5)
            ? ( (data[ 28] < 0.0078125009313225746f )
            ? ( (!GenModel.bitSetContains(GRPSPLIT0,  0, (int) data[ 31]))
            ? 0.0f
            : ( (data[ 1] < 322.0 )
            ? ( (data[ 71] < 0.5 )
            ? 0.0f
            : ( (data[ 10] < 1.5 )
            ? 1.0f
            : 0.0f ) )
            : ( (data[ 0] < 81347.5)
            ? ( (data[ 72] < 0.5 )
            ? ( (!GenModel.bitSetContains(GRPSPLIT1,  0, (int) data[ 47]))
            ? 0.0f
            : ( (data[ 2] < 942.0)
            ? 0.0f
            : 0.33333333333333331f ) )
            : 0.0f )
            : 0.0f ) ) )
            : 0.0f )
            : ( (data[ 37] < 1717.5)
            ? 1.0f
            : 0.0f ) ) )
            : ( (data[ 76] < 0.5 )
            ? ( (data[ 1] < 222.5 )
            ? ( (!GenModel.bitSetContains(GRPSPLIT2,  0, (int) data[ 49]))
            ? 0.0f
            : ( (!GenModel.bitSetContains(GRPSPLIT3,  0, (int) data[ 31]))
            ? 0.0f
            : 0.80000000000000004f ) )
            : ( (data[ 12] < 2.0 )
            ? ( (data[ 42] < 93.859649658203125f )
            ? ( (data[ 75] < 0.5 )
            ? ( (data[ 39] < 49.5 )
            ? 0.0f
            : ( (data[ 41] < 47.5 )
            ? 0.0f
            : 1.0f ) )
            : 0.0f )
            : 0.0f )
            : 0.0f ) )
            : 1.0f ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = { 0, 0, 0, 1};
  public static final byte[] GRPSPLIT2 = { 1, 0, 0, 0};
  public static final byte[] GRPSPLIT3 = { 1, 0, 0, 0};
}
