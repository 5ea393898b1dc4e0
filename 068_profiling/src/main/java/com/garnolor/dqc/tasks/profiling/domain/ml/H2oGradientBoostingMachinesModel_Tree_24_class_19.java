/*
 * Returns one decision-tree score for a row: score0 first checks column 49's code against a
 * one-byte bit set, then follows threshold and bit-set tests on columns 31, 47, 32, 5, 27 and 2 to
 * a float constant.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_19 {
   static final double score0(double[] data) {
      // Needs at least 50 values; a data[49] code found in GRPSPLIT0 returns 0.097052835 without
      // further tests.
      return !GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? (data[5] < 8.193704605102539D ? (data[27] < 0.9140626192092896D ? -0.09590951F : -0.09575928F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.09615259F : -0.09584995F)) : (data[2] < 4855.5D ? (!GenModel.bitSetContains(GRPSPLIT3, 2, (int)data[47]) ? -0.09576994F : -0.09577602F) : -0.09602172F)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int)data[32]) ? (!GenModel.bitSetContains(GRPSPLIT6, 1, (int)data[31]) ? -0.095703684F : -0.09570368F) : -0.09569543F) : -0.09568391F)) : 0.097052835F;
   }

   /**
    * A single byte, so with the offset of 33 used in score0 only codes 33 to 40 have a bit here.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{1};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{126, -1, -35, -1};
   public static final byte[] GRPSPLIT3 = new byte[]{127, -49, -33, -33, -17};
   public static final byte[] GRPSPLIT4 = new byte[]{53, -8, -80, -46, 15, -128, 15, 74, -122, 31, 2};
   public static final byte[] GRPSPLIT5 = new byte[]{61, -78, 29, -34, 95, -74, -1, -4, -113, 61};
   public static final byte[] GRPSPLIT6 = new byte[]{13, -1, -65, -9, 7, -1, -9, -2, -9, -65, 1};
}
