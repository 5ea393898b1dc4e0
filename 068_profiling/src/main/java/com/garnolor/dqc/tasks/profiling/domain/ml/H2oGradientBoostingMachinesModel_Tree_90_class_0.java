/*
 * Scores one fixed, shallow decision tree. It uses numeric thresholds, one equality test on
 * data[12], and one category set on the data[49] code.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_90_class_0 {
  static final double score0(double[] data) {
    // A data[22] of 0.00558 or more, or NaN, returns 0.069923945 at once. Trace: data[22]=0,
    // data[9]=60, data[2]=500 gives 0.08966478.
    double pred = ( (float) (data[22]<0.005578150041401386 ? (float) (data[9]<52.500000f ? (float) (data[7]<3.4232959747314453 ?  data[12]!=4.000000f ? (float) ( !GenModel.bitSetContains( GRPSPLIT0, 0, (int) (data[49])) ? -0.095652364f : 0.09565232f  ) : 0.06644466f  : 0.07271292f ) : (data[2]<446.500000f ? -0.09565920f : 0.08966478f ) ) : 0.069923945f  ) );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*4*/] = {(byte)16,(byte)-128,(byte)5,(byte)0};
}
