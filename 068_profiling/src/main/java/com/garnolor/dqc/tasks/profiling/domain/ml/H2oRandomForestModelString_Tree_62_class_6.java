/*
 * Evaluates one fixed decision tree on the feature array data and returns 0.0 or 1.0; data[39]
 * equal to 23.0 is split off first and decided by data[65] alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_6 {
   static final double score0(double[] data) {
      double pred = (double)(data[39] != 23.0D ? (data[27] < 0.4003906846046448D ? (data[23] < 0.5468750596046448D ? 0.0F : (data[66] < 0.5D ? 0.0F : 1.0F)) : (data[27] < 0.5338974595069885D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45]) ? 0.0F : 1.0F) : (data[2] < 4855.5D ? (data[12] < 1.5D ? (data[25] < 0.0312500037252903D ? (data[29] < 0.6750000715255737D ? 0.0F : (data[21] < 0.5000000596046448D ? 0.0F : 1.0F)) : 0.0F) : 0.0F) : (data[21] < 0.5000000596046448D ? 0.0F : 1.0F)))) : (data[65] < 0.5D ? 0.0F : 1.0F));
      return pred;
   }

   /**
    * Set tested for (int)data[45] when data[27] lies between about 0.4004 and 0.5339; membership
    * there gives 1.0.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
