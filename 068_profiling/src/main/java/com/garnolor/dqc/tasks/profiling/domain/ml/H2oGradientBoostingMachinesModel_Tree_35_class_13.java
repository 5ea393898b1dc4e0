/*
 * Returns the leaf value of one fixed decision tree over a row of doubles. The root splits on
 * data[16]. The low side checks data[47] against GRPSPLIT0 and then the level in data[31] against
 * up to two further bit sets, while the high side uses only numeric tests on data[30] and
 * data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_35_class_13 {
   /**
    * GRPSPLIT1 and GRPSPLIT2 are looked up with offset 1, and GRPSPLIT0 and GRPSPLIT3 with offset
    * 0. A NaN in data[16] fails the first test and goes to the data[30] side.
    */
   static final double score0(double[] data) {
      double pred = data[16] < 0.0493164137005806D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ?
            (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5] < 16.755889892578125D ? (data[25] < 0.5000000596046448D ? -0.09572262F : -0.09566246F) : -0.0958361F) : -0.0956619F) :
              (data[43] < 99.91229248046875D ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? -0.095727034F : -0.095676586F) :
              (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]) ? -0.095658556F : -0.09565569F)) : -0.09573806F))
                              :
                              (data[30] < 0.7724610567092896D ? 0.09280852F : (data[12] < 4.5D ? -0.095690586F : -0.09565792F));
      return pred;
   }

   // Bit sets of categorical levels used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{-1, 39, -73, -2, -1, 27};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -9, -1, -1, -2, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -25, -25, -1, -2, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT3 = new byte[]{63, -4, -65, 50, -125, -91, -1, 124, -17, 31, 2};
}
