/*
 * Evaluates one fixed decision tree. A root test on data[21] at 0.8857423 splits off a two-leaf
 * positive branch. The remaining negative leaves are chosen by nine category sets over data[31],
 * data[33], data[47] and data[49], plus a few numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_6 {
   static final double score0(double[] data) {
      // Example on the right side: data[21]=0.9 with data[9]=40 gives 0.107748, and with
      // data[9]=50 gives 0.025493393. A NaN in data[21] also goes right, because the < test is
      // false.
      double pred = data[21] < 0.8857423067092896D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? (data[8] < 8.5D ? -0.0961173F : -0.09646735F) : (!GenModel.bitSetContains(GRPSPLIT2, 2, (int)data[49]) ? -0.09597336F : -0.095770344F)) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47]) ? (data[14] < 0.1562500149011612D ? -0.09595897F : -0.09574031F) : (!GenModel.bitSetContains(GRPSPLIT4, 2, (int)data[47]) ? -0.095762186F : -0.09574425F))) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT6, 1, (int)data[33]) ? (!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[31]) ? -0.09576072F : -0.095765896F) : -0.09575878F) : (!GenModel.bitSetContains(GRPSPLIT8, 0, (int)data[31]) ? -0.09572972F : -0.09572403F))) : (data[9] < 44.5D ? 0.107748F : 0.025493393F);
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{-97, -11, 91, 63, -1, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -3, -1, -65};
   /**
    * GRPSPLIT3 and GRPSPLIT4 both test data[47], with offsets 1 and 2. GRPSPLIT4 is consulted only
    * when GRPSPLIT3 contains the code.
    */
   public static final byte[] GRPSPLIT3 = new byte[]{-1, -67, 127, 127, 127, 1};
   public static final byte[] GRPSPLIT4 = new byte[]{-1, -5, -1, -1, 63};
   public static final byte[] GRPSPLIT5 = new byte[]{53, -8, -112, -46, 15, -60, 15, 74, -114, 27, 2};
   public static final byte[] GRPSPLIT6 = new byte[]{-109, -72, 46, -3, -18, -69, -73, -25, -8, 6};
   public static final byte[] GRPSPLIT7 = new byte[]{-37, -1, -1, -1, -1, -2, -1, -1, -1, 29, 3};
   public static final byte[] GRPSPLIT8 = new byte[]{-1, -1, -1, 31, -7, -35, -1, -6, -5, -1, 3};
}
