/*
 * Scores a row through one decision tree that mixes numeric thresholds with category membership
 * tests. Each category test truncates a slot to int and asks GenModel.bitSetContains whether that
 * code is set in one of the three GRPSPLIT tables; the negated call sends non-members down the
 * first branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_18 {
  static final double score0(double[] data) {
    double pred = ((data[16] < 0.01367187686264515) ? 
      ((data[81] < 0.5) ? 
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? 
          ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
            0.0F :
            ((data[82] < 0.5) ?
              0.0F :
              1.0F)) :
          1.0F) :
        1.0F) :
      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49])) ? 
        ((data[28] < 0.01367187686264515) ? 
          ((data[5] < 11.66990852355957) ? 
            ((data[1] < 443.5) ?
              0.0F :
              1.0F) :
            0.0F) :
          0.0F) :
        1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 8 ,
    0 ,
    0 ,
    0 }; 

  public static final byte[] GRPSPLIT1 = new byte[] { 0 ,
    4 ,
    0 ,
    0 }; 

  /**
   * Used only against data[49], with 2 as the offset argument, while GRPSPLIT0 and GRPSPLIT1 are
   * used with offset 0.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { 17 ,
    2 ,
    0 ,
    72 }; 
}
