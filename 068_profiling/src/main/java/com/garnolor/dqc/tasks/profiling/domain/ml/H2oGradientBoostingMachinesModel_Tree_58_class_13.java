/*
 * Walks a fixed decision tree to one leaf value, testing six category bit sets against truncated
 * codes from data[31], data[47] and data[48]. Each set is used at exactly one node and is paired
 * with its own offset. A row with data[6] equal to 17.0 reaches only the final GRPSPLIT5 test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_13 {
   static final double score0(double[] data) {
      // data[5] is split twice, at 5.279 and at 15.2265, so a value of 10.0 follows the GRPSPLIT4
      // test while 20.0 goes to data[2] and data[1].
      double pred = data[6] != 17.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?-0.09566439F:(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])?-0.09565488F:-0.09565236F)):(data[5] < 15.226545333862305?(data[5] < 5.279078483581543?(!GenModel.bitSetContains(GRPSPLIT3, 4, (int)data[31])?-0.095653005F:-0.09565226F):(!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[47])?-0.09565741F:-0.09565316F)):(data[2] < 4855.5?(data[1] < 924.5?-0.0956527F:-0.09565238F):-0.09565477F))):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47])?-0.09565423F:0.095667675F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-4, (byte)-1, (byte)27};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)126, (byte)-1, (byte)-1, (byte)-1};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-5, (byte)-1, (byte)-13};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)-1, (byte)-3, (byte)-5, (byte)-1, (byte)-1, (byte)-1, (byte)-17, (byte)-9, (byte)-2, (byte)127};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)-65, (byte)-5, (byte)-1, (byte)127, (byte)-1, (byte)15};
   public static final byte[] GRPSPLIT5 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
