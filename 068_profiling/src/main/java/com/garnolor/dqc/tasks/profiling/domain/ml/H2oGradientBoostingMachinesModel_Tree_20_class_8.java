/*
 * Evaluates one fixed tree whose root is a category test on data[44] against GRPSPLIT0. Codes in
 * that set go to two close positive leaves decided by data[31] and GRPSPLIT6. All other codes go
 * to negative leaves chosen by further category and threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_8 {
   static final double score0(double[] data) {
      // data[31] is truncated and tested against GRPSPLIT2, GRPSPLIT3 and GRPSPLIT6 at different
      // depths, with offsets 1, 0 and 26. One code can therefore fall in one set and not another.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? (data[41] < 17.5D ? -0.09619553F : -0.095979124F) : (data[5] < 43.23505783081055D ? -0.09594248F : -0.09574232F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[33]) ? -0.09578295F : -0.09575972F) : -0.09572589F)) : (data[1] < 111.5D ? -0.0957284F : (!GenModel.bitSetContains(GRPSPLIT5, 2, (int)data[47]) ? -0.09576326F : (data[4] < 922.5D ? -0.09575401F : -0.09574322F)))) : (!GenModel.bitSetContains(GRPSPLIT6, 26, (int)data[31]) ? 0.09822205F : 0.098301485F);
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{0, -50, 7, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-97, -80, 66, 63, -1, 15};
   public static final byte[] GRPSPLIT2 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 1};
   public static final byte[] GRPSPLIT3 = new byte[]{53, -4, -128, -34, 31, -100, 15, 74, -114, -5};
   public static final byte[] GRPSPLIT4 = new byte[]{-109, -72, -82, -1, -17, -65, -73, -9, -1, 7};
   public static final byte[] GRPSPLIT5 = new byte[]{-5, -37, 127, -6, -81, 3};
   /**
    * Used with offset 26, the largest offset in this tree, and decides only between 0.09822205 and
    * 0.098301485.
    */
   public static final byte[] GRPSPLIT6 = new byte[]{3, 0, 2, 0, 0, 0, 8};
}
