/*
 * Computes one leaf score for a feature row. Every split but two is a bit-set lookup on category
 * column 31 or 47, and thresholds on columns 5 and 1 sit near the leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_3_class_8 {
   static final double score0(double[] data) {
      // The first lookup passes 26 as its second argument rather than 0 or 1. If it finds data[31]
      // in its set, the row returns 0.19629568 at once. A NaN in column 31 or 47 casts to int 0
      // before the lookup.
      return !GenModel.bitSetContains(GRPSPLIT0, 26, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.09893579F : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47]) ? -0.098671116F : -0.09827477F) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[31]) ? -0.09794223F : -0.09777962F))) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47]) ? (data[5] < 16.657514572143555 ? (data[1] < 950.5 ? -0.09793213F : -0.097919635F) : (!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[47]) ? -0.09779622F : -0.097861476F)) : -0.09763017F)) : 0.19629568F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 6, 0, 0, 0, 56, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{-97, -76, 66, 63, -1, 15};
   public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -73, -1, -2, 31};
   public static final byte[] GRPSPLIT3 = new byte[]{-1, -17, -1, -42, -2, -1, -2, -1, -1, -2};
   public static final byte[] GRPSPLIT4 = new byte[]{-1, -1, -1, 126};
   public static final byte[] GRPSPLIT5 = new byte[]{-67, -19, 33, -34, -97, -99, -97, 90, -49, -5};
   public static final byte[] GRPSPLIT6 = new byte[]{-55, -105, -5, -59, -61, 29};
   public static final byte[] GRPSPLIT7 = new byte[]{-1, -33, -1, -10, -27, 1};
}
