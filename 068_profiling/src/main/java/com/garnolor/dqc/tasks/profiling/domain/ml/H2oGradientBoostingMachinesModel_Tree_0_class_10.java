/*
 * Returns a tree leaf value: rows below about 0.184 on data[26] go through a category test on
 * data[47], and the others split on data[1] at 277.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_0_class_10 {
  static final double score0(double[] data) {
    double pred = (float)((data[26] < 0.1840820610523224) ?
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
        -0.1f   : 
        ((data[50] < 0.5) ?
        0.13000001f   : 
        -0.1f   ) ) : 
        ((data[1] < 277.5) ?
        1.9909096f   : 
        -0.1f   ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,0,16,0 };

}
