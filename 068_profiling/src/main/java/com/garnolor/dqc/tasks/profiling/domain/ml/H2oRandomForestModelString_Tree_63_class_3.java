/*
 * Fixed decision tree over data returning 0.0 or 1.0; data[21] not below 0.1035 skips the set test
 * and is decided by data[24] and data[7] alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_3 {
   static final double score0(double[] data) {
      double pred = (double)(data[21] < 0.1035156399011612D ? (data[7] < 2.233491897583008D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? 0.0F : (data[24] < 0.5039063096046448D ? (data[29] < 0.0468750037252903D ? (data[2] < 446.5D ? 1.0F : 0.0F) : 0.0F) : 1.0F))) : (data[24] < 0.0664062574505806D ? (data[7] < 1.4924736022949219D ? 0.0F : 1.0F) : 1.0F));
      return pred;
   }

   /**
    * Set tested against (int)data[49] only when data[21] < 0.1035 and data[7] >= 2.2335.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
