/*
 * Returns the leaf value of a fixed decision tree. It splits first on data[0] at 601.5, then on
 * data[30], data[3], data[4], data[37] and data[20], and then applies three nested category tests
 * to data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_10 {
   static final double score0(double[] data) {
      // The three bit sets are tested on the same data[47] code in turn, so a code inside
      // GRPSPLIT0 but outside GRPSPLIT1 ends at 0.0.
      double pred = data[0] < 601.5?(data[30] < 0.5214844346046448?(data[0] < 300.5?-0.09567119F:(data[37] < 304.0?(data[4] < 385.5?-0.095654935F:-0.09565439F):-0.09565245F)):(data[3] < 40.5?-0.0956603F:0.08126795F)):(data[20] < 0.1523437649011612?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?-0.09565333F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.09565225F:-0.09565722F))):-0.09571623F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-17, (byte)-1, (byte)115, (byte)-1, (byte)-1, (byte)15};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-17, (byte)-1, (byte)119, (byte)-1, (byte)-1, (byte)15};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-17, (byte)-1, (byte)119, (byte)-1, (byte)3};
}
