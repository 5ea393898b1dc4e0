/*
 * Scores data with one fixed decision tree that mixes numeric thresholds with group tests on the
 * category in data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_2 {
   static final double score0(double[] data) {
      // data[47] is tested twice, first against GRPSPLIT0 and, only when that fails, against
      // GRPSPLIT1; data[6] then needs exactly 8.0 to give 1.
      double pred = (double)(data[29] < 0.9941407442092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[56] < 0.5D?(data[1] < 818.5D?(data[71] < 0.5D?(data[57] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:0.041666668F):1.0F):0.0F):(data[6] < 17.5D?(data[6] != 8.0D?0.0F:1.0F):0.0F)):1.0F):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)64, (byte)-128};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)8, (byte)0, (byte)0, (byte)0};
}
