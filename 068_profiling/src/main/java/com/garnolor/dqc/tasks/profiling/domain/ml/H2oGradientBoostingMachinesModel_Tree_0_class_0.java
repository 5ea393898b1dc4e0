/*
 * Walks one decision tree over the feature row and returns the leaf it reaches, testing data[48]
 * by category first and then splitting on data[10] and data[7].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_0 {
  static final double score0(double[] data) {
    double pred = (float)((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? 
        ((data[10] < 2.5) ?
        ((data[7] < 3.4232959747314453) ?
        -0.1f   : 
        0.21363637f   ) : 
        0.95416677f   ) : 
        2.2000005f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -32,0,35,0 };

}
