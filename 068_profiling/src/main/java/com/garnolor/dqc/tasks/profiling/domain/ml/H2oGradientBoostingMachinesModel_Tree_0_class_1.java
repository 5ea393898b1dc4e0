/*
 * Returns one tree's leaf value from nested splits on the row; a NaN in data[6] passes != 10.0 and
 * takes the first branch, while a NaN in any < test takes the right-hand value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_1 {
  static final double score0(double[] data) {
    double pred = (float)((data[6] != 10.0) ?
        ((data[43] < 99.90235137939453) ?
        ((data[55] < 0.5) ?
        ((data[30] < 0.9921876192092896) ?
        -0.1f   : 
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
        -0.1f   : 
        0.017948717f   ) ) : 
        0.015f   ) : 
        0.28333336f   ) : 
        1.1047621f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,0,0,0 };

}
