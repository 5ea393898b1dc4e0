/*
 * Scores a row through a decision tree whose first two tests are category memberships: data[45] in
 * GRPSPLIT0, then data[33] in GRPSPLIT1 with offset 17. A member of either set scores 1.0;
 * otherwise data[0], data[22] and data[10] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_20 {
  static final double score0(double[] data) {
    // The (int) cast truncates toward zero and maps NaN to 0, so a NaN category code is tested as
    // code 0.
    double pred = ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])) ? 
      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 17, (int) data[33])) ? 
        ((data[0] < 2188.5) ?
          0.0F :
          ((data[22] < 0.0012361551634967327) ?
            0.0F :
            ((data[10] < 1.5) ?
              0.0F :
              1.0F))) :
        1.0F) :
      1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 16 ,
    1 ,
    0 ,
    0 }; 

  public static final byte[] GRPSPLIT1 = new byte[] { 117 ,
    6 ,
    2 ,
    56 ,
    41 ,
    41 ,
    16 }; 
}
