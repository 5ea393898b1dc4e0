/*
 * Returns 2.2 when the truncated data[47] is found in GRPSPLIT0; otherwise numeric splits on
 * data[43], data[16], data[28] and data[2] choose among small leaf values near zero.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_17 {
  static final double score0(double[] data) {
    double pred = (float)((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
        ((data[43] < 99.90235137939453) ?
        ((data[16] < 0.1015625149011612) ?
        ((data[28] < 0.9882813692092896) ?
        -0.1f   : 
        ((data[2] < 223.5) ?
        -0.05f   : 
        -0.1f   ) ) : 
        0.015f   ) : 
        0.053333335f   ) : 
        2.2000005f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 54,72,4,0 };

}
