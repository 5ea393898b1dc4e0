/*
 * Scores one feature row with a fixed decision tree. Column 6 is tested twice: first for equality
 * with 9 at the root and later against 14.5. Group tests use columns 47, 31 and 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_2 {
   static final double score0(double[] data) {
      // For example, column 6 at 5, the column-47 code in GRPSPLIT0, column 12 at 3, column 7 at
      // 1.0 and the column-49 code in GRPSPLIT2 give 0.103753604.
      return data[6] != 9.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[1] < 222.5D?-0.10070905F:-0.10131918F):(data[12] < 2.5D?(data[10] < 1.5D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.0960642F:-0.09578048F):-0.09644552F):(data[7] < 1.5446579456329346D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])?0.05620394F:0.103753604F):(data[6] < 14.5D?-0.10067067F:-0.09722615F)))):0.07052255F;
   }

   public static final byte[] GRPSPLIT0 = {127, -1, -33, -69, -1, 31};
   public static final byte[] GRPSPLIT1 = {-3, -25, -1, -1, -2, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT2 = {1, 33, 0, 0};
}
