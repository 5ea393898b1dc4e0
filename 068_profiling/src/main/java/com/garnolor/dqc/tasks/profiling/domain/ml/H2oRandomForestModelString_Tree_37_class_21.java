/*
 * Scores a feature row with a small tree that splits first on whether data[8] equals 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_21 {
   static final double score0(double[] data) {
      // With data[8]=3, data[27]=0.01 and data[9]=5, the result is 0.54385966 widened to double.
      double pred = (data[8] != 3.0D?(data[39] < 337.0D?(!GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[31])?0.0F:1.0F):(data[75] < 0.5D?(data[41] < 332.5D?0.0F:1.0F):1.0F)):(data[27] < 0.0322265662252903D?(data[9] < 11.5D?0.54385966F:0.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
}
