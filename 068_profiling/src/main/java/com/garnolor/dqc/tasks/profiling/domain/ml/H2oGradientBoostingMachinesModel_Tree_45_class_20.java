/*
 * Returns one fixed decision tree's leaf value for a numeric row. Three category sets are tested
 * on data[35], data[32] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_20 {
   static final double score0(double[] data) {
      // data[6] exactly 10.0 returns 0.08731199, and a data[35] value in GRPSPLIT0 returns
      // 0.09578386. Below 4273.5 in data[4], a data[32] value in GRPSPLIT1 gives 0.09157426.
      double pred = data[6] != 10.0?(!GenModel.bitSetContains(GRPSPLIT0, 12, (int)data[35])?(data[4] < 4273.5?(!GenModel.bitSetContains(GRPSPLIT1, 4, (int)data[32])?(data[10] != 2.0?-0.09567308F:-0.09569713F):0.09157426F):(data[1] < 886.5?-0.089988254F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.095680945F:-0.09566775F))):0.09578386F):0.08731199F;
      return pred;
   }

   /**
    * The offsets passed are 12 for GRPSPLIT0, 4 for GRPSPLIT1 and 0 for GRPSPLIT2.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{43, -8, -76, 90, -56, 122, -113, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{5, -6, -12, -66, -17, -1, -49, 127, -1, -25};
   public static final byte[] GRPSPLIT2 = new byte[]{-18, -3, -2, 15};
}
