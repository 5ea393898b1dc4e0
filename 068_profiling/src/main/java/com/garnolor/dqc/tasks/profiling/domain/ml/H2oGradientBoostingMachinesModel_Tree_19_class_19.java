/*
 * Scores one feature row with a fixed decision tree. The tree is gated by column 88 and continues
 * through group tests on the truncated codes of columns 47, 31 and 32, numeric cut-offs on columns
 * 5, 1 and 3, and a final group test on column 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_19 {
   static final double score0(double[] data) {
      // Column 88 at or above 0.5 returns 0.099095464. Otherwise, the column-47 code outside
      // GRPSPLIT0, the column-31 code outside GRPSPLIT1 and column 5 at 50 pass both cut-offs,
      // 15.23 and 43.24, and give -0.09576094.
      return data[88] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?(data[5] < 15.226545333862305D?(data[5] < 8.141609191894531D?-0.09607401F:-0.096316785F):(data[5] < 43.23505783081055D?-0.09598353F:-0.09576094F)):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[32])?-0.09580084F:-0.095780805F):-0.09574336F)):(data[1] < 111.5D?-0.09574601F:(!GenModel.bitSetContains(GRPSPLIT4, 2, (int)data[47])?-0.09578468F:(data[3] < 67.5D?-0.09576283F:-0.09577706F)))):0.099095464F;
   }

   public static final byte[] GRPSPLIT0 = {-97, -80, 66, 63, -1, 15};
   public static final byte[] GRPSPLIT1 = {-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = {53, -4, -128, -46, 31, -124, 15, 74, -114, 27, 2};
   public static final byte[] GRPSPLIT3 = {61, -14, -1, -1, -65, -1, -1, -2, -1, 127, 5};
   public static final byte[] GRPSPLIT4 = {-5, -37, 127, -8, -17, 3};
}
