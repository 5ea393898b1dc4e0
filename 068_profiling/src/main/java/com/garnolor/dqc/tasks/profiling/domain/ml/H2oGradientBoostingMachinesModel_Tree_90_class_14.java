/*
 * Scores one fixed decision tree. An equality test on data[8] gates category sets on data[47] and
 * data[31] and several data[39] thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_90_class_14 {
  static final double score0(double[] data) {
    // data[8] of exactly 7 returns 0.00860714. Trace: data[8]=0, data[47]'s code in GRPSPLIT0,
    // data[41]=10, data[39]=35 goes through data[39]<41.5 and then fails data[39]<32.5, giving
    // 0.06760246.
    double pred = ( data[8]!=7.000000f ? (float) ( !GenModel.bitSetContains( GRPSPLIT0, 0, (int) (data[47])) ? (float) (data[39]<9.500000f ? (float) ( !GenModel.bitSetContains( GRPSPLIT1, 2, (int) (data[31])) ? -0.09587665f : -0.09565231f  ) : 0.013051142f ) : (float) (data[41]<59.000000f ? (float) (data[39]<41.500000f ? (data[39]<32.500000f ? -0.06418982f : 0.06760246f ) : (float) ( !GenModel.bitSetContains( GRPSPLIT2, 1, (int) (data[47])) ? -0.035754133f : 0.06458708f  ) ) : 0.055353895f ) ) : 0.00860714f  );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*6*/] = {(byte)-1,(byte)-1,(byte)-65,(byte)-2,(byte)-1,(byte)31};
  /**
   * The only set applied to data[31]. It uses offset 2 and is reached only for data[39] below 9.5.
   */
  public static final byte GRPSPLIT1[/*8*/] = {(byte)-3,(byte)-1,(byte)-1,(byte)111,(byte)-25,(byte)-1,(byte)-9,(byte)1};
  public static final byte GRPSPLIT2[/*6*/] = {(byte)-1,(byte)-1,(byte)-1,(byte)-1,(byte)-1,(byte)15};
}
