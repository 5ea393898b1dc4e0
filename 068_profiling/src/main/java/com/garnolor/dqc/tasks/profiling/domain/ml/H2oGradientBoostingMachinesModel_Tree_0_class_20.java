/*
 * Returns 2.2 when data[35], truncated to int, is found in GRPSPLIT0 counted from offset 12;
 * otherwise data[22] picks -0.1 or about -0.0115.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_20 {
  static final double score0(double[] data) {
    double pred = (float)((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])) ?
        ((data[22] < 0.001205251319333911) ?
        -0.1f   : 
        -0.011538463f   ) : 
        2.2000005f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 107,-5,-65,91,-33,127,-113,41 };

}
