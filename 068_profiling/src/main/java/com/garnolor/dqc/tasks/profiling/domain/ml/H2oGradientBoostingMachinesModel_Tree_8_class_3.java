/*
 * Scores one fixed decision tree: score0 walks nested tests on entries of the feature array and
 * returns the value of the leaf it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_3 {
  static final double score0(double[] data) {
    // The root test always reads data[95], so the array needs at least 96 entries. NaN fails every
    // < test and takes the right branch. For example, data[95]=0 and data[9]=50 give -0.123504795.
    double pred = ( data[95]<0.500000f ? (float) (data[9]<39.500000f ? (float) (data[21]<0.5000000596046448 ? (float) (data[8]<23.000000f ?  !GenModel.bitSetContains( GRPSPLIT0, 1, (int) (data[31])) ? -0.09722973f : -0.09663687f  : 0.05033901f ) : -0.123504795f ) : (float) (data[7]<1.5237841606140137 ? (float) (data[25]<0.1328125149011612 ? -0.10088268f : 0.08065554f ) : 0.18669307f ) ) : 0.13877898f  );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*11*/] = {(byte)-3,(byte)-19,(byte)-1,(byte)54,(byte)-8,(byte)127,(byte)-2,(byte)-2,(byte)-2,(byte)-10,(byte)2};
}
