/*
 * Returns one leaf value; inside data[63] below 0.5, thresholds on data[16] near 0.00246, 0.00781
 * and 0.0330 cut the row into ranges.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_5 {
  static final double score0(double[] data) {
    double pred = (float)((data[63] < 0.5) ?
        ((data[16] < 0.007812500931322575) ?
        ((data[16] < 0.0024566652718931437) ?
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 6, (int) data[47])) ?
        -0.1f   : 
        -0.017857144f   ) : 
        -0.030303031f   ) : 
        ((data[16] < 0.0330047644674778) ?
        0.5571429f   : 
        -0.1f   ) ) : 
        2.2000005f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -109,0,10,14,32 };

}
