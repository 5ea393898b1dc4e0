/*
 * Returns one leaf value. Below 0.5 on data[58], data[6] under 3.0 routes to a GRPSPLIT0 test on
 * data[32]; other values route to a GRPSPLIT1 test on data[47], followed by data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_4 {
  static final double score0(double[] data) {
    double pred = (float)((data[58] < 0.5) ?
        ((data[6] < 3.0) ?
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])) ?
        -0.1f   : 
        1.669231f   ) : 
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
        -0.1f   : 
        ((data[37] < 79.5) ?
        0.17058824f   : 
        -0.1f   ) ) ) : 
        2.2000005f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT1 = { 0,0,0,1 };

}
