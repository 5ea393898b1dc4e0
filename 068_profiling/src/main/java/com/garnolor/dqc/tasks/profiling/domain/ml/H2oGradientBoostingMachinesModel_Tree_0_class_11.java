/*
 * Returns -0.1 unless the truncated data[47] is found in GRPSPLIT0; in that case data[50] chooses
 * between 1.97 and 2.2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_11 {
  static final double score0(double[] data) {
    double pred = (float)((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
        -0.1f   : 
        ((data[50] < 0.5) ?
        1.9700005f   : 
        2.2000005f   ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,0,16,0 };

}
