/*
 * Maps one feature row to a single leaf value between 0 and 1 by walking a fixed binary tree of
 * nested conditionals over elements of data. Numeric tests compare against constant thresholds.
 * Category tests truncate a value to int and ask GenModel.bitSetContains whether it is in one of
 * the GRPSPLIT byte sets declared below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_5_class_6 {
  static final double score0(double[] data) {
    // A NaN feature fails every < test, and data[11] != 12 holds for NaN. Example: data[11]=12,
    // data[95]=0, data[5]=20 and data[0]=5000 yield 1.0.
    double pred = (     (data[ 11] != 12)
            ? ( (data[ 36] < 968.5 )
            ? ( (!GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[ 48]))
            ? ( (data[ 1] < 4429.5 )
            ? ( (!GenModel.bitSetContains(GRPSPLIT1, 34, (int) data[ 47]))
            ? ( (!GenModel.bitSetContains(GRPSPLIT2,  0, (int) data[ 47]))
            ? 0.0f
            : ( (data[ 65] < 0.5 )
            ? ( (data[ 23] < 0.9250000715255737f )
            ? 0.0f
            : ( (data[ 6] < 48.5 )
            ? 0.07692307692307693f
            : 0.0f ) )
            : 1.0f ) )
            : 1.0f )
            : ( (data[ 6] < 17.5 )
            ? 0.0f
            : ( (data[ 5] < 57.906181335449219f )
            ? ( (data[ 29] < 0.050000004470348358f )
            ? 1.0f
            : 0.0f )
            : 0.0f ) ) )
            : 1.0f )
            : 0.0f )
            : ( (data[ 95] < 0.5 )
            ? ( (data[ 5] < 18.783182144165039f )
            ? 0.0f
            : ( (data[ 0] < 4305.5 )
            ? ( (data[ 37] < 703.5 )
            ? 0.0f
            : 1.0f )
            : 1.0f ) )
            : 0.0f ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1};
  public static final byte[] GRPSPLIT1 = { 1};
  public static final byte[] GRPSPLIT2 = { 1, 0, 0, 0};
}
