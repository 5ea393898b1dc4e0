/*
 * Scores one fixed decision tree, mostly through numeric thresholds, with a single category set
 * applied to the data[32] code.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_90_class_1 {
  static final double score0(double[] data) {
    // data[55] of 0.5 or more returns 0.038288243. Inside the data[3]<173.5 branch, a value of
    // exactly 1.0 gives -0.09565913. Trace: data[55]=0, data[3]=200, data[30]=1.0 gives
    // 0.080154136.
    double pred = ( data[55]<0.500000f ? (float) (data[3]<173.500000f ? (data[3]!=1.000000f ? (float) (data[59]<0.500000f ? (data[5]<15.226545333862305 ? -0.095652655f : -0.09565230f ) : -0.09566235f ) : -0.09565913f ) : (float) (data[30]<0.9902344942092896 ? (data[2]<171.500000f ? (float) ( !GenModel.bitSetContains( GRPSPLIT0, 1, (int) (data[32])) ? -0.09565230f : -0.09565233f  ) : -0.09565482f ) : 0.080154136f ) ) : 0.038288243f  );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*10*/] = {(byte)-1,(byte)-1,(byte)127,(byte)-1,(byte)-1,(byte)-1,(byte)-1,(byte)-1,(byte)-1,(byte)31};
}
