/*
 * Returns one tree's leaf value: data[56] of 0.5 or more gives 2.2; otherwise a category test on
 * data[49] and numeric splits on data[22], data[12] and data[6] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_2 {
  static final double score0(double[] data) {
    double pred = (float)((data[56] < 0.5) ?
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?
        ((data[22] < 0.0006180775817483664) ?
        ((data[12] < 4.5) ?
        -0.1f   : 
        ((data[6] < 17.5) ?
        0.004545454f   : 
        -0.1f   ) ) : 
        0.21363637f   ) : 
        0.8035715f   ) : 
        2.2000005f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,16,2,0 };

}
