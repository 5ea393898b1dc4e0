/*
 * Evaluates one decision tree returning 0, 0.25 or 1. data[49] is tested against GRPSPLIT0 at the
 * root and again against GRPSPLIT2 further down the miss branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_2 {
  static final double score0(double[] data) {
    double pred;
    // A data[49] level in GRPSPLIT0 jumps to a data[25] split. For example, data[25]=0.05 is not
    // below 0.00195 but is below 0.1358, which gives 1.
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]) ? 0.0F :
        (data[7] < 1.1271828413009644 ? 0.0F : (data[67] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? 0.0F :
        (data[8] < 15.5 ? (data[8] < 3.5 ? (data[29] < 0.5250000357627869 ? 0.0F : 1.0F) : (data[5] < 9.538394927978516 ? (data[82] < 0.5 ? 0.25F :
        0.0F) : 0.0F)) : 0.0F)) : 0.0F))) : 1.0F) : (data[25] < 0.0019531252328306437 ? (data[1] < 111.5 ? 0.0F : 1.0F) :
        (data[25] < 0.13575412333011627 ? 1.0F : 0.0F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,48,2,0};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[] {1,0,0,0};
}
