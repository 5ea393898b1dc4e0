/*
 * Scores one feature row through a decision tree that starts with a bit-set test on column 32 at
 * offset 22, then mixes numeric thresholds with further bit-set tests on columns 47, 48 and 44;
 * the leaf it reaches is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_8 {
  static final double score0(double[] data) {
   // Every leaf under a GRPSPLIT0 member is positive and every other leaf negative, so the root
   // test alone fixes the sign of the result; for example a column-32 member whose column-44 value
   // is also in GRPSPLIT3 yields 0.095656246.
   double pred = (!GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32])) ?
                  ( (data[10] != 2.0) ?
                     ( (data[5] < 15.226545333862305) ?
                       ( (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]))?
                         ((data[8] < 7.5)?
                             -0.09565549F:
                             -0.09565749F):
                         ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]))?
                             -0.095654175F:
                             -0.0956531F)
                       ):( (data[1] < 1219.0) ? 
                            ((data[37] < 937.5) ?
                               -0.0956526F:
                               -0.09565234F
                            ):-0.09565441F
                         )
                     ):( ( data[37] < 937.5 ) ? 
                           -0.09565485F :
                           -0.095659085F
                       )
                  ):
                      ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[44]))?
                           0.09565442F:
                           0.095656246F);
    return pred;
  }
   public static final byte[] GRPSPLIT0 = new byte[]{(byte)3, (byte)0, (byte)5, (byte)0, (byte)0, (byte)0, (byte)0, (byte)126};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-81, (byte)-5, (byte)-37, (byte)127, (byte)-1, (byte)15};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-41, (byte)119, (byte)127};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)0, (byte)-58, (byte)4, (byte)0};
}
