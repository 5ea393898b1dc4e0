/*
 * Scores one fixed decision tree. An equality test on data[8] gates splits on data[71], data[5]
 * and a few counts, plus category sets on data[31] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_90_class_15 {
  static final double score0(double[] data) {
    // data[8] of exactly 7 returns -0.006860068. Trace: data[8]=0, data[71]=1, data[5]=12 gives
    // 0.03933743. data[10] of exactly 2 in the contained-data[31] branch gives 0.039472476.
    double pred = ( data[8]!=7.000000f ? (float) (data[71]<0.500000f ? (float) ( !GenModel.bitSetContains( GRPSPLIT0, 0, (int) (data[31])) ? -0.09568786f : (float) (data[10]!=2.000000f ? (float) ( !GenModel.bitSetContains( GRPSPLIT1, 0, (int) (data[48])) ? -0.09567624f : -0.065720074f  ) : 0.039472476f ) ) : (float) (data[5]<9.89159107208252 ? (float) (data[38]<2.500000f ? -0.09565674f : (float) (data[40]<3.500000f ? -0.095652275f : -0.09565221f ) ) : 0.03933743f ) ) : -0.006860068f  );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*11*/] = {(byte)-1,(byte)-1,(byte)-6,(byte)-4,(byte)-65,(byte)-1,(byte)111,(byte)-36,(byte)-66,(byte)-7,(byte)7};
  /**
   * Five bytes tested with offset 0 against the data[48] code. They are reached only when data[10]
   * is not 2.
   */
  public static final byte GRPSPLIT1[/*5*/] = {(byte)-1,(byte)-81,(byte)-65,(byte)-1,(byte)1};
}
