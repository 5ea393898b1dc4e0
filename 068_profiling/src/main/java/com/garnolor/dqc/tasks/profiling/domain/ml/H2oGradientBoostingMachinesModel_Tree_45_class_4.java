/*
 * Returns one fixed decision tree's leaf value for a numeric row. Category sets are tested on
 * data[31], data[49] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_4 {
   static final double score0(double[] data) {
      // A data[31] value in GRPSPLIT0, with offset 23, returns 0.097271875. Otherwise, for data[9]
      // below 3.5, exactly 2.0 gives 0.08470245 and any other value, such as 1.0, gives
      // -0.09582695.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31])?(data[9] < 3.5?(data[9] != 2.0?-0.09582695F:0.08470245F):(data[12] < 5.5?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.09569471F:-0.09569494F):0.060824145F):(data[7] < 3.3815484046936035?0.092126094F:-0.09566279F))):0.097271875F;
      return pred;
   }

   /**
    * Offsets: GRPSPLIT0 uses 23 on data[31], GRPSPLIT1 uses 0 on data[49], GRPSPLIT2 uses 0 on
    * data[47].
    */
   public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, -112, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{111, -17, -41, -2, -2, 15};
}
