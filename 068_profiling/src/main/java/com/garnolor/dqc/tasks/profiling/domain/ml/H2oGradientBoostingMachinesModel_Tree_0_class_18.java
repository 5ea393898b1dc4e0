/*
 * Returns about 2.041 when data[47] is found in GRPSPLIT0; otherwise it returns 1.625 only when
 * data[39] lies in [108.0, 150.5), and -0.1 outside that range.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_18 {
  static final double score0(double[] data) {
    double pred = (float)((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
        ((data[39] < 108.0) ?
        -0.1f   : 
        ((data[39] < 150.5) ?
        1.6250004f   : 
        -0.1f   ) ) : 
        2.0413797f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,18,2,0 };

}
