/*
 * Scores one feature row with a fixed decision tree in which numeric cut-offs mix with group tests
 * on the truncated codes of columns 47 and 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_10 {
   static final double score0(double[] data) {
      // When column 8 equals 10, only column 28 decides, and 0.95 there gives 0.14999466.
      // Otherwise, column 26 at or above 0.18457 with column 1 below 443.5 gives 0.05570947.
      return data[8] != 10.0D?(data[26] < 0.1845703423023224D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[50] < 0.5D?-0.096601605F:-0.09578213F):(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?(data[5] < 15.769575119018555D?-0.09621496F:-0.09597513F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])?-0.09578556F:-0.095743015F))):(data[1] < 443.5D?0.05570947F:(data[4] < 973.5D?-0.09604465F:(data[9] < 82.0D?-0.09583763F:-0.09576179F)))):(data[28] < 0.9316407442092896D?-0.09763186F:0.14999466F);
   }

   /**
    * GRPSPLIT0 is read for column 47, and GRPSPLIT1 and GRPSPLIT2 are read for column 31, each
    * with the offset written at its call.
    */
   public static final byte[] GRPSPLIT0 = {63, 127, -90, -1, 127, 31};
   public static final byte[] GRPSPLIT1 = {-1, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = {53, -8, -128, -46, 15, -60, 15, 74, -114, 27, 2};
}
