/*
 * Returns one leaf score for a feature row. Column 16 splits first, and the left side is a chain
 * of lookups on category columns 47 and 31 with thresholds on columns 5, 7 and 43.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_13 {
   static final double score0(double[] data) {
      // A data[16] of 0.0493 or more skips every lookup. A data[30] below 0.7725 then returns
      // 0.08868256, and otherwise column 10 picks between two leaves near -0.0957.
      return data[16] < 0.0493164137005806 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5] < 16.755889892578125 ? (data[7] < 1.6406251192092896 ? -0.09567801F : -0.09569226F) : -0.0957366F) : -0.09565631F) : (data[43] < 99.91229248046875 ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]) ? (data[5] < 15.226545333862305 ? -0.09569513F : -0.09566407F) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]) ? -0.09565496F : -0.095653735F)) : -0.095694765F)) : (data[30] < 0.7724610567092896 ? 0.08868256F : (data[10] < 2.0 ? -0.095667765F : -0.09565444F));
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, 39, -73, -2, -1, 27};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -9, -1, -1, -2, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT3 = new byte[]{63, -4, -81, 114, -125, -91, -1, 124, -17, 31, 2};
}
