/*
 * Turns one feature row into a single leaf score through nested threshold tests and category
 * set-membership tests. score0 reads only data and the bit sets below, and keeps no state between
 * calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_3_class_22 {
   static final double score0(double[] data) {
      // A row with data[24] = 0.8 fails the first test and returns 0.20633025 directly, and a NaN
      // there also fails the test. Columns 47, 31 and 32 are cast to int, which truncates any
      // fraction, before each bit-set lookup.
      return data[24] < 0.7441407442092896 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? (data[39] < 14.5 ? -0.09889792F : -0.09855157F) : (data[95] < 0.5 ? -0.0983148F : -0.09773422F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[32]) ? -0.09795295F : -0.09788992F) : -0.09777966F)) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT6, 2, (int)data[47]) ? -0.097814456F : (data[6] != 16.0 ? -0.097885735F : -0.097931415F)) : -0.09763027F)) : 0.20633025F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-97, -76, 66, 63, -1, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -73, 126};
   public static final byte[] GRPSPLIT3 = new byte[]{-67, -19, 37, -46, 31, -92, -97, 106, -49, 27, 2};
   public static final byte[] GRPSPLIT4 = new byte[]{-3, -65, 31, -1, 31, -65, -1, -1, -49, 61};
   public static final byte[] GRPSPLIT5 = new byte[]{-55, -105, -5, -59, -5, 29};
   public static final byte[] GRPSPLIT6 = new byte[]{-7, 119, -65, 120, -65, 3};
}
