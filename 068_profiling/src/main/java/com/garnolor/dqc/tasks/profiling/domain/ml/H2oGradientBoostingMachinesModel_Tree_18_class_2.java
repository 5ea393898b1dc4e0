/*
 * Scores a row with one tree. When column 6 is not 8, it tests codes of column 48, column 39,
 * column 12, codes of column 49 and column 7; when column 6 is 8, only column 2 decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oGradientBoostingMachinesModel_Tree_18_class_2 {
  static final double score0(double[] data) {
    // The != test compares the double with 8 exactly, so 8.0 takes the right branch while 7.9 or
    // NaN take the left.
    double pred = (data[6] != 8 
      ? 
      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ? 
      (data[39] < 277.5 ? 
      (data[12] < 5.5  ? 
      (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 
      (-0.09914386f) : 
      (-0.078921735f)) : 
      (data[7] < 3.4232959747314453 ? 
      (-0.100783266f): 
      (-0.099460505f))): 
      (0.06700279f)) : 
      (0.061261237f))
       : 
       (data[2] < 83.5 
       ? 
       -0.09878702f : 
       (0.120091625f)));
    return pred;
  }
   public static final byte[] GRPSPLIT0={(byte)0,(byte)64,(byte)4,(byte)0};
   public static final byte[] GRPSPLIT1={(byte)255,(byte)127,(byte)106,(byte)254,(byte)15};
}
