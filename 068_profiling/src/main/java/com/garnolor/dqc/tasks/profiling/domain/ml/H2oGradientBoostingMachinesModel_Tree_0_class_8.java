/*
 * Returns 2.2 when data[32], cast to int, is found in GRPSPLIT0 read from offset 22, and -0.1
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_8 {
  static final double score0(double[] data) {
    double pred = (float)((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32])) ?
        -0.1f   : 
        2.2000005f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 3,0,5,0,0,0,0,126 };

}
