/*
 * Scores one feature row by walking a decision tree whose root tests whether the truncated
 * column-48 value is in GRPSPLIT0, with numeric tests on columns 23, 10, 2, 71, 8, 25 and 37 below
 * it.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_7 {
  static final double score0(double[] data) {
    // Members of GRPSPLIT0 return 0.094579116 at once; for the rest, data[23] at 0.9355 or more
    // with data[8] below 5.5 gives the other positive leaf, 0.09478558.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
                  ( (data[23] < 0.9355469942092896) ?
                     ( (data[10] != 2.0) ?
                        ( (data[2] < 2790.5) ?
                          ( (data[71] < 0.5) ?
                            -0.09565489F:
                            -0.09565631F): 
                          -0.09566105F
                        ):(
                           (data[37] < 915.5) ? 
                             -0.09565503F: 
                             -0.095661215F
                       )
                     ):(
                         (data[8] < 5.5)?
                         0.09478558F :
                         ((data[25] < 0.0390625037252903)?
                            ((data[37] < 409.5)?
                              -0.09565615F:
                              -0.095652774F
                            ):-0.09567502F
                         )
                       ) 
                    ) : 0.094579116F;
    return pred;
  }
   
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)-56, (byte)-114};
}
