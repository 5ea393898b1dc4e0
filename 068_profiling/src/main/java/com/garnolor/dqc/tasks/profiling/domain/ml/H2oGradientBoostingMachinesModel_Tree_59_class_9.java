/*
 * Scores one feature row by walking a decision tree that first checks column 6 for the exact value
 * 29.0, then column 10 for 2.0, before numeric thresholds and bit-set tests on columns 31, 47 and
 * 35 pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_9 {
  static final double score0(double[] data) {
    // Only data[6] equal to 29.0 reaches the positive leaf 0.09565614; NaN and any other value,
    // including 29.5, fail the equality and follow the first branch, where every leaf is negative.
    double pred = (data[6] != 29.0) ?
                    ((data[10] != 2.0) ?
                      ((data[5] < 15.226545333862305) ?
                         ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))?
                           ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]))?
                             -0.09565628F:
                             -0.09565307F):
                           ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35]))?
                             -0.095652305F:
                             -0.0956523F)
                          ) : ( (data[4] < 4273.5)?
                                ((data[37] < 937.5) ?
                                 -0.09565261F:
                                 -0.09565235F
                                ) :
                                -0.09565442F
                              )
                        ):((data[37] < 937.5) ? -0.09565485F :-0.095659085F )
                    ):0.09565614F;
   return pred;
  }
   
   
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-3, (byte)-25, (byte)-17, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)3};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-81, (byte)-5, (byte)127, (byte)127, (byte)-1, (byte)15};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)111, (byte)-73, (byte)63, (byte)91, (byte)46, (byte)-3, (byte)-5, (byte)-118, (byte)-5, (byte)1};
}
