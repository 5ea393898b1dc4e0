/*
 * Scores one fixed decision tree. Numeric and equality tests lead to mostly negative leaves, and
 * one category set on data[47] controls the single positive leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_90_class_11 {
  static final double score0(double[] data) {
    // data[37] is split twice: at 937.5 near the root and at 59.5 deeper down. The only positive
    // leaf, 0.095652595, needs data[37] of 937.5 or more (NaN also fails <) together with
    // data[47]'s code in GRPSPLIT0.
    double pred = ( data[10]!=2.000000f ? (float) (data[37]<937.500000f ? (float) (data[23]<0.9843751192092896 ? (float) ( data[71]<0.500000f ? (float) (data[41]<17.500000f ? -0.095652245f : -0.09565227f ) : (float) (data[37]<59.500000f ? -0.09565221f : -0.09565254f ) ) : (data[6]<17.500000f ? -0.09565366f : -0.09565218f ) ) : (float) ( !GenModel.bitSetContains( GRPSPLIT0, 0, (int) (data[47])) ? (float) (data[2]<4969.500000f ? (data[9]<26.500000f ? -0.095652185f : -0.09565218f ) : -0.09565220f ) : 0.095652595f  ) ) : (float) (data[39]<7.000000f ? -0.09565274f : -0.09565229f ) );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*4*/] = {(byte)0,(byte)0,(byte)16,(byte)0};
}
