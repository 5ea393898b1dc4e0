/*
 * Selects a leaf value with a threshold on data[39] at 108.0 and then category tests on data[49],
 * data[48] and data[47]. Rows with a larger data[39] are decided by data[8] instead.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_18 {
   static final double score0(double[] data) {
      // GRPSPLIT0 is checked with offset 2 and GRPSPLIT2 with offset 9, and each offset is passed
      // with its array into GenModel.bitSetContains.
      double pred = data[39] < 108.0?(!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?-0.09572021F:(!GenModel.bitSetContains(GRPSPLIT2, 9, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?-0.095671505F:-0.09565644F):0.08863558F)):0.095672734F):(data[8] < 5.0?-0.09568594F:0.08267202F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-111, (byte)2, (byte)0, (byte)72};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-83, (byte)-17, (byte)-17, (byte)-1, (byte)1};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)27, (byte)66, (byte)14, (byte)7, (byte)5};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)127, (byte)-9, (byte)-3, (byte)-2, (byte)-1, (byte)31};
}
